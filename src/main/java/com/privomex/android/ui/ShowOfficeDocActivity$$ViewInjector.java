/*
 * Binds the views of ShowOfficeDocActivity's layout to its fields and its clicks to its handlers,
 * and clears those fields again. inject looks up each id through the finder on the given source,
 * casts the view to the field's type and stores it on the target. Two of the views also get click
 * listeners that call showDoc and webBack on the same target. reset nulls the same nine fields
 * that inject fills.
 */
package com.privomex.android.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.privomex.android.R;

public class ShowOfficeDocActivity$$ViewInjector {
  /**
   * The quoted text after each id names the field, and for two views also the method, that depends
   * on the view, for the library's report when the view is absent. The final target is captured by
   * the listeners below, so clicks reach the activity instance that was injected.
   */
  public static void inject(ButterKnife.Finder finder, final com.privomex.android.ui.ShowOfficeDocActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.show_office_doc__webView, "field 'showOfficeDocWeb'");
    target.showOfficeDocWeb = (WebView) view;
    view = finder.findRequiredView(source, R.id.pb_loading, "field 'pbLoading'");
    target.pbLoading = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.iv_office_doc, "field 'ivOfficeDoc' and method 'showDoc'");
    target.ivOfficeDoc = (ImageView) view;
    // The listener goes on the document image just stored, so tapping it calls showDoc, which
    // opens the downloaded file if there is one.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.showDoc();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_webBack, "field 'ivWebBack' and method 'webBack'");
    target.ivWebBack = (ImageView) view;
    // Tapping the in-page back image calls webBack on the target, which reloads the course page
    // rather than stepping back through history.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.webBack();
        }
      });
    view = finder.findRequiredView(source, R.id.iv_share, "field 'ivShare'");
    target.ivShare = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_no_network, "field 'ivNoNetWork'");
    target.ivNoNetWork = (ImageView) view;
    view = finder.findRequiredView(source, R.id.retry, "field 'tvRetry'");
    target.tvRetry = (TextView) view;
  }

  public static void reset(com.privomex.android.ui.ShowOfficeDocActivity target) {
    target.showOfficeDocWeb = null;
    target.pbLoading = null;
    target.ivOfficeDoc = null;
    target.tvTitle = null;
    target.ivBack = null;
    target.ivWebBack = null;
    target.ivShare = null;
    target.ivNoNetWork = null;
    target.tvRetry = null;
  }
}
