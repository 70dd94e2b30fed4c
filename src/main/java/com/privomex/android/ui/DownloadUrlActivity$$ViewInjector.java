/*
 * Binds eleven views of the download-location screen onto the activity's fields and releases them.
 * inject looks up each id as a required view, so a missing id throws with the quoted field
 * description in the message. It then casts each view to the field's declared type and throws on a
 * mismatch. reset nulls the same fields.
 */
package com.privomex.android.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.privomex.android.R;

public class DownloadUrlActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.privomex.android.ui.DownloadUrlActivity target, Object source) {
    View view;
    // Each lookup pairs a field with its id, and the pairs must match the field annotations in the
    // activity.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
    target.iv_back = (ImageView) view;
    view = finder.findRequiredView(source, R.id.ll_mobile_storage, "field 'll_mobile_storage'");
    target.ll_mobile_storage = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_mobile_storage_color, "field 'tv_mobile_storage_color'");
    target.tv_mobile_storage_color = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_mobile_storage_size, "field 'tv_mobile_storage_size'");
    target.tv_mobile_storage_size = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_mobile_storage_icon, "field 'iv_mobile_storage_icon'");
    target.iv_mobile_storage_icon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.ll_sdcard_storage, "field 'll_sdcard_storage'");
    target.ll_sdcard_storage = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_sdcard_storage_color, "field 'tv_sdcard_storage_color'");
    target.tv_sdcard_storage_color = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_sdcard_storage_size, "field 'tv_sdcard_storage_size'");
    target.tv_sdcard_storage_size = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_sdcard_storage_icon, "field 'iv_sdcard_storage_icon'");
    target.iv_sdcard_storage_icon = (ImageView) view;
    // The two divider lines are stored as plain View, so no cast is needed and any view type fits.
    view = finder.findRequiredView(source, R.id.line_line1, "field 'line_line1'");
    target.line_line1 = view;
    view = finder.findRequiredView(source, R.id.line_line2, "field 'line_line2'");
    target.line_line2 = view;
  }

  /**
   * Must list the same fields as inject, or a released activity keeps a reference to a view.
   */
  public static void reset(com.privomex.android.ui.DownloadUrlActivity target) {
    target.iv_back = null;
    target.ll_mobile_storage = null;
    target.tv_mobile_storage_color = null;
    target.tv_mobile_storage_size = null;
    target.iv_mobile_storage_icon = null;
    target.ll_sdcard_storage = null;
    target.tv_sdcard_storage_color = null;
    target.tv_sdcard_storage_size = null;
    target.iv_sdcard_storage_icon = null;
    target.line_line1 = null;
    target.line_line2 = null;
  }
}
