/*
 * Binds four views of the homework web screen from the layout onto the activity's fields and
 * clears them again. inject looks up each id as a required view and casts it to the field's type.
 * A missing id or a view of another type makes it throw, and the message names the field.
 */
package com.privomex.android.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.privomex.android.R;

public class DisplayWordkActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.privomex.android.ui.DisplayWordkActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.home_work_webview, "field 'home_work_webview'");
    target.home_work_webview = (WebView) view;
    view = finder.findRequiredView(source, R.id.iv_no_course_data, "field 'iv_no_course_data'");
    target.iv_no_course_data = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_course_rec_back, "field 'iv_course_rec_back'");
    target.iv_course_rec_back = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_course_rec_title, "field 'tv_course_rec_title'");
    target.tv_course_rec_title = (TextView) view;
  }

  /**
   * Drops every view reference so the activity no longer holds the views.
   */
  public static void reset(com.privomex.android.ui.DisplayWordkActivity target) {
    target.home_work_webview = null;
    target.iv_no_course_data = null;
    target.iv_course_rec_back = null;
    target.tv_course_rec_title = null;
  }
}
