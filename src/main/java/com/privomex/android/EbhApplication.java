package com.privomex.android;

import android.app.Application;
import android.content.Context;

import com.privomex.android.net.HttpUtil;
import com.privomex.android.util.Utils;
import com.yanzhenjie.nohttp.NoHttp;

import io.realm.Realm;

import java.io.File;

/**
 * The application: the static context and app folders, and the one-time set-up of the request
 * clients.
 */
public class EbhApplication extends Application {
    public static Context context;
    public static File fileDir;
    public static String APP_PATH_ROOT;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        File external = getExternalFilesDir(null);
        fileDir = external != null ? external : getFilesDir();
        APP_PATH_ROOT = getCacheDir().getPath();
        HttpUtil.init(this);
        Utils.init(this);
        NoHttp.initialize(this);
        Realm.init(this);
    }
}
