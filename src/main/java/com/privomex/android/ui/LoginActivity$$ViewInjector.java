/*
 * Binds the login screen's eleven widget fields to views found by resource id, and clears them
 * again. inject() asks the ButterKnife finder for each required view in source, casts it to
 * TextView or ImageView, and stores it on the LoginActivity target. reset() sets the same fields
 * back to null, so the target must be injected again before any of them is used.
 */
package com.privomex.android.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.privomex.android.R;

public class LoginActivity$$ViewInjector
{

	public static void inject(ButterKnife.Finder finder, final com.privomex.android.ui.LoginActivity target,
			Object source)
	{
		View view;
		view = finder.findRequiredView(source, R.id.et_login_name, "field 'et_login_name'");
		target.et_login_name = (TextView) view;
		view = finder.findRequiredView(source, R.id.et_login_password, "field 'et_login_password'");
		target.et_login_password = (TextView) view;
		view = finder.findRequiredView(source, R.id.tv_phone_login, "field 'tv_phone_login'");
		target.tv_phone_login = (TextView) view;
		view = finder.findRequiredView(source, R.id.tv_forget_password, "field 'tv_forget_password'");
		target.tv_forget_password = (TextView) view;
		view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
		target.iv_back = (ImageView) view;
		view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
		target.tv_title = (TextView) view;
		view = finder.findRequiredView(source, R.id.tv_textRight, "field 'tv_textRight'");
		target.tv_textRight = (TextView) view;
		view = finder.findRequiredView(source, R.id.iv_login_qq, "field 'iv_login_qq'");
		target.iv_login_qq = (ImageView) view;
		view = finder.findRequiredView(source, R.id.iv_login_weixing, "field 'iv_login_weixing'");
		target.iv_login_weixing = (ImageView) view;
		view = finder.findRequiredView(source, R.id.iv_login_weibo, "field 'iv_login_weibo'");
		target.iv_login_weibo = (ImageView) view;
		view = finder.findRequiredView(source, R.id.tv_login_regist, "field 'tv_login_regist'");
		target.tv_login_regist = (TextView) view;
	}

	/**
	 * Nulls every field that inject() set, in the same order, so the activity keeps no references
	 * to detached views.
	 */
	public static void reset(com.privomex.android.ui.LoginActivity target)
	{
		target.et_login_name = null;
		target.et_login_password = null;
		target.tv_phone_login = null;
		target.tv_forget_password = null;
		target.iv_back = null;
		target.tv_title = null;
		target.tv_textRight = null;
		target.iv_login_qq = null;
		target.iv_login_weixing = null;
		target.iv_login_weibo = null;
		target.tv_login_regist = null;
	}
}
