// Stand-in for the youth Banner library, 1.4 API (not served by any registry in this API): told
// which slide was tapped. Positions are 1-based: the first slide is 1.
package com.youth.banner.listener;

public interface OnBannerClickListener {
    void OnBannerClick(int position);
}
