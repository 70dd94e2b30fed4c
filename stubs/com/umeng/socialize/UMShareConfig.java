// Stand-in for Umeng Share 6.x (not served by any registry): share/sign-in options.
package com.umeng.socialize;

public class UMShareConfig {
    /** Whether fetching a profile signs in first. */
    public UMShareConfig isNeedAuthOnGetUserInfo(boolean need) {
        return this;
    }
}
