/*
 * Attaches the views of PlayAudioActivity's layout to the activity's fields and forwards clicks on
 * three of them to activity methods. reset drops those references again.
 */
package com.privomex.android.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.privomex.android.R;

public class PlayAudioActivity$$ViewInjector {
  /**
   * Looks up each view in source by id, casts it to the field's type and stores it on target. The
   * views for play/stop, back and web back also get click listeners. The description string names
   * the field and method, so a required view that is missing can be reported by name.
   */
  public static void inject(final ButterKnife.Finder finder, final PlayAudioActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_play_or_stop, "field 'ivPlayOrStop' and method 'startOrStop'");
    target.ivPlayOrStop = (ImageView) view;
    // The listener captures target, which is why the parameter is final. A click only calls
    // target.startOrStop and does no work here.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.startOrStop();
        }
      });
    view = finder.findRequiredView(source, R.id.seekBar_audio, "field 'seekBarAudio'");
    target.seekBarAudio = (SeekBar) view;
    view = finder.findRequiredView(source, R.id.tv_time_progress, "field 'tvTimeProgress'");
    target.tvTimeProgress = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_time_end, "field 'tvEndTime'");
    target.tvEndTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.play_audio_webView, "field 'webAudio'");
    target.webAudio = (WebView) view;
    view = finder.findRequiredView(source, R.id.pb_loading, "field 'pbLoding'");
    target.pbLoding = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'back'");
    target.ivBack = (ImageView) view;
    // Same forwarding pattern as above, this time to target.back. This is the second click
    // listener the injector puts on this view.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.back();
        }
      });
    view = finder.findRequiredView(source, R.id.iv_webBack, "field 'ivWebBack' and method 'webBack'");
    target.ivWebBack = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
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

  /**
   * Clears every field that inject assigned, so the activity stops holding its views. Listeners
   * already set on the views are not removed here.
   */
  public static void reset(PlayAudioActivity target) {
    target.ivPlayOrStop = null;
    target.seekBarAudio = null;
    target.tvTimeProgress = null;
    target.tvEndTime = null;
    target.webAudio = null;
    target.pbLoding = null;
    target.tvTitle = null;
    target.ivBack = null;
    target.ivWebBack = null;
    target.ivShare = null;
    target.ivNoNetWork = null;
    target.tvRetry = null;
  }
}
