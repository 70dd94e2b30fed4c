/*
 * Binds the seven views of a CourseListActivity onto its fields through ButterKnife's Finder, and
 * connects clicks on ll_back to the activity's onViewClicked. inject looks up each id in the given
 * source and casts it to the field's type; reset nulls the same seven fields.
 */
package com.privomex.android.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.andview.refreshview.XRefreshView;
import com.privomex.android.R;

public class CourseListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CourseListActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_course_rec_back, "field 'iv_course_rec_back'");
    target.iv_course_rec_back = (ImageView) view;
    // The description names both the field and the method because this one view feeds the ll_back
    // field and also receives the click listener below.
    view = finder.findRequiredView(source, R.id.ll_back, "field 'll_back' and method 'onViewClicked'");
    target.ll_back = (LinearLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The listener calls target directly, so a tap on ll_back finishes the activity through
          // onViewClicked.
          target.onViewClicked();
        }
      });
    // This is the same lookup as the others, with the cast done inline.
    target.tv_course_rec_title = (TextView) finder.findRequiredView(source, R.id.tv_course_rec_title, "field 'tv_course_rec_title'");
    view = finder.findRequiredView(source, R.id.rl_detail_top, "field 'rl_detail_top'");
    target.rl_detail_top = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.lv_home_bottom, "field 'lv_home_bottom'");
    target.lv_home_bottom = (ListView) view;
    view = finder.findRequiredView(source, R.id.lv_points_xrefresh, "field 'lv_points_xrefresh'");
    target.lv_points_xrefresh = (XRefreshView) view;
    view = finder.findRequiredView(source, R.id.iv_no_data, "field 'iv_no_data'");
    target.iv_no_data = (ImageView) view;
  }

  /**
   * Only the fields are cleared; the click listener stays attached to the ll_back view.
   */
  public static void reset(CourseListActivity target) {
    target.iv_course_rec_back = null;
    target.ll_back = null;
    target.tv_course_rec_title = null;
    target.rl_detail_top = null;
    target.lv_home_bottom = null;
    target.lv_points_xrefresh = null;
    target.iv_no_data = null;
  }
}
