// Stand-in for the devlin_n float-window helper (com.devlin_n.floatWindowPermission; not served by
// any registry): whether the app may draw a window over other apps (API 23+: the user's overlay
// permission; before that it is granted with the app).
package com.devlin_n.floatWindowPermission;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class FloatWindowManager {
    private static final FloatWindowManager INSTANCE = new FloatWindowManager();

    private FloatWindowManager() {
    }

    public static FloatWindowManager getInstance() {
        return INSTANCE;
    }

    public boolean checkPermission(Context context) {
        return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context);
    }
}
