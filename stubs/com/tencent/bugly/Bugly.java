// Stand-in for Tencent Bugly's SDK (crash reports and app upgrades; the served SDK can't run its
// upgrade check here and its servers can't be had): init keeps the app's context for Beta; the app
// id names the app to Bugly's servers, which the stand-in has none of.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {
    private static Context context;

    public static void init(Context context, String appId, boolean isDebug) {
        Bugly.context = context.getApplicationContext();
    }

    /** The context init was given; null before init. */
    public static Context context() {
        return context;
    }
}
