/*
 * Persists a single LoginResponseBean in SharedPreferences by turning it into Java-serialized
 * bytes, encoding those as Base64 text and storing the text under a caller-chosen file name and
 * key; reading runs the same steps backward. The get and set methods only forward to the static
 * save and instance load methods, so both paths share one format and must be given the same file
 * name and key to meet. Failures in either direction are printed and swallowed rather than thrown.
 */
package com.privomex.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.privomex.android.bean.LoginResponseBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class LoginResponseBeanHelper {

    /**
     * Created eagerly at class load and handed out by getInstance; the helper keeps no state of
     * its own, so this one instance serves every caller.
     */
    public static LoginResponseBeanHelper loginResponseBeanHelper = new LoginResponseBeanHelper();

    public static LoginResponseBeanHelper getInstance() {

        return loginResponseBeanHelper;
    }

    public LoginResponseBean getLoginResponseBean(Context context, String spName , String key) {
        LoginResponseBean loginResponseBean = getSpToObj(context,spName,key);
        return loginResponseBean;
    }

    public void setLoginResponseBean(Context context, LoginResponseBean loginResponseBean,String spName , String key) {

        saveObjToSp(context,loginResponseBean,spName,key);
    }

    /**
     * 保存对象到SharedPreferences
     * @param context 上下文环境
     * @param loginResponseBean 需要保存的对象
     * @param PreferenceKey Preference名称
     * @param objectKey 对象key值
     */
    public static  void saveObjToSp(Context context, LoginResponseBean loginResponseBean, String PreferenceKey, String objectKey) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PreferenceKey, Context.MODE_PRIVATE);
        ObjectOutputStream objectOutputStream;
            try {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
                objectOutputStream.writeObject(loginResponseBean);
                // The reader decodes with the same Base64.DEFAULT flag, so the stored text
                // round-trips to the same bytes.
                String externalUserBeanString = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString(objectKey, externalUserBeanString);
                // commit writes synchronously and returns only after the value has been saved.
                editor.commit();
                objectOutputStream.flush();
                objectOutputStream.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
    }
    /**
     * 读取LoginResponseBean
     * @param context 上下文环境
     * @param PreferenceKey Preference名称
     * @param objectKey 对象key值
     */
    public LoginResponseBean getSpToObj(Context context, String PreferenceKey, String objectKey){
        SharedPreferences sp = context.getSharedPreferences(PreferenceKey,Context.MODE_PRIVATE);
        // An absent key yields no bytes, so building the object stream fails, the catch prints the
        // error and null is returned; callers must expect null.
        String bean_user = sp.getString(objectKey, "");
        byte[] externalUserByte = Base64.decode(bean_user, Base64.DEFAULT);
        ByteArrayInputStream byteArrayInputStream;
        LoginResponseBean loginResponseBean = null;
        try {
            byteArrayInputStream = new ByteArrayInputStream(externalUserByte);
            ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
            // The stored bytes must still match the current LoginResponseBean class; a mismatch
            // also lands in the catch and gives null.
            loginResponseBean = (LoginResponseBean) objectInputStream.readObject();
            objectInputStream.close();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return loginResponseBean;
    }


}
