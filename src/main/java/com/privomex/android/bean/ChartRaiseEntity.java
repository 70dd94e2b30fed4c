/*
 * Holds an allow_raise message: whether raising hands is allowed, plus its content text.
 */
package com.privomex.android.bean;

/**
 * 描述 举手开关 (allow_raise)
 */
public class ChartRaiseEntity {

    private String type;
    private boolean allow_raise;
    private String content;

    public boolean isAllow_raise() {
        return allow_raise;
    }

    public String getContent() {
        return content;
    }
}
