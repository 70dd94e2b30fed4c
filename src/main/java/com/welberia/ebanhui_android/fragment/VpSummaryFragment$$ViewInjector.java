/*
 * Copies the no-data image and the WebView from a layout into a VpSummaryFragment's fields by
 * resource ID, and reset nulls those fields again.
 */
package com.welberia.ebanhui_android.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.privomex.android.R;

public class VpSummaryFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.welberia.ebanhui_android.fragment.VpSummaryFragment target, Object source) {
    View view;
    // findRequiredView throws when the ID is absent, and the quoted field name labels that error.
    view = finder.findRequiredView(source, R.id.iv_no_course_data, "field 'iv_no_course_data'");
    target.iv_no_course_data = (ImageView) view;
    view = finder.findRequiredView(source, R.id.web_webview, "field 'web_webview'");
    target.web_webview = (WebView) view;
  }

  public static void reset(com.welberia.ebanhui_android.fragment.VpSummaryFragment target) {
    target.iv_no_course_data = null;
    target.web_webview = null;
  }
}
