// Part of the ijkplayer stand-in (not served by any registry): learns a media source's length from
// its container, as a player does while preparing it. Knows HLS playlists (sum of #EXTINF; none
// for a live playlist), MP3 frames, WAV headers and the MP4 'mvhd' box; rtmp/rtsp sources are
// live streams and have no length. It decodes nothing.
package tv.danmaku.ijk.media.player;

import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class MediaProbe {
    private static final int MAX_BYTES = 64 << 20;
    private static final int[][] MP3_KBPS = {
            {0, 32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448},  // MPEG-1 layer I
            {0, 32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384},     // MPEG-1 layer II
            {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320},      // MPEG-1 layer III
            {0, 32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256},     // MPEG-2/2.5 layer I
            {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}};         // MPEG-2/2.5 layer II, III
    private static final int[][] MP3_RATES = {{11025, 12000, 8000}, null, {22050, 24000, 16000}, {44100, 48000, 32000}};

    private MediaProbe() {
    }

    /** The length in ms, 0 when the source has none (a live stream). */
    public static long durationMs(String source) throws IOException {
        String scheme = Uri.parse(source).getScheme();
        if (scheme != null && (scheme.startsWith("rtmp") || scheme.startsWith("rtsp"))) return 0;
        byte[] d = read(source);
        if (startsWith(d, 0, "#EXTM3U") || startsWith(d, 3, "#EXTM3U")) return playlist(source, new String(d, StandardCharsets.UTF_8));
        if (startsWith(d, 0, "RIFF") && startsWith(d, 8, "WAVE")) return wav(d);
        if (startsWith(d, 4, "ftyp")) return mp4(d, 0, d.length);
        return mp3(d);
    }

    static byte[] read(String source) throws IOException {
        InputStream in;
        if (source.startsWith("http://") || source.startsWith("https://")) {
            HttpURLConnection c = (HttpURLConnection) new URL(source).openConnection();
            c.setConnectTimeout(10000);
            c.setReadTimeout(10000);
            int code = c.getResponseCode();
            if (code >= 400) throw new IOException("HTTP " + code + " for " + source);
            in = c.getInputStream();
        } else {
            in = new FileInputStream(source.startsWith("file:") ? Uri.parse(source).getPath() : source);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // Reading stops once 64 MB are buffered, so longer files are probed only from their
            // first part; an MP3 then reports just the frames in those bytes.
            for (int n; (n = in.read(buf)) > 0 && out.size() < MAX_BYTES; ) out.write(buf, 0, n);
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static long playlist(String source, String text) throws IOException {
        double seconds = 0;
        boolean ended = false, variant = false;
        for (String line : text.split("\r?\n")) {
            line = line.trim();
            if (line.startsWith("#EXTINF:")) {
                int comma = line.indexOf(',');
                seconds += Double.parseDouble(line.substring(8, comma < 0 ? line.length() : comma).trim());
            } else if (line.startsWith("#EXT-X-ENDLIST")) {
                ended = true;
            } else if (line.startsWith("#EXT-X-STREAM-INF")) {
                variant = true;
            } else if (variant && !line.isEmpty() && !line.startsWith("#")) {
                return durationMs(resolve(source, line));         // a master playlist: its first variant
            }
        }
        return ended ? Math.round(seconds * 1000) : 0;
    }

    private static String resolve(String base, String ref) {
        if (ref.contains("://")) return ref;
        try {
            return new URL(new URL(base), ref).toString();
        } catch (IOException e) {
            return ref;
        }
    }

    private static long wav(byte[] d) {
        long byteRate = 0;
        for (int p = 12; p + 8 <= d.length; ) {
            long size = le32(d, p + 4);
            if (startsWith(d, p, "fmt ") && p + 20 <= d.length) byteRate = le32(d, p + 16);
            if (startsWith(d, p, "data")) return byteRate > 0 ? size * 1000 / byteRate : 0;
            p += 8 + size + (size & 1);
        }
        return 0;
    }

    private static long mp4(byte[] d, int from, int to) {
        for (int p = from; p + 8 <= to; ) {
            long size = be(d, p, 4);
            int header = 8;
            if (size == 1) {
                size = be(d, p + 8, 8);
                header = 16;
            } else if (size == 0) {
                size = to - p;
            }
            if (size < header) return 0;
            if (startsWith(d, p + 4, "moov")) return mp4(d, p + header, (int) Math.min(to, p + size));
            if (startsWith(d, p + 4, "mvhd")) {
                int v = p + header;
                boolean wide = d[v] == 1;
                int ts = v + 4 + (wide ? 16 : 8);
                long timescale = be(d, ts, 4), duration = be(d, ts + 4, wide ? 8 : 4);
                return timescale > 0 ? duration * 1000 / timescale : 0;
            }
            p += size;
        }
        return 0;
    }

    private static long mp3(byte[] d) {
        int p = 0;
        if (startsWith(d, 0, "ID3") && d.length > 10) {
            p = 10 + ((d[6] & 0x7f) << 21 | (d[7] & 0x7f) << 14 | (d[8] & 0x7f) << 7 | (d[9] & 0x7f));
            if ((d[5] & 0x10) != 0) p += 10;
        }
        double seconds = 0;
        while (p + 4 <= d.length) {
            int b1 = d[p + 1] & 0xff, b2 = d[p + 2] & 0xff;
            int version = (b1 >> 3) & 3, layer = (b1 >> 1) & 3, rate = (b2 >> 2) & 3, kbpsIndex = b2 >> 4;
            if ((d[p] & 0xff) != 0xff || (b1 & 0xe0) != 0xe0 || version == 1 || layer == 0 || rate == 3
                    || kbpsIndex == 0 || kbpsIndex == 15) {
                p++;
                continue;
            }
            int sampleRate = MP3_RATES[version][rate];
            int table = version == 3 ? 3 - layer : (layer == 3 ? 3 : 4);
            int bitrate = MP3_KBPS[table][kbpsIndex] * 1000;
            int samples = layer == 3 ? 384 : (layer == 2 || version == 3 ? 1152 : 576);
            int padding = (b2 >> 1) & 1;
            int length = layer == 3 ? (12 * bitrate / sampleRate + padding) * 4 : samples / 8 * bitrate / sampleRate + padding;
            seconds += (double) samples / sampleRate;
            p += Math.max(length, 1);
        }
        return Math.round(seconds * 1000);
    }

    private static boolean startsWith(byte[] d, int at, String s) {
        if (at + s.length() > d.length) return false;
        for (int i = 0; i < s.length(); i++) if (d[at + i] != s.charAt(i)) return false;
        return true;
    }

    private static long le32(byte[] d, int p) {
        return (d[p] & 0xffL) | (d[p + 1] & 0xffL) << 8 | (d[p + 2] & 0xffL) << 16 | (d[p + 3] & 0xffL) << 24;
    }

    private static long be(byte[] d, int p, int n) {
        long v = 0;
        for (int i = 0; i < n && p + i < d.length; i++) v = v << 8 | (d[p + i] & 0xff);
        return v;
    }
}
