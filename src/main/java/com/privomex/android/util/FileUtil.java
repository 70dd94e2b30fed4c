/*
 * Chooses the app's storage root: the path DataCleanManager returns for true when external storage
 * is mounted and writable and the static issdCardSave flag allows it, otherwise the path it
 * returns for false.
 */
package com.privomex.android.util;

import android.content.Context;
import android.os.Environment;

import com.welberia.ebanhui_android.handler.DataCleanManager;

import java.io.File;

public class FileUtil {
	/**
	 * Public mutable switch read by getRootPath on each call; setting it to false forces the
	 * non-external path.
	 */
	public static boolean issdCardSave = true;

	/**
	 * 申请存储root目录路径
	 * 
	 * @return 路径
	 */
	public static String getRootPath(Context context) {
		// 申请路径
		String strPath = "";
		// 判断sdcard是否可写
		boolean sdcard = FileUtil.sdCardIsAvailable();
		boolean useSdCard = sdcard && issdCardSave;

		if (useSdCard)// 判断sdcard是不是可以读写以及用户是不是设置可以存储于sdcard（两个条件）
		{
			strPath = DataCleanManager.getStoragePath(context, true);
		} else {
			strPath = DataCleanManager.getStoragePath(context, false);
		}

		return strPath;
	}

	/**
	 * 判断SdCard是不是可以存储
	 * 
	 * @return
	 */
	public static boolean sdCardIsAvailable() {
		String state = Environment.getExternalStorageState();
		// Being mounted is not enough: the external storage root must also report that it is
		// writable.
		if (Environment.MEDIA_MOUNTED.equals(state)) { // 如果有SD卡
			File sd = new File(Environment.getExternalStorageDirectory().getPath());
			return sd.canWrite();
		} else {
			return false;
		}
	}

}
