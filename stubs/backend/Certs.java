// Part of the stand-in for the app's backend API server (the real one can't be had):
// the server's own certificate authority, and per-host TLS certificates it signs on demand
// (built with the JDK alone: a small DER writer, EC P-256 keys, SHA256withECDSA).
package backend;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

final class Certs {
    private static final String ECDSA_SHA256 = "1.2.840.10045.4.3.2";
    private final KeyPair caKeys, hostKeys;
    private final byte[] caName = name("Backend stand-in CA");
    final X509Certificate ca;
    private final Map<String, SSLContext> contexts = new ConcurrentHashMap<>();

    Certs() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("EC");
        g.initialize(256);
        caKeys = g.generateKeyPair();
        hostKeys = g.generateKeyPair();   // one key for every host certificate
        byte[] isCa = ext("2.5.29.19", true, seq(tlv(0x01, new byte[] {(byte) 0xff})));
        byte[] keyUsage = ext("2.5.29.15", true, tlv(0x03, new byte[] {1, (byte) 0x06}));  // keyCertSign, cRLSign
        ca = sign(caName, caKeys.getPublic(), isCa, keyUsage);
    }

    /** A server-side TLS context whose certificate names this host. */
    SSLContext context(String host) {
        return contexts.computeIfAbsent(host.toLowerCase(), h -> {
            try {
                boolean ip = h.matches("[0-9.]+") || h.contains(":");
                byte[] alt = ip ? tlv(0x87, InetAddress.getByName(h).getAddress()) : tlv(0x82, h.getBytes(StandardCharsets.US_ASCII));
                X509Certificate leaf = sign(name(h), hostKeys.getPublic(), ext("2.5.29.17", false, seq(alt)));
                char[] pw = "changeit".toCharArray();
                KeyStore ks = KeyStore.getInstance("PKCS12");
                ks.load(null, null);
                ks.setKeyEntry("host", hostKeys.getPrivate(), pw, new Certificate[] {leaf, ca});
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(ks, pw);
                SSLContext c = SSLContext.getInstance("TLS");
                c.init(kmf.getKeyManagers(), null, null);
                return c;
            } catch (Exception e) {
                throw new IllegalStateException("certificate for " + h, e);
            }
        });
    }

    void writeTrustStore(File file, String password) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(null, null);
        ks.setCertificateEntry("backend-ca", ca);
        try (OutputStream out = new FileOutputStream(file)) {
            ks.store(out, password.toCharArray());
        }
    }

    private X509Certificate sign(byte[] subject, PublicKey key, byte[]... extensions) throws Exception {
        long now = System.currentTimeMillis();
        byte[] tbs = seq(
                tlv(0xa0, tlv(0x02, new byte[] {2})),                               // version 3
                tlv(0x02, new BigInteger(63, new SecureRandom()).add(BigInteger.ONE).toByteArray()),
                seq(oid(ECDSA_SHA256)),
                caName,
                seq(time(now - 86400000L), time(now + 3650L * 86400000L)),
                subject,
                key.getEncoded(),                                                   // SubjectPublicKeyInfo
                tlv(0xa3, seq(extensions)));
        Signature s = Signature.getInstance("SHA256withECDSA");
        s.initSign(caKeys.getPrivate());
        s.update(tbs);
        byte[] sig = s.sign();
        byte[] bits = new byte[sig.length + 1];                                     // 0 unused bits
        System.arraycopy(sig, 0, bits, 1, sig.length);
        byte[] der = seq(tbs, seq(oid(ECDSA_SHA256)), tlv(0x03, bits));
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
    }

    private static byte[] name(String cn) {
        return seq(tlv(0x31, seq(oid("2.5.4.3"), tlv(0x0c, cn.getBytes(StandardCharsets.UTF_8)))));
    }

    private static byte[] ext(String id, boolean critical, byte[] value) {
        return critical ? seq(oid(id), tlv(0x01, new byte[] {(byte) 0xff}), tlv(0x04, value)) : seq(oid(id), tlv(0x04, value));
    }

    private static byte[] time(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyMMddHHmmss'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return tlv(0x17, f.format(new Date(millis)).getBytes(StandardCharsets.US_ASCII));
    }

    private static byte[] oid(String dotted) {
        String[] p = dotted.split("\\.");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(Integer.parseInt(p[0]) * 40 + Integer.parseInt(p[1]));
        for (int i = 2; i < p.length; i++) {
            long v = Long.parseLong(p[i]);
            int n = 0;
            for (long t = v >> 7; t > 0; t >>= 7) n++;
            for (int k = n; k >= 0; k--) out.write((int) ((v >> (7 * k)) & 0x7f) | (k > 0 ? 0x80 : 0));
        }
        return tlv(0x06, out.toByteArray());
    }

    private static byte[] seq(byte[]... parts) {
        return tlv(0x30, parts);
    }

    private static byte[] tlv(int tag, byte[]... parts) {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        for (byte[] p : parts) content.write(p, 0, p.length);
        int n = content.size();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        if (n < 0x80) {
            out.write(n);
        } else {
            int bytes = n < 0x100 ? 1 : n < 0x10000 ? 2 : 3;
            out.write(0x80 | bytes);
            for (int i = bytes - 1; i >= 0; i--) out.write(n >> (8 * i));
        }
        out.write(content.toByteArray(), 0, n);
        return out.toByteArray();
    }
}
