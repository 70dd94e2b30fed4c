package com.privomex.android.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信登陆处理类
 */

public class WXEntryActivity extends WXCallbackActivity {
}
