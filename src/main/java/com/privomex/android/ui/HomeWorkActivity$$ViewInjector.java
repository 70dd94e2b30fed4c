/*
 * Binds the six HomeWorkActivity view fields, namely the web view, title, back icon, progress bar,
 * no-network image and retry text, from views found by id in the given source. Each lookup uses
 * findRequiredView with the field's description for a missing id, then casts to the declared type;
 * reset nulls the same fields.
 */
package com.privomex.android.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.privomex.android.R;

public class HomeWorkActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final HomeWorkActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.student_detail_course_webView, "field 'stuWeb'");
    target.stuWeb = (WebView) view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = (ImageView) view;
    view = finder.findRequiredView(source, R.id.pb_loading, "field 'pbLoding'");
    target.pbLoding = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.iv_no_network, "field 'ivNoNet'");
    target.ivNoNet = (ImageView) view;
    view = finder.findRequiredView(source, R.id.retry, "field 'tvRetry'");
    target.tvRetry = (TextView) view;
  }

  /**
   * Clears exactly the six fields that inject set.
   */
  public static void reset(HomeWorkActivity target) {
    target.stuWeb = null;
    target.tvTitle = null;
    target.ivBack = null;
    target.pbLoding = null;
    target.ivNoNet = null;
    target.tvRetry = null;
  }
}
