/*
 * Binds the six views of AnswerActivity's layout, including its WebView, spinner and retry
 * controls, to the activity's fields. inject finds each id in source through the Finder, which
 * fails with the quoted field description when a view is absent, and then casts it. reset nulls
 * the same fields.
 */
package com.privomex.android.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.privomex.android.R;

public class AnswerActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.privomex.android.ui.AnswerActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.student_detail_course_webView, "field 'stuWeb'");
    target.stuWeb = (android.webkit.WebView) view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.pb_loading, "field 'pbLoding'");
    target.pbLoding = (android.widget.ProgressBar) view;
    view = finder.findRequiredView(source, R.id.iv_no_network, "field 'ivNoNet'");
    target.ivNoNet = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.retry, "field 'tvRetry'");
    target.tvRetry = (android.widget.TextView) view;
  }

  /**
   * Intended to run after inject; the fields are unusable once it has run.
   */
  public static void reset(com.privomex.android.ui.AnswerActivity target) {
    target.stuWeb = null;
    target.tvTitle = null;
    target.ivBack = null;
    target.pbLoding = null;
    target.ivNoNet = null;
    target.tvRetry = null;
  }
}
