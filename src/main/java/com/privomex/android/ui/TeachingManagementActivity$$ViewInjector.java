/*
 * Binds the teaching management screen's five views onto the activity and makes a click on the
 * back image call the activity's back method. Each view is found through the finder, which fails
 * with the quoted description when the id is missing, then cast to the field type. reset nulls the
 * five fields but does not remove the click listener set in inject.
 */
package com.privomex.android.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.privomex.android.R;

public class TeachingManagementActivity$$ViewInjector {
    public static void inject(final ButterKnife.Finder finder, final com.privomex.android.ui.TeachingManagementActivity target, Object source) {
        View view
                ;view
        = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = (TextView) view;

        // The description names both the field and the method because this view is also wired for
        // clicks.
        view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'back'");
        target.ivBack = (ImageView) view;
        // Each click forwards to target.back(), so the activity sets no listener of its own on
        // this image.
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            View view) {
                        target.back();
                    
                    }
                });

        view = finder.findRequiredView(source, R.id.lv_teaching_management, "field 'lvTeachingManagement'");
        target.lvTeachingManagement = (ListView) view;

        view = finder.findRequiredView(source, R.id.rl_container, "field 'rlContainer'");
        target.rlContainer = (RelativeLayout) view;

        view = finder.findRequiredView(source, R.id.iv_detail_course_empty, "field 'ivEmpty'");
        target.ivEmpty = (ImageView) view;

    }

    public static void reset(com.privomex.android.ui.TeachingManagementActivity target) {
        target.tvTitle = null;
        target.ivBack = null;
        target.lvTeachingManagement = null;
        target.rlContainer = null;
        target.ivEmpty = null;

    }
}
