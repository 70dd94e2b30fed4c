/*
 * Turns a JSON object whose values are arrays of course records into a map from each key to its
 * list of CourseBean items, decoding each array with Gson.
 */
package com.privomex.android.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupCourseBean {
    /**
     * Only the constructor fills this map, and a HashMap does not keep the JSON key order.
     */
    private Map<String, List<CourseBean>> courseMap = new HashMap<>();

    public Map<String, List<CourseBean>> getCourseMap() {
        return courseMap;
    }

    public void setCourseMap(Map<String, List<CourseBean>> courseMap) {
        this.courseMap = courseMap;
    }

    public GroupCourseBean(JSONObject jo) throws JSONException {
        Iterator<String> keys = jo.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // If any key's value is not an array, this throws and the whole object fails to build.
            JSONArray jsonArray = jo.getJSONArray(key);
            // The TypeToken keeps the generic element type, so Gson builds CourseBean items rather
            // than plain maps.
            List<CourseBean> list = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<CourseBean>>() {
            }.getType());
            courseMap.put(key, list);
        }
    }
}
