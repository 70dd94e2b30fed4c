/*
 * Holds one PostVideoFileBean in a static field so separate screens can hand it over; it stays
 * until replaced.
 */
package com.privomex.android.util;

import com.privomex.android.bean.PostVideoFileBean;

public class PostVideoHelper {

    private static PostVideoFileBean postVideoFileBean;

    public static PostVideoFileBean getPostVideoFileBean() {
        return postVideoFileBean;
    }

    public static void setPostVideoFileBean(PostVideoFileBean postVideoFileBean) {
        PostVideoHelper.postVideoFileBean = postVideoFileBean;
    }
}
