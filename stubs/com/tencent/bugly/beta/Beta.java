// Stand-in for Bugly's upgrade module (see com.tencent.bugly.Bugly): the app calls checkUpgrade
// once its own server has answered with another version, and the stand-in tells the user a newer
// version is available; it downloads nothing, so a download listener hears nothing.
package com.tencent.bugly.beta;

import android.content.Context;
import android.widget.Toast;

import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.download.DownloadListener;

public class Beta {
    /** Tells the user a newer version is available; nothing before Bugly.init. */
    public static void checkUpgrade() {
        Context context = Bugly.context();
        if (context != null) Toast.makeText(context, "发现新版本，请前往应用市场更新", Toast.LENGTH_LONG).show();
    }

    /** Nothing is downloaded, so the listener hears nothing. */
    public static void registerDownloadListener(DownloadListener listener) {
    }
}
