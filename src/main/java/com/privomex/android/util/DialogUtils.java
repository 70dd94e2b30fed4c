/*
 * Static helpers that show dialogs for an Activity. Two of them size and place a custom layout and
 * return the shown Dialog. Three build ConfirmAlertDialog prompts for check-in and for permission
 * settings. The check-in prompts can send a JSON message over an okhttp3 WebSocket when their
 * button is pressed, and show a 签到失败 (check-in failed) toast when no socket was supplied. None of
 * the helpers keep state, so closing a returned dialog is left to the caller.
 */
package com.privomex.android.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.welberia.ebanhui_android.wedigt.ConfirmAlertDialog;
import com.privomex.android.R;
import com.privomex.android.bean.ChartInitEntity;

import okhttp3.WebSocket;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogUtils {
    /**
     * Bottom-anchored dialog spanning the full display width and 1/3.5 of its height; for example,
     * 1920/3.5 = 548.57, truncated to 548 pixels. Both the back key and an outside tap cancel it.
     */
    public static Dialog createDialog(Activity cx, int overxmlid) {
        Dialog overdl = new Dialog(cx, R.style.ActionDialogStyle);
        View overxml = LayoutInflater.from(cx).inflate(overxmlid, null);
        Window window = overdl.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = cx.getWindowManager().getDefaultDisplay().getWidth();
        lp.height = (int) (cx.getWindowManager().getDefaultDisplay().getHeight() /3.5);
        window.setAttributes(lp);
        overdl.setContentView(overxml);
        overdl.setCancelable(true);
        overdl.setCanceledOnTouchOutside(true);
        overdl.show();
        return overdl;
    }

    /**
     * Centered variant: on a 1080x1920 display the width is 1080/1.1 = 981.8, cast to 981, and the
     * height is 1920/4 = 480.
     */
    public static Dialog createCenterDialog(Activity cx, int overxmlid) {
        Dialog overdl = new Dialog(cx, R.style.ActionDialogStyle);
        View overxml = LayoutInflater.from(cx).inflate(overxmlid, null);
        Window window = overdl.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = (int) (cx.getWindowManager().getDefaultDisplay().getWidth() / 1.1);
        lp.height = cx.getWindowManager().getDefaultDisplay().getHeight() / 4;
        window.setAttributes(lp);
        overdl.setContentView(overxml);
        overdl.setCancelable(true);
        overdl.setCanceledOnTouchOutside(true);
        overdl.show();
        return overdl;
    }


    /**
     * The uid is read only when the button is pressed, so chartInitEntity and its user info must
     * still be non-null then. The socket is captured when the dialog is built, so a socket object
     * created afterwards is not seen.
     */
    public static void showCheckDiaglog(final Activity activity, final ChartInitEntity chartInitEntity, final WebSocket mwebSocket, String title, String content) {
        new ConfirmAlertDialog(activity).builder().setMsg(content)
                .setCancelable(false)
                .setPositiveButton(title, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 通过websocket发送签到消息
                        JSONObject jsonObject = new JSONObject();
                        // If put fails, the error is printed and whatever the object already holds
                        // is still sent.
                        try {
                            jsonObject.put("type", "checkin");
                            jsonObject.put("uid", chartInitEntity.getUserinfo().getUid());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A null socket means no connection was supplied, which is reported to the
                        // user with the toast instead of sending.
                        if (null != mwebSocket) {
                            mwebSocket.send(jsonObject.toString());
                        } else {
                            Toast.makeText(activity, "签到失败", Toast.LENGTH_LONG).show();
                        }
                    }
                }).show();
    }

    /**
     * The 确定 button's listener is empty, so pressing it runs no code of its own here; only 设置
     * opens the permission editor through MiuiUtils.
     */
    public static void showPerssionDiaglog(final Activity activity, String title, String content) {
        new ConfirmAlertDialog(activity).builder()
                .setTitle(title).setMsg(content)
                .setCancelable(false)
                .setNegativeButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .setPositiveButton("设置", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MiuiUtils.jumpToPermissionsEditorActivity(activity);
                    }
                }).show();
    }

    /**
     * Returned so the caller can dismiss it later. With send_check false the button sends nothing.
     * With send_check true the message carries only the checkin type, without the uid that
     * showCheckDiaglog adds.
     */
    public static ConfirmAlertDialog showCheckFailDiaglog(final Activity activity, String title, String content, final WebSocket mwebSocket, final boolean send_check) {
        ConfirmAlertDialog confirmAlertDialog = new ConfirmAlertDialog(activity).builder()
                .setMsg(content)
                .setCancelable(false)
                .setPositiveTextColor()
                .setPositiveButton(title, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (send_check) {
                            // 通过websocket发送签到消息
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("type", "checkin");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (null != mwebSocket) {
                                mwebSocket.send(jsonObject.toString());
                            } else {
                                Toast.makeText(activity, "签到失败", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
        confirmAlertDialog.show();
        return confirmAlertDialog;
    }
}
