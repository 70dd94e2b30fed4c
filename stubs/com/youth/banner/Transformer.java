// Stand-in for the youth Banner library, 1.4 API (not served by any registry in this API): the
// page-change animations a Banner can be given with setBannerAnimation.
package com.youth.banner;

import android.support.v4.view.ViewPager.PageTransformer;

import com.youth.banner.transformer.DepthPageTransformer;

public class Transformer {
    public static final Class<? extends PageTransformer> DepthPage = DepthPageTransformer.class;
}
