package com.privomex.android.util;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a picture to a file and remembers it, so a failed upload can delete it again.
 */
public class BitmapUtil {
    private static BitmapUtil instance;
    /**
     * The file written by the last savePicture, or null.
     */
    private File savedFile;

    private BitmapUtil() {
    }

    public static synchronized BitmapUtil getInstance() {
        if (instance == null) {
            instance = new BitmapUtil();
        }
        return instance;
    }

    /**
     * Writes the bitmap into the file as PNG (JPEG when the name ends in .jpg or .jpeg).
     */
    public void savePicture(File file, Bitmap bitmap) {
        String name = file.getName().toLowerCase();
        Bitmap.CompressFormat format = name.endsWith(".jpg") || name.endsWith(".jpeg")
                ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
        BufferedOutputStream out = null;
        savedFile = file;
        try {
            out = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(format, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Deletes the file written by the last savePicture, if there is one.
     */
    public void deleteFile() {
        if (savedFile != null && savedFile.exists()) {
            savedFile.delete();
        }
        savedFile = null;
    }
}
