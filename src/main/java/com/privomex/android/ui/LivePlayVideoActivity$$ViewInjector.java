/*
 * Binds the nine views of the live-play screen to the matching fields of LivePlayVideoActivity,
 * and can clear them again. ButterKnife calls inject when the activity calls
 * ButterKnife.inject(this) in onCreate. The ID, field name and cast in each lookup must stay in
 * step with the activity's @InjectView fields, and reset must null the same set.
 */
package com.privomex.android.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welberia.ebanhui_android.wedigt.GifView;
import com.welberia.ebanhui_android.wedigt.LivePlayController;
import com.welberia.ebanhui_android.wedigt.NEVideoView;
import com.privomex.android.R;

public class LivePlayVideoActivity$$ViewInjector
{
	/**
	 * Each lookup goes through findRequiredView, which throws with the quoted field text when the
	 * ID is absent from the source. A layout missing any of these IDs therefore fails here rather
	 * than later with a null field, and each cast must match the view's real class.
	 */
	public static void inject(final ButterKnife.Finder finder, final LivePlayVideoActivity target, Object source)
	{
		View view;
		view = finder.findRequiredView(source, R.id.pb_play_loading, "field 'pbLoding'");
		target.pbLoding = (ProgressBar) view;
		view = finder.findRequiredView(source, R.id.student_play_webView, "field 'playLiveWebView'");
		target.playLiveWebView = (WebView) view;
		view = finder.findRequiredView(source, R.id.live_play_controller, "field 'livePlayController'");
		target.livePlayController = (LivePlayController) view;
		view = finder.findRequiredView(source, R.id.videoView_live_play, "field 'neVideoView'");
		target.neVideoView = (NEVideoView) view;
		view = finder.findRequiredView(source, R.id.rl_pullStream_container, "field 'rlPullStreamContainer'");
		target.rlPullStreamContainer = (RelativeLayout) view;
		view = finder.findRequiredView(source, R.id.iv_loding_result, "field 'ivLodingResult'");
		target.ivLodingResult = (ImageView) view;
		view = finder.findRequiredView(source, R.id.iv_no_network, "field 'ivNoNetwork'");
		target.ivNoNetwork = (ImageView) view;
		view = finder.findRequiredView(source, R.id.retry, "field 'tvRetry'");
		target.tvRetry = (TextView) view;
		view = finder.findRequiredView(source, R.id.iv_waiting_live, "field 'ivWaiting'");
		target.ivWaiting = (GifView) view;
	}

	/**
	 * Nulls every field that inject set, so the activity no longer holds references to the views.
	 */
	public static void reset(LivePlayVideoActivity target)
	{
		target.pbLoding = null;
		target.playLiveWebView = null;
		target.livePlayController = null;
		target.neVideoView = null;
		target.rlPullStreamContainer = null;
		target.ivLodingResult = null;
		target.ivNoNetwork = null;
		target.tvRetry = null;
		target.ivWaiting = null;
	}
}
