/*
 * Builds the chat-room login message. The constructor takes the type, the key k, the courseware id
 * and the camera and microphone flags, and toJSONObj writes them under the same names.
 */
package com.privomex.android.bean;

import org.json.JSONObject;

/**
 * 描述 登录聊天室
 */
public class ChartLoginEntity {

    private String type;
    private String k;
    private String cwid;
    private boolean cam;
    private boolean mic;

    public ChartLoginEntity(String type, String k, String cwid, boolean cam, boolean mic) {
        this.type = type;
        this.k = k;
        this.cwid = cwid;
        this.cam = cam;
        this.mic = mic;
    }

    public JSONObject toJSONObj() {
        JSONObject stuJsonObj = new JSONObject();
        try {
            stuJsonObj.put("type", type);
            stuJsonObj.put("k", k);
            stuJsonObj.put("cwid", cwid);
            stuJsonObj.put("cam", cam);
            stuJsonObj.put("mic", mic);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stuJsonObj;
    }
}
