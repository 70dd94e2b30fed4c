/*
 * Shows a short toast through the application-wide context, passing the caller's type value as the
 * toast's gravity with zero offsets.
 */
package com.privomex.android.util;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.privomex.android.EbhApplication;

public class ToastUtil {
	private Handler handler = new Handler();
	private Toast toast;
	
	public static void showTip(Context context, String tip, int type) {
		Toast toast = Toast.makeText(EbhApplication.context, tip, Toast.LENGTH_SHORT);
		toast.setGravity(type, 0, 0);
		toast.show();
	}

}
