/*
 * Computes a file's MD5 by streaming it through a MessageDigest in 8 KB pieces and turning the
 * 16-byte digest into hex text; any read or digest failure returns null instead of throwing.
 */
package com.welberia.ebanhui_android.uploadfile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a file, as the upload server checks it.
 */
public class Md5Utils {

    /**
     * @return the 32 lower-case hex digits of the file's MD5, or null if it cannot be read
     */
    public static String getFileMD5(File file) {
        // A directory, a missing file or a null argument gives null before anything is opened.
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking with 0xff reads the byte as unsigned, and %02x pads to two digits, so
                // byte -1 gives "ff" and 10 gives "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is closed here whether hashing succeeded or failed.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
