package com.privomex.android.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * The X5 WebView's twin of PushFileChromeClient: a page's {@code <input type="file">} opens the
 * system file picker, and the picked file is handed back to the page. The picker is started with
 * PushFileChromeClient's request codes, so the hosting activity forwards its onActivityResult to
 * mUploadMessage / mUploadMessageForAndroid5 the same way for both clients.
 */
public class PushFileX5ChromeClient extends WebChromeClient {
    private Activity mActivity;
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessageForAndroid5;

    public PushFileX5ChromeClient(Activity activity) {
        mActivity = activity;
    }

    // Android 5.0 以下
    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
        }
        mUploadMessage = uploadMsg;
        openFileChooserActivity(acceptType, PushFileChromeClient.FILECHOOSER_RESULTCODE);
    }

    // Android 5.0 及以上
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        if (mUploadMessageForAndroid5 != null) {
            mUploadMessageForAndroid5.onReceiveValue(null);
        }
        mUploadMessageForAndroid5 = filePathCallback;
        String[] acceptTypes = fileChooserParams == null ? null : fileChooserParams.getAcceptTypes();
        String acceptType = acceptTypes != null && acceptTypes.length > 0 ? acceptTypes[0] : null;
        openFileChooserActivity(acceptType, PushFileChromeClient.FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
        return true;
    }

    private void openFileChooserActivity(String acceptType, int requestCode) {
        PushFileChromeClient.openFileChooserActivity(mActivity, acceptType, requestCode);
    }

    /**
     * 5.0 以下选择文件的结果：把选中的文件交给网页，取消时交 null
     */
    public void mUploadMessage(Intent data, int resultCode) {
        if (mUploadMessage == null) {
            return;
        }
        Uri result = (data == null || resultCode != Activity.RESULT_OK) ? null : data.getData();
        mUploadMessage.onReceiveValue(result);
        mUploadMessage = null;
    }

    /**
     * 5.0 及以上选择文件的结果：一个或多个文件交给网页，取消时交 null
     */
    public void mUploadMessageForAndroid5(Intent data, int resultCode) {
        if (mUploadMessageForAndroid5 == null) {
            return;
        }
        mUploadMessageForAndroid5.onReceiveValue(PushFileChromeClient.pickedUris(data, resultCode));
        mUploadMessageForAndroid5 = null;
    }
}
