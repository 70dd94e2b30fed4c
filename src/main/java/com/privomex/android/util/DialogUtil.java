/*
 * Shows the app's message and loading dialogs through one shared instance obtained from
 * getInstance, so only one ShowMessageDialog is tracked at a time. Each showDialog overload first
 * dismisses the dialog currently shown, then builds and shows a new ShowMessageDialog for the
 * given context. createDialog tracks a separate custom-layout dialog in its own field. dismiss
 * closes both dialogs and drops every reference, including the stored context, so the owning
 * Activity is no longer held here.
 */
package com.privomex.android.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.welberia.ebanhui_android.interf.OnMyclickListener;
import com.welberia.ebanhui_android.wedigt.ShowMessageDialog;
import com.privomex.android.R;

/**
 * 对话框工具类
 * 
 *
 */
public class DialogUtil {

	/**
	 * Context of the most recent show call; cleared by dismiss.
	 */
	private Context mContext;
	private ShowMessageDialog showMessageDialog;
	/**
	 * Created eagerly when the class loads, so getInstance never returns null and needs no
	 * locking.
	 */
	public static final DialogUtil dialogUtil = new DialogUtil();
	private android.app.Dialog createDialog;

	public static DialogUtil getInstance() {
		return dialogUtil;

	}

	/**
	 * 只有标题文字
	 * 
	 * @param context
	 * @param message
	 */
	public void showDialog(Context context, String message) {
		mContext = context;
		// Closing the old dialog before the field is replaced keeps a shown dialog from losing the
		// only reference that could dismiss it.
		dismissPrevious();
		showMessageDialog = new ShowMessageDialog(context, message);
		showMessageDialog.show();
	}

	/**
	 * 只有菊花
	 * 
	 * @param context
	 */
	public void showDialog(Context context) {
		mContext = context;
		dismissPrevious();
		showMessageDialog = new ShowMessageDialog(context);
		showMessageDialog.show();
	}

	/**
	 * 确定和取消按钮
	 * 
	 * @param context
	 * @param title
	 *            标题文字
	 * @param msg
	 *            内容文字
	 * @param type
	 *            类型
	 * @param onMyclickListener
	 *            监听
	 */
	public void showDialog(Context context, String title, String msg, String type, OnMyclickListener onMyclickListener) {
		mContext = context;
		dismissPrevious();
		showMessageDialog = new ShowMessageDialog(context, title, msg, type, onMyclickListener);
		showMessageDialog.show();
	}

	/**
	 * @param context
	 * @param message
	 *            内容文字
	 * @param onMyclickListener
	 *            回调函数
	 */
	public void showDialog(Context context, String message, OnMyclickListener onMyclickListener) {
		mContext = context;
		dismissPrevious();
		showMessageDialog = new ShowMessageDialog(context, message, onMyclickListener);
		showMessageDialog.show();
	}

	/**
	 * Forwards to stopLoad on the current ShowMessageDialog; does nothing when none has been shown
	 * or after dismiss.
	 */
	public void stop(){
		if(showMessageDialog != null) {
			showMessageDialog.stopLoad();
		}
	}

	/**
	 * @param context
	 * @param title
	 *            标题文字
	 * @param message
	 *            内容文字
	 * @param onMyclickListener
	 *            回调函数
	 */
	public void showDialog(Context context, String title, String message, OnMyclickListener onMyclickListener) {
		mContext = context;
		dismissPrevious();
		showMessageDialog = new ShowMessageDialog(context, title, message, onMyclickListener);
		showMessageDialog.show();
	}

	/**
	 * @param context
	 * @param message
	 *            内容文字
	 * @param onMyclickListener
	 *            回调函数
	 * @param exit
	 */
	public void showDialog(Context context, String message, OnMyclickListener onMyclickListener, boolean exit) {
		mContext = context;
		dismissPrevious();
		showMessageDialog = new ShowMessageDialog(context, message, onMyclickListener, exit);
		showMessageDialog.show();
	}

	/**
	 * Checks isShowing before each dismiss, then nulls both fields and the context, so a second
	 * call is harmless.
	 */
	public void dismiss() {
		if (showMessageDialog != null && showMessageDialog.isShowing()) {
			showMessageDialog.dismiss();
		}
		if(createDialog!=null&&createDialog.isShowing()){
			createDialog.dismiss();
		}
		showMessageDialog = null;
		createDialog = null;
		mContext = null;
	}

	/**
	 * Touches only the message dialog; a dialog from createDialog stays open until dismiss or the
	 * next createDialog call.
	 */
	private void dismissPrevious() {
		if (showMessageDialog != null && showMessageDialog.isShowing()) {
			showMessageDialog.dismiss();
		}
	}
	/**
	 * 创建居中显示、不可取消的对话框
	 * 
	 * @param context
	 * @param dialogLayout
	 * @return 对话框内容视图
	 */
	public View createDialog(Context context,int dialogLayout) {
		if(createDialog!=null&&createDialog.isShowing()){
			createDialog.dismiss();
		}
		createDialog = new android.app.Dialog(context, R.style.ActionDialogStyleTransparent);
		
		View contentView = LayoutInflater.from(context).inflate(dialogLayout, null);
		Window window = createDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.CENTER;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Size follows the default display: on a 1080x1920 screen the height is 1920/4 = 480 and
		// the width is 1080/1.2 = 900 pixels.
		lp.height=(int) (windowManager.getDefaultDisplay().getHeight() / 4);
		lp.width=(int) (windowManager.getDefaultDisplay().getWidth() / 1.2);
		window.setAttributes(lp);
		createDialog.setContentView(contentView);
		// Neither the back key nor an outside tap closes this dialog, so it ends only through
		// dismiss or a later createDialog call.
		createDialog.setCancelable(false);
		createDialog.setCanceledOnTouchOutside(false);
		createDialog.show();
		// Returning the inflated view lets the caller find and wire up the layout's widgets.
		return contentView;
	}
}
