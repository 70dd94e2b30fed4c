/*
 * Binds the activity's six layout views to its fields and clears them again. inject looks up each
 * required view by resource id through the ButterKnife finder, casts it to the field's widget type
 * and assigns it. reset sets the same six fields back to null.
 */
package com.privomex.android.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.privomex.android.R;

public class LivePushVideoActivity$$ViewInjector {
  /**
   * findRequiredView fails when a view is absent, and the quoted field name is used in that error.
   * A layout widget of another type fails at the cast that follows.
   */
  public static void inject(ButterKnife.Finder finder, final LivePushVideoActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fl_teacher_camera_container, "field 'fl_teacher_camera_container'");
    target.fl_teacher_camera_container = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.teacher_live_webView, "field 'liveWebView'");
    target.liveWebView = (WebView) view;
    view = finder.findRequiredView(source, R.id.pb_live_loading, "field 'pbLive'");
    target.pbLive = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.rl_pushStream_container, "field 'rlPushStreamContainer'");
    target.rlPushStreamContainer = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tv_countTime, "field 'tvCountTime'");
    target.tvCountTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.retry, "field 'tvRetry'");
    target.tvRetry = (TextView) view;
  }

  public static void reset(LivePushVideoActivity target) {
    target.fl_teacher_camera_container = null;
    target.liveWebView = null;
    target.pbLive = null;
    target.rlPushStreamContainer = null;
    target.tvCountTime = null;
    target.tvRetry = null;
  }
}
