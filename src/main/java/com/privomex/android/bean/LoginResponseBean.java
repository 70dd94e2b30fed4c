package com.privomex.android.bean;

import java.io.Serializable;

/**
 * Top level of a login answer of the otherlogin and reg paths: status, the login key k and the
 * user's groupid.
 */
public class LoginResponseBean implements Serializable {
    private int status;
    private String k;
    private String groupid;

    public int getStatus() {
        return status;
    }

    public String getK() {
        return k;
    }

    public String getGroupid() {
        return groupid;
    }
}
