package com.welberia.ebanhui_android.handler;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.format.Formatter;

import java.io.File;
import java.math.BigDecimal;

/**
 * The app's cache (size and clearing) and the storage volumes it can save downloads on.
 */
public class DataCleanManager {

    /**
     * Size of the internal cache plus the external one when it is mounted, e.g. "1.25M".
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long cacheSize = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    /**
     * Deletes everything in the internal cache and, when mounted, the external one.
     */
    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    /**
     * Deletes a file, or a folder with everything in it. True when it is gone.
     */
    public static boolean deleteDir(File dir) {
        if (dir == null) {
            return false;
        }
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (String child : children) {
                    if (!deleteDir(new File(dir, child))) {
                        return false;
                    }
                }
            }
        }
        return dir.delete();
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    /**
     * Bytes as "nK", "n.nnM", "n.nnG" or "n.nnT"; under one kilobyte as "0K".
     */
    private static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return new BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "K";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(megaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "M";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            return new BigDecimal(gigaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "G";
        }
        return new BigDecimal(teraBytes).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "T";
    }

    /**
     * Root path of a mounted volume: the removable one (SD card) when removable is true, else the
     * built-in one. Null when there is no such volume.
     */
    public static String getStoragePath(Context context, boolean removable) {
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        if (storageManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            for (StorageVolume volume : storageManager.getStorageVolumes()) {
                if (volume.isRemovable() != removable || !Environment.MEDIA_MOUNTED.equals(volume.getState())) {
                    continue;
                }
                String path = volumePath(volume);
                if (path != null) {
                    return path;
                }
            }
        }
        // The built-in (primary) volume is always there, even when the list is not available.
        return removable ? null : Environment.getExternalStorageDirectory().getPath();
    }

    private static String volumePath(StorageVolume volume) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            File directory = volume.getDirectory();
            return directory == null ? null : directory.getPath();
        }
        try {
            return (String) StorageVolume.class.getMethod("getPath").invoke(volume);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Total size of the volume holding path, formatted, e.g. "32.00 GB".
     */
    public static String getSDTotalSizePath(Context context, String path) {
        StatFs statFs = new StatFs(path);
        return Formatter.formatFileSize(context, statFs.getBlockCountLong() * statFs.getBlockSizeLong());
    }

    /**
     * Free space on the volume holding path, formatted.
     */
    public static String getSDAvailableSizePath(Context context, String path) {
        StatFs statFs = new StatFs(path);
        return Formatter.formatFileSize(context, statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong());
    }

    /**
     * Total and free space of the volume holding path, for the log ("" when there is no path).
     */
    public static String getMemoryInfo(Context context, String path) {
        if (path == null || path.isEmpty()) {
            return "";
        }
        return "total: " + getSDTotalSizePath(context, path) + ", available: " + getSDAvailableSizePath(context, path);
    }
}
