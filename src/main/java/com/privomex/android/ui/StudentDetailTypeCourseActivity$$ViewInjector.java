/*
 * Copies six views of a StudentDetailTypeCourseActivity out of a view source into the activity's
 * fields, and clears them again. inject asks the Finder for each required view by resource id and
 * casts it to the field's type, so those fields must be visible to this class. reset nulls the
 * same six fields, and the activity must not use them after that.
 */
package com.privomex.android.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welberia.ebanhui_android.wedigt.GifView;
import com.privomex.android.R;
import com.tencent.smtt.sdk.WebView;

public class StudentDetailTypeCourseActivity$$ViewInjector {
  /**
   * The text passed with each id names the target field, for the Finder to use when it describes a
   * lookup.
   */
  public static void inject(ButterKnife.Finder finder, final StudentDetailTypeCourseActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.student_detail_course_webView, "field 'web_modular_webview'");
    target.web_modular_webview = (WebView) view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_no_network, "field 'ivNoNetWork'");
    target.ivNoNetWork = (ImageView) view;
    view = finder.findRequiredView(source, R.id.retry, "field 'tvRetry'");
    target.tvRetry = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_waiting_live, "field 'iv_waiting_live'");
    target.iv_waiting_live = (GifView) view;
  }

  public static void reset(StudentDetailTypeCourseActivity target) {
    target.web_modular_webview = null;
    target.tvTitle = null;
    target.ivBack = null;
    target.ivNoNetWork = null;
    target.tvRetry = null;
    target.iv_waiting_live = null;
  }
}
