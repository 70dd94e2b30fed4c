/*
 * Binds six views of a ChargeActivity from its layout onto that activity's fields, and clears them
 * again. inject looks up each id through the ButterKnife Finder against the given source, casts
 * the result to the field's widget type and stores it. reset sets the same six fields back to
 * null.
 */
package com.privomex.android.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.privomex.android.R;

public class ChargeActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ChargeActivity target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the source, and the quoted text names the
    // field in that failure. A missing view is reported here rather than surfacing later as a null
    // field.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = (ImageView) view;
    view = finder.findRequiredView(source, R.id.charge_webView, "field 'chargeWeb'");
    target.chargeWeb = (WebView) view;
    view = finder.findRequiredView(source, R.id.pb_loading, "field 'pbLoding'");
    target.pbLoding = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.iv_no_network, "field 'ivNoNetwork'");
    target.ivNoNetwork = (ImageView) view;
    view = finder.findRequiredView(source, R.id.retry, "field 'tvRetry'");
    target.tvRetry = (TextView) view;
  }

  /**
   * Only the field references are dropped; the views themselves are left untouched.
   */
  public static void reset(ChargeActivity target) {
    target.tvTitle = null;
    target.ivBack = null;
    target.chargeWeb = null;
    target.pbLoding = null;
    target.ivNoNetwork = null;
    target.tvRetry = null;
  }
}
