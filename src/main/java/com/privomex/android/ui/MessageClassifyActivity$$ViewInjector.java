/*
 * Looks up five views by resource id in the given source and stores each one, cast to its field's
 * type, into the matching field of MessageClassifyActivity. reset sets the same five fields back
 * to null.
 */
package com.privomex.android.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.privomex.android.R;

// Generated code from Butter Knife. Do not modify!
public class MessageClassifyActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.privomex.android.ui.MessageClassifyActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_course_rec_back, "field 'iv_course_rec_back'");
    target.iv_course_rec_back = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_course_rec_title, "field 'tv_course_rec_title'");
    target.tv_course_rec_title = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.lv_points_xrefresh, "field 'lv_points_xrefresh'");
    target.lv_points_xrefresh = (com.andview.refreshview.XRefreshView) view;
    // The id lv_course_list fills the field lv_message_classify. The text string names the field,
    // so a missing view is reported under the field name rather than the id.
    view = finder.findRequiredView(source, R.id.lv_course_list, "field 'lv_message_classify'");
    target.lv_message_classify = (android.widget.ListView) view;
    view = finder.findRequiredView(source, R.id.iv_no_data, "field 'ivNoData'");
    target.ivNoData = (android.widget.ImageView) view;
  }

  /**
   * Clears every field that inject assigned, in the same order.
   */
  public static void reset(com.privomex.android.ui.MessageClassifyActivity target) {
    target.iv_course_rec_back = null;
    target.tv_course_rec_title = null;
    target.lv_points_xrefresh = null;
    target.lv_message_classify = null;
    target.ivNoData = null;
  }
}
