/*
 * Supplies the pager with four exam list fragments, one per tab, each made by
 * LoadExamsChildFragment.newInstance with a filter key. The tab count and titles come from
 * tabTextValues, whose order must match the position order in getItem.
 */
package com.privomex.android.adpter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.welberia.ebanhui_android.fragment.LoadExamsChildFragment;
import com.privomex.android.R;
import com.privomex.android.util.LogUtils;

public class LazyLoadExamsAdapter extends FragmentPagerAdapter {
    private Context mContext;

    public LazyLoadExamsAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        LogUtils.w(" -- position : " + position);
        // Positions 0 to 3 map to the keys all, fordo, hasdo and wrongbooks. Any other position
        // gives null, which getCount keeps out of range.
        return position == 0 ? LoadExamsChildFragment.newInstance("all")
                : position == 1 ? LoadExamsChildFragment.newInstance("fordo")
                : position == 2 ? LoadExamsChildFragment.newInstance("hasdo")
                : position == 3 ? LoadExamsChildFragment.newInstance("wrongbooks") : null;
    }

    @Override
    public int getCount() {
        return tabTextValues.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mContext.getString(tabTextValues[position]);
    }

    private int[] tabTextValues = new int[]{
            R.string.all,
            R.string.fordo,
            R.string.hasdo,
            R.string.wrongbooks,
    };
}
