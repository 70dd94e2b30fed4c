/*
 * Detects MIUI by reading a system property through reflection, and opens MIUI's permission editor
 * for this package. When that editor cannot be opened, it falls back to the standard app-details
 * settings page.
 */
package com.privomex.android.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Tells a MIUI system apart and opens its permission editor for this app.
 */
public class MiuiUtils {
    public static boolean isMIUI() {
        try {
            // SystemProperties is a hidden platform class, so it is reached through reflection;
            // any failure along the way counts as not MIUI.
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class, String.class);
            // A missing property reads as the empty default, which means not MIUI.
            return !TextUtils.isEmpty((String) get.invoke(null, "ro.miui.ui.version.name", ""));
        } catch (Exception e) {
            return false;
        }
    }

    public static void jumpToPermissionsEditorActivity(Activity activity) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", activity.getPackageName());
        // Where no activity answers the MIUI action, startActivity throws, and the catch opens
        // this app's details page instead.
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            Intent settings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(settings);
        }
    }
}
