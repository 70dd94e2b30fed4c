/*
 * Binds seven views of DirManagementActivity into its package-visible fields, each found by
 * resource id through a ButterKnife Finder, and clears them again. inject fills the fields and
 * reset empties them.
 */
package com.privomex.android.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.privomex.android.R;

public class DirManagementActivity$$ViewInjector
{
    /**
     * Each findRequiredView fails with the quoted field description if the id is absent from
     * source, and the result is cast to the field's type. Two ids differ from their field names:
     * ivEmpty comes from iv_manage_course_empty and tvRetry from retry.
     */
    public static void inject(ButterKnife.Finder finder, final com.privomex.android.ui.DirManagementActivity target, Object source)
    {
        View view;
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = (TextView) view;
        view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
        target.ivBack = (ImageView) view;
        view = finder.findRequiredView(source, R.id.iv_plus, "field 'ivPlus'");
        target.ivPlus = (ImageView) view;
        view = finder.findRequiredView(source, R.id.rl_container, "field 'rlContainer'");
        target.rlContainer = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.iv_manage_course_empty, "field 'ivEmpty'");
        target.ivEmpty = (ImageView) view;
        view = finder.findRequiredView(source, R.id.iv_no_network, "field 'ivNoNetwork'");
        target.ivNoNetwork = (ImageView) view;
        view = finder.findRequiredView(source, R.id.retry, "field 'tvRetry'");
        target.tvRetry = (TextView) view;
    }

    /**
     * Nulls all seven fields that inject filled, so the target no longer holds references to its
     * views.
     */
    public static void reset(com.privomex.android.ui.DirManagementActivity target)
    {
        target.tvTitle = null;
        target.ivBack = null;
        target.ivPlus = null;
        target.rlContainer = null;
        target.ivEmpty = null;
        target.ivNoNetwork = null;
        target.tvRetry = null;
    }
}
