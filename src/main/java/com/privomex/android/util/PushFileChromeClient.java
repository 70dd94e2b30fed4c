/*
 * Bridges a page's file input to the system picker, with one callback slot per WebView API style.
 * A new request first completes any pending callback with null. The picker's result comes back
 * through the host activity, which must call mUploadMessage or mUploadMessageForAndroid5 for the
 * matching request code. Both methods deliver the result and then clear their slot. The static
 * helpers are shared with the X5 client.
 */
package com.privomex.android.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 网页上传文件：a page's {@code <input type="file">} opens the system file picker with one of the
 * two request codes below, and the hosting activity hands the picker's result back through
 * mUploadMessage / mUploadMessageForAndroid5 from its onActivityResult.
 */
public class PushFileChromeClient extends WebChromeClient {
    /**
     * The host's onActivityResult uses these codes to pick which result method to call.
     */
    public static final int FILECHOOSER_RESULTCODE = 1;
    public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;

    private Activity mActivity;
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessageForAndroid5;

    public PushFileChromeClient(Activity activity) {
        mActivity = activity;
    }

    // Android 5.0 以下
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        openFileChooser(uploadMsg, "");
    }

    /**
     * These overloads are not overrides; WebViews before Android 5.0 call them by signature, so
     * their names and parameters must stay as they are.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        // Finishing the earlier callback with null cancels that request, so the page is not left
        // waiting before the slot is reused.
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
        }
        mUploadMessage = uploadMsg;
        openFileChooserActivity(acceptType, FILECHOOSER_RESULTCODE);
    }

    /**
     * The capture hint is ignored.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        openFileChooser(uploadMsg, acceptType);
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
        openFileChooserActivity(acceptType, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
        // Returning true tells WebView that this client will complete filePathCallback.
        return true;
    }

    private void openFileChooserActivity(String acceptType, int requestCode) {
        openFileChooserActivity(mActivity, acceptType, requestCode);
    }

    /** Opens the system picker for one file of the given type; both chrome clients use it. */
    static void openFileChooserActivity(Activity activity, String acceptType, int requestCode) {
        // GET_CONTENT with CATEGORY_OPENABLE offers only files that can be opened as streams, and
        // the chooser lets the user choose the picking app.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
        activity.startActivityForResult(Intent.createChooser(intent, "File Chooser"), requestCode);
    }

    /**
     * 5.0 以下选择文件的结果：把选中的文件交给网页，取消时交 null
     */
    public void mUploadMessage(Intent data, int resultCode) {
        if (mUploadMessage == null) {
            return;
        }
        // Cancelled or failed picks, and a missing Intent, send null.
        Uri result = (data == null || resultCode != Activity.RESULT_OK) ? null : data.getData();
        mUploadMessage.onReceiveValue(result);
        // Clearing the slot stops a late result or a new request from completing the same callback
        // twice.
        mUploadMessage = null;
    }

    /**
     * 5.0 及以上选择文件的结果：一个或多个文件交给网页，取消时交 null
     */
    public void mUploadMessageForAndroid5(Intent data, int resultCode) {
        if (mUploadMessageForAndroid5 == null) {
            return;
        }
        mUploadMessageForAndroid5.onReceiveValue(pickedUris(data, resultCode));
        mUploadMessageForAndroid5 = null;
    }

    /** The files a picker's result holds, or null when it was cancelled; both chrome clients use it. */
    static Uri[] pickedUris(Intent data, int resultCode) {
        // A cancelled pick, or a result with no Uri, gives null rather than an empty array.
        Uri[] results = null;
        if (data != null && resultCode == Activity.RESULT_OK) {
            // A multi-file pick arrives as ClipData, which takes priority; a single pick comes in
            // getData, so two picked files give an array of two.
            ClipData clipData = data.getClipData();
            if (clipData != null && clipData.getItemCount() > 0) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    results[i] = clipData.getItemAt(i).getUri();
                }
            } else if (data.getData() != null) {
                results = new Uri[]{data.getData()};
            }
        }
        return results;
    }
}
