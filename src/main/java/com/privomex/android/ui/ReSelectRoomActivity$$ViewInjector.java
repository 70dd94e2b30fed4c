/*
 * Binds this activity's view fields to views found by resource ID in a source object, and clears
 * them again. inject looks up each required view through the finder and casts it to its field's
 * type. reset sets the same eight fields back to null so the views are no longer held.
 */
package com.privomex.android.ui;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.privomex.android.R;

public class ReSelectRoomActivity$$ViewInjector
{
    /**
     * Each lookup passes a label naming the target field, which ButterKnife uses to describe a
     * required view that cannot be found. Each cast must match the widget type declared in the
     * layout.
     */
    public static void inject(ButterKnife.Finder finder, final ReSelectRoomActivity target, Object source)
    {
        target.xSelectSchoolRecyclerView = (XRecyclerView) finder.findRequiredView(source,
                R.id.xrv_select_net_school, "field 'xSelectSchoolRecyclerView'");
        target.tvTitle = (TextView) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.ivEmpty = (ImageView) finder.findRequiredView(source, R.id.iv_detail_course_empty,
                "field 'ivEmpty'");
        target.tvRetry = (TextView) finder.findRequiredView(source, R.id.retry, "field 'tvRetry'");
        target.ivNoNetwork = (ImageView) finder.findRequiredView(source, R.id.iv_no_network, "field 'ivNoNetwork'");
        target.ll_title_left = (LinearLayout) finder.findRequiredView(source, R.id.ll_title_left, "field 'll_title_left'");
        target.iv_plus = (ImageView) finder.findRequiredView(source, R.id.iv_plus, "field 'iv_plus'");
        target.et_search = (TextView) finder.findRequiredView(source, R.id.et_search, "field 'et_search'");
    }

    public static void reset(ReSelectRoomActivity target)
    {
        target.xSelectSchoolRecyclerView = null;
        target.tvTitle = null;
        target.ivEmpty = null;
        target.tvRetry = null;
        target.ivNoNetwork = null;
        target.ll_title_left = null;
        target.iv_plus = null;
        target.et_search = null;
    }
}
