package com.privomex.android;

import android.app.Application;
import android.content.Context;

import com.privomex.android.net.HttpUtil;
import com.welberia.ebanhui_android.handler.DataCleanManager;
import com.privomex.android.util.FileUtil;
import com.privomex.android.util.SharePreUtil;
import com.privomex.android.util.Utils;
import com.tencent.bugly.Bugly;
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
        FileUtil.issdCardSave = (Boolean) SharePreUtil.getData(this, "issdCardSave", true);
        useStorageChoice(this);
        APP_PATH_ROOT = getCacheDir().getPath();
        HttpUtil.init(this);
        Utils.init(this);
        NoHttp.initialize(this);
        Realm.init(this);
        Bugly.init(this, getString(R.string.bugly_app_id), false);
    }

    /** fileDir: the app's folder on the storage chosen under 下载位置 (the phone's when there is no card). */
    public static void useStorageChoice(Context context) {
        String root = FileUtil.getRootPath(context);
        fileDir = new File(root != null ? root : DataCleanManager.getStoragePath(context, false), "EBH_SCHOOL");
        fileDir.mkdirs();
    }
}
