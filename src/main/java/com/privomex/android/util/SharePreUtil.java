/*
 * Stores and reads single values in one fixed SharedPreferences file, choosing the typed put or
 * get from the runtime class of the passed object; getData uses that object as both the type tag
 * and the default.
 */
package com.privomex.android.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreUtil {
	private static final String fileName = "sssss";



	public static String saveData (Context context, String key, Object object) {

		// A null object throws here, and a type outside the four cases falls through the switch,
		// so an empty edit is committed and only the type name is returned.
		String type = object.getClass().getSimpleName();
		SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		switch (type) {
			case "String":
				editor.putString(key, (String) object);
				break;
			case "Integer":
				editor.putInt(key, (Integer) object);
				break;
			case "Boolean":
				editor.putBoolean(key, (Boolean) object);
				break;
			case "Float":
				editor.putFloat(key, (Float) object);

				break;
		}

		editor.commit();
		return type;
	}



	public static Object getData (Context context, String key, Object object) {

		String type = object.getClass().getSimpleName();

		SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);

		//object为默认值，如果当前获取不到数据就返回它
		if ("String".equals(type)) {
			return sp.getString(key, (String)object);
		}
		else if ("Integer".equals(type)) {
			return sp.getInt(key, (Integer)object);
		}
		else if ("Boolean".equals(type)) {
			return sp.getBoolean(key, (Boolean)object);
		}
		else if ("Float".equals(type)) {
			return sp.getFloat(key, (Float)object);
		}

		return object;
	}



	public static void clearData (Context context) {
		SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		// clear removes every key in this file, including ones stored by other callers.
		sp.edit().clear().commit();
	}


}
