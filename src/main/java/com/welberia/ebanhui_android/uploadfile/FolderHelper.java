/*
 * Persists one Folder object in SharedPreferences by Java-serializing it, Base64-encoding the
 * bytes, and storing the text under a caller-chosen preferences name and key; reading reverses
 * those steps. getFolder and setFolder only forward to getSpToObj and saveObjToSp, so both paths
 * share one format. Failures are printed and swallowed, and a failed read returns null.
 */
package com.welberia.ebanhui_android.uploadfile;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.privomex.android.bean.Folder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FolderHelper {

    private static Folder folder;

    public static Folder getFolder(Context context, String spName, String key) {

        return getSpToObj(context, spName, key);
    }

    public static void setFolder(Context context, Folder folder, String spName, String key) {

        saveObjToSp(context, folder, spName, key);
    }

    /**
     * 将对象存入文件
     */
    public static void saveObjToSp(Context activity, Folder obj, String spName, String key) {
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences sp = activity.getSharedPreferences(spName, 0);
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            // Folder and everything it references must be Serializable; otherwise
            // NotSerializableException, an IOException, is caught here and nothing is stored.
            oos.writeObject(obj);
            // SharedPreferences holds only strings, so the serialized bytes are turned into Base64
            // text.
            String objStr = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, objStr);
            // commit writes synchronously, so a getSpToObj call made after this returns sees the
            // new value.
            editor.commit();
            oos.flush();
            oos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 将存在文件中的对象反序列化取出
     */
    public static Folder getSpToObj(Context activity, String spName, String key) {
        SharedPreferences sp = activity.getSharedPreferences(spName, 0);
        // Stays null if decoding, reading or the cast throws, since the catch below swallows every
        // Exception.
        Folder obj = null;
        String objStr = sp.getString(key, "");
        byte[] base64Bytes = Base64.decode(objStr, Base64.DEFAULT);
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
            ObjectInputStream ois = new ObjectInputStream(bais);
            obj = (Folder) ois.readObject();
            ois.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }
}
