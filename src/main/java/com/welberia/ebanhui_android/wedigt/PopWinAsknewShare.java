/*
 * A popup menu of eight answer-filter labels, all wired to the one click listener passed in, so
 * the caller tells them apart by the clicked view's id. The constructor inflates the layout, sets
 * it as content with the caller's width and height, and gives a transparent background.
 */
package com.welberia.ebanhui_android.wedigt;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privomex.android.R;

public class PopWinAsknewShare extends PopupWindow {
	private TextView tv_ans_all,tv_ans_hot,tv_ans_puswade,tv_ans_watting_ans,tv_ans_complete
	,tv_ans_my_ans,tv_ans_my_reply,tv_ans_my_focus;
	
	private View mainView;

	
	public PopWinAsknewShare(Activity context,View.OnClickListener itemOnClick, int width, int height) {
		super(context);
		
		LayoutInflater inflater = LayoutInflater.from(context);
		mainView = inflater.inflate(R.layout.popwin_asknew_layout, null);
		tv_ans_all= (TextView) mainView.findViewById(R.id.tv_ans_all);
		tv_ans_hot= (TextView) mainView.findViewById(R.id.tv_ans_hot);
		tv_ans_puswade= (TextView) mainView.findViewById(R.id.tv_ans_puswade);
		tv_ans_watting_ans= (TextView) mainView.findViewById(R.id.tv_ans_watting_ans);
		tv_ans_complete= (TextView) mainView.findViewById(R.id.tv_ans_complete);
		tv_ans_my_ans= (TextView) mainView.findViewById(R.id.tv_ans_my_ans);
		tv_ans_my_reply= (TextView) mainView.findViewById(R.id.tv_ans_my_reply);
		tv_ans_my_focus= (TextView) mainView.findViewById(R.id.tv_ans_my_focus);
		
		
		// With a null listener the eight labels get no click handling from this class.
		if (itemOnClick != null) {
			tv_ans_all.setOnClickListener(itemOnClick);
			tv_ans_hot.setOnClickListener(itemOnClick);
			tv_ans_puswade.setOnClickListener(itemOnClick);
			tv_ans_watting_ans.setOnClickListener(itemOnClick);
			tv_ans_complete.setOnClickListener(itemOnClick);
			tv_ans_my_ans.setOnClickListener(itemOnClick);
			tv_ans_my_reply.setOnClickListener(itemOnClick);
			tv_ans_my_focus.setOnClickListener(itemOnClick);
		}
		this.setContentView(mainView);
		this.setWidth(width);
		this.setHeight(height);
		// ColorDrawable(0) is fully transparent, so only the inflated layout is visible.
		this.setBackgroundDrawable(new ColorDrawable(0));
	}

}
