/*
 * The same pattern as the answer-filter popup, with four homework filters: inflate the layout,
 * point all four labels at the caller's single listener, then apply the given size and a
 * transparent background.
 */
package com.welberia.ebanhui_android.wedigt;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privomex.android.R;

public class PopWinHomeworkShare extends PopupWindow {
	private TextView layoutAll;
	private TextView layoutFordo;
	private TextView layoutHasdo;
	private TextView layoutErrlist;
	private View mainView;

	
	public PopWinHomeworkShare(Activity context,View.OnClickListener itemOnClick, int width, int height) {
		super(context);
		
		LayoutInflater inflater = LayoutInflater.from(context);
		mainView = inflater.inflate(R.layout.popwin_layout, null);
		layoutAll= (TextView) mainView.findViewById(R.id.tv_work_all);
		layoutFordo= (TextView) mainView.findViewById(R.id.tv_work_fordo);
		layoutHasdo= (TextView) mainView.findViewById(R.id.tv_work_hasdo);
		layoutErrlist= (TextView) mainView.findViewById(R.id.tv_work_errlist);
		
		// A null listener leaves all four labels without click handling.
		if (itemOnClick != null) {
			layoutAll.setOnClickListener(itemOnClick);
			layoutFordo.setOnClickListener(itemOnClick);
			layoutHasdo.setOnClickListener(itemOnClick);
			layoutErrlist.setOnClickListener(itemOnClick);
		}
		this.setContentView(mainView);
		this.setWidth(width);
		this.setHeight(height);
		this.setBackgroundDrawable(new ColorDrawable(0));
	}

}
