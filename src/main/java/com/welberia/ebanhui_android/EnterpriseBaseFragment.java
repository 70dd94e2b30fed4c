package com.welberia.ebanhui_android;

import android.support.v4.app.Fragment;

/**
 * Base of the enterprise pages: a page in a ViewPager learns through setUserVisibleHint whether it
 * is the one shown, keeps that in isVisible and loads its data (lazyLoad) when it comes into view.
 * Subclasses also call lazyLoad once their view is made, and check themselves whether they are
 * ready and not yet loaded.
 */
public abstract class EnterpriseBaseFragment extends Fragment {
    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    protected abstract void lazyLoad();
}
