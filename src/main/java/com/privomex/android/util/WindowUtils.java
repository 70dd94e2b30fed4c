/*
 * Switches an activity's window into and out of fullscreen by setting or clearing window flags.
 */
package com.privomex.android.util;

import android.app.Activity;
import android.view.WindowManager;

/**
 * <pre>
 *     desc:  全屏控制
 * </pre>
 */
public class WindowUtils {

    public static void setFullScreen(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void quitFullScreen(Activity activity) {
        final WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        // Clears only the fullscreen bit and keeps the other flags; setAttributes applies the
        // change, and then the no-limits layout flag is cleared as well.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().setAttributes(attrs);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

}
