/*
 * Holds a gag message: the group-chat switch flag and its accompanying content text.
 */
package com.privomex.android.bean;

/**
 * 描述 群聊开关 (gag)
 */
public class ChartGapEntity {

    private String type;
    private boolean gag;
    private String content;

    public boolean isGag() {
        return gag;
    }

    public String getContent() {
        return content;
    }
}
