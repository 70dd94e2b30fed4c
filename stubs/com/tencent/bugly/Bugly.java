// Stand-in for Tencent Bugly's SDK (crash reports and app upgrades; the served SDK can't run its
// upgrade check here and its servers can't be had): init keeps the app's context and its app id
// for Beta.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {
    static Context context;
    static String appId;

    public static void init(Context context, String appId, boolean isDebug) {
        Bugly.context = context.getApplicationContext();
        Bugly.appId = appId;
    }

    /** The context init was given; null before init. */
    public static Context context() {
        return context;
    }
}
