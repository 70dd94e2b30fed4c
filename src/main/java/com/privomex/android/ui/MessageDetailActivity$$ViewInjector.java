/*
 * Binds the views of the message detail screen to the activity's fields by resource id, and clears
 * them again. inject looks up each required view in the source and casts it to the field's type;
 * the quoted text names the field in the error findRequiredView raises when an id is not found,
 * and a view of another type fails the cast. reset nulls the same nine fields so the activity no
 * longer holds its views.
 */
package com.privomex.android.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.privomex.android.R;

public class MessageDetailActivity$$ViewInjector {
  /**
   * source is whatever the finder searches, such as the activity itself; every lookup here is
   * required, so none of the fields is left null after a successful call.
   */
  public static void inject(ButterKnife.Finder finder, final MessageDetailActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.message_webView, "field 'messageWeb'");
    target.messageWeb = (WebView) view;
    view = finder.findRequiredView(source, R.id.pb_loading, "field 'pbLoding'");
    target.pbLoding = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.tv_detail_title, "field 'tvDetailMessageTitle'");
    target.tvDetailMessageTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_message_detail_teacher, "field 'tvTeacher'");
    target.tvTeacher = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv__detail_time, "field 'tvDetailTime'");
    target.tvDetailTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_no_network, "field 'ivNoNetwork'");
    target.ivNoNetwork = (ImageView) view;
    view = finder.findRequiredView(source, R.id.retry, "field 'tvRetry'");
    target.tvRetry = (TextView) view;
  }

  /**
   * Sets to null exactly the fields inject fills; a new view field must be added to both methods.
   */
  public static void reset(MessageDetailActivity target) {
    target.messageWeb = null;
    target.pbLoding = null;
    target.tvDetailMessageTitle = null;
    target.tvTeacher = null;
    target.tvDetailTime = null;
    target.tvTitle = null;
    target.ivBack = null;
    target.ivNoNetwork = null;
    target.tvRetry = null;
  }
}
