/*
 * Binds the view fields of VpHorGroupchatFragment to views in an inflated layout, and clears them
 * again. inject looks up each of 22 resource ids through the ButterKnife Finder and casts the
 * result to the field's declared widget type. reset nulls the same 22 fields so the fragment holds
 * no view references after teardown. Both methods must cover the same set of fields. A field added
 * to one and not the other would either stay unbound or keep a stale view.
 */
package com.welberia.ebanhui_android.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.privomex.android.R;

public class VpHorGroupchatFragment$$ViewInjector {
  /**
   * Called with the fragment as target and its root view or activity as source. findRequiredView
   * fails with an error naming the quoted field if the id is absent from the layout. Each cast
   * throws ClassCastException if the layout declares a different widget class. For example,
   * R.id.iv_msg_send must be a TextView here, not an ImageView. The lookups run in field order,
   * and the first missing id stops the rest from binding.
   */
  public static void inject(ButterKnife.Finder finder, final com.welberia.ebanhui_android.fragment.VpHorGroupchatFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_gruop_chat, "field 'lv_gruop_chat'");
    target.lv_gruop_chat = (ListView) view;
    view = finder.findRequiredView(source, R.id.iv_msg_emjo, "field 'ivEmoji'");
    target.ivEmoji = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_msg_picture, "field 'iv_msg_picture'");
    target.iv_msg_picture = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_hor_video_allow_speak, "field 'iv_hor_video_allow_speak'");
    target.iv_hor_video_allow_speak = (ImageView) view;
    view = finder.findRequiredView(source, R.id.et_msg_content, "field 'et_msg_content'");
    target.et_msg_content = (EditText) view;
    view = finder.findRequiredView(source, R.id.iv_msg_send, "field 'iv_msg_send'");
    target.iv_msg_send = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_content_container, "field 'll_content_container'");
    target.ll_content_container = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.ll_floating_view, "field 'll_floating_view'");
    target.ll_floating_view = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ll_emoji, "field 'llEmoji'");
    target.llEmoji = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ll_chart_notice_container, "field 'll_chart_notice_container'");
    target.ll_chart_notice_container = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.iv_chart_hide_notice, "field 'iv_chart_hide_notice'");
    target.iv_chart_hide_notice = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_chart_show_notice, "field 'iv_chart_show_notice'");
    target.iv_chart_show_notice = (ImageView) view;
    view = finder.findRequiredView(source, R.id.ll_hor_video_raise_container, "field 'll_hor_video_raise_container'");
    target.ll_hor_video_raise_container = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.iv_hor_video_small_raise_hand, "field 'iv_hor_video_small_raise_hand'");
    target.iv_hor_video_small_raise_hand = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_chart_notice, "field 'tv_chart_notice'");
    target.tv_chart_notice = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_message_count, "field 'tv_message_count'");
    target.tv_message_count = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_close_message_tip, "field 'iv_close_message_tip'");
    target.iv_close_message_tip = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_history_msg, "field 'tv_history_msg'");
    target.tv_history_msg = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_no_history_msg, "field 'tv_no_history_msg'");
    target.tv_no_history_msg = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_camera_status, "field 'iv_camera_status'");
    target.iv_camera_status = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_login_msg, "field 'tv_login_msg'");
    target.tv_login_msg = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_chart_limit_tip, "field 'tv_chart_limit_tip'");
    target.tv_chart_limit_tip = (TextView) view;
  }

  /**
   * Only sets fields to null and does no lookup. It is safe to call on a target that was never
   * injected. Any fragment code that runs afterwards and touches these views must handle null, as
   * setUserVisibleHint and onResume do.
   */
  public static void reset(com.welberia.ebanhui_android.fragment.VpHorGroupchatFragment target) {
    target.lv_gruop_chat = null;
    target.ivEmoji = null;
    target.iv_msg_picture = null;
    target.iv_hor_video_allow_speak = null;
    target.et_msg_content = null;
    target.iv_msg_send = null;
    target.ll_content_container = null;
    target.ll_floating_view = null;
    target.llEmoji = null;
    target.ll_chart_notice_container = null;
    target.iv_chart_hide_notice = null;
    target.iv_chart_show_notice = null;
    target.ll_hor_video_raise_container = null;
    target.iv_hor_video_small_raise_hand = null;
    target.tv_chart_notice = null;
    target.tv_message_count = null;
    target.iv_close_message_tip = null;
    target.tv_history_msg = null;
    target.tv_no_history_msg = null;
    target.iv_camera_status = null;
    target.tv_login_msg = null;
    target.tv_chart_limit_tip = null;
  }
}
