/*
 * Copies each required view from the source into the activity's package-visible fields by resource
 * id and casts it to the field's type. reset sets the same five fields back to null.
 */
package com.privomex.android.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welberia.ebanhui_android.wedigt.GifView;
import com.privomex.android.R;

public class AsknewDetailActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.privomex.android.ui.AsknewDetailActivity target, Object source) {
    View view;
    // The description string is what ButterKnife puts in its error when the id is missing from the
    // layout. Each cast below fails if the layout holds a different view type.
    view = finder.findRequiredView(source, R.id.web_modular_webview, "field 'web_modular_webview'");
    target.web_modular_webview = (WebView) view;
    view = finder.findRequiredView(source, R.id.iv_page_title, "field 'iv_page_title'");
    target.iv_page_title = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_page_back, "field 'iv_page_back'");
    target.iv_page_back = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_no_course_data, "field 'iv_no_course_data'");
    target.iv_no_course_data = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_waiting_live, "field 'iv_waiting_live'");
    target.iv_waiting_live = (GifView) view;
  }

  public static void reset(com.privomex.android.ui.AsknewDetailActivity target) {
    target.web_modular_webview = null;
    target.iv_page_title = null;
    target.iv_page_back = null;
    target.iv_no_course_data = null;
    target.iv_waiting_live = null;
  }
}
