/*
 * Binds nine view fields of CourseDetailVideoActivity to views found by resource id, and clears
 * them again. inject looks up each id in source through the finder, casts the result to the
 * field's declared type and assigns it. reset nulls the same nine fields, so the activity no
 * longer holds those views.
 */
package com.privomex.android.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.privomex.android.R;

public class CourseDetailVideoActivity$$ViewInjector {
  /**
   * The quoted field description is what the finder reports when a required id is missing from
   * source. Each cast fails if the layout puts a different widget type under that id; for example,
   * ll_course_state_back must be an ImageView.
   */
  public static void inject(final ButterKnife.Finder finder, final CourseDetailVideoActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_main_course_container, "field 'rl_main_course_container'");
    target.rl_main_course_container = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.fl_videoview_container, "field 'fl_videoview_container'");
    target.fl_videoview_container = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.ll_no_content_container, "field 'll_no_content_container'");
    target.ll_no_content_container = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_course_no_content_title, "field 'tv_course_no_content_title'");
    target.tv_course_no_content_title = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_course_state_back, "field 'llCourseStateBack'");
    target.llCourseStateBack = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_no_content_collect, "field 'iv_no_content_collect'");
    target.iv_no_content_collect = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_no_content_share, "field 'iv_no_content_share'");
    target.iv_no_content_share = (ImageView) view;
    view = finder.findRequiredView(source, R.id.Iv_course_status_icon, "field 'Iv_course_status_icon'");
    target.Iv_course_status_icon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_down_com_tip, "field 'tv_down_com_tip'");
    target.tv_down_com_tip = (TextView) view;
  }

  /**
   * Must list exactly the fields that inject assigns; a field added to inject but not here stays
   * referenced after reset.
   */
  public static void reset(CourseDetailVideoActivity target) {
    target.rl_main_course_container = null;
    target.fl_videoview_container = null;
    target.ll_no_content_container = null;
    target.tv_course_no_content_title = null;
    target.llCourseStateBack = null;
    target.iv_no_content_collect = null;
    target.iv_no_content_share = null;
    target.Iv_course_status_icon = null;
    target.tv_down_com_tip = null;
  }
}
