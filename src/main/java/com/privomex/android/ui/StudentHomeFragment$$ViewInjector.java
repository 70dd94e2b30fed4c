/*
 * Binds the four views that StudentHomeFragment uses (web view, progress bar, no-network image and
 * retry text) from a view source by resource id, casting each one to its field type. reset nulls
 * the same four fields. The fragment reaches this inject through ButterKnife.inject in initView.
 */
package com.privomex.android.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.privomex.android.R;

public class StudentHomeFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final StudentHomeFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.student_home_webView, "field 'studentHomeWeb'");
    target.studentHomeWeb = (WebView) view;
    view = finder.findRequiredView(source, R.id.pb_loading, "field 'pbLoading'");
    target.pbLoading = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.iv_no_network, "field 'ivNoNetwork'");
    target.ivNoNetwork = (ImageView) view;
    view = finder.findRequiredView(source, R.id.retry, "field 'tvRetry'");
    target.tvRetry = (TextView) view;
  }

  public static void reset(StudentHomeFragment target) {
    target.studentHomeWeb = null;
    target.pbLoading = null;
    target.ivNoNetwork = null;
    target.tvRetry = null;
  }
}
