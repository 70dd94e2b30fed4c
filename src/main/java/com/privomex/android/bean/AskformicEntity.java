/*
 * Holds an askformic message, of which only the uid is exposed.
 */
package com.privomex.android.bean;

/**
 * 描述 老师询问是否有麦克风 (askformic)
 */
public class AskformicEntity {

    private String type;
    private String uid;

    public String getUid() {
        return uid;
    }
}
