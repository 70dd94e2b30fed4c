/*
 * Shows a three-page swipeable intro with one indicator dot per page and a start button that
 * appears only on the last page. The pager's listener recolors the dots on each page change and
 * toggles the button; tapping it records that the guide was seen and opens the main or login
 * screen depending on the saved login flag.
 */
package com.privomex.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.InjectView;
import butterknife.OnClick;

import com.privomex.android.BaseActivity;
import com.privomex.android.R;
import com.privomex.android.adpter.GuideAdapter;
import com.privomex.android.util.DpAndPxUtil;
import com.privomex.android.util.SharePreUtil;

public class GuideActivity extends BaseActivity
{
	@InjectView(R.id.guide_viewpager)
	ViewPager guideVp;

	@InjectView(R.id.layout_guide_bar)
	LinearLayout linearLayoutGuide;

	@InjectView(R.id.bt_guide_begin)
	Button btBegin;


	/**
	 * Image resources for the pages; its length sets both the dot count and which page counts as
	 * last.
	 */
	private int[] drawables;

	@OnClick(R.id.bt_guide_begin)
	public void begin(){
		// Stores hasGuide as true before leaving, then reads hasLogin, which is false when never
		// saved, to pick the next screen; finish removes the guide from the back stack.
		SharePreUtil.saveData(this,  "hasGuide", true);    // 保存 新手引导
		boolean hasLogin = (boolean) SharePreUtil.getData(this, "hasLogin", false);

		if (hasLogin) {
			startActivity(new Intent(this,Main2Activity.class));
		} else {
			startActivity(new Intent(this,LoginActivity.class));
		}
		finish();
	}
	@Override
	public int getLayOutId() {
		return R.layout.activity_guide;
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must be filled before initDots and the first onPageSelected call, both of which read its
		// length.
		drawables  = new int[]{
				R.drawable.pd_guide_page1,
				R.drawable.pd_guide_page2,
				R.drawable.pd_guide_page3};

		// The cast needs the button's parent to supply MarginLayoutParams; margins become 40dp
		// left and right, 24dp bottom and 0 top.
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) btBegin.getLayoutParams();
		layoutParams.setMargins(DpAndPxUtil.dip2px(this,40),0,DpAndPxUtil.dip2px(this,40),DpAndPxUtil.dip2px(this,24));
		btBegin.setLayoutParams(layoutParams);

		GuideAdapter guideAdapter = new GuideAdapter(this, drawables);
		guideVp.setAdapter(guideAdapter);
		guideVp.addOnPageChangeListener(pageChangeListener);
		initDots();
		// Called by hand so the first dot is highlighted and the button hidden before any swipe.
		pageChangeListener.onPageSelected(0);
	}

	private void initDots(){
		for (int i = 0; i < drawables.length; i++) {
			ImageView imageView = new ImageView(this);
			// Dot size and spacing are raw pixels, not dp.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(15,15);
			lp.setMargins(0,0,15,0);
			imageView.setLayoutParams(lp);

			linearLayoutGuide.addView(imageView);
		}
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {

			// With three pages, position 2 highlights the third dot and is the only position that
			// shows the button.
			int index = linearLayoutGuide.getChildCount();

			for (int i = 0;i < index;i++){
				if (i == position){
					linearLayoutGuide.getChildAt(i).setBackgroundResource(R.drawable.shape_guide_select_dot);
				}else{
					linearLayoutGuide.getChildAt(i).setBackgroundResource(R.drawable.shape_guide_normal_dot);
				}
			}
			if (position == drawables.length - 1)
				btBegin.setVisibility(View.VISIBLE);
			else
				btBegin.setVisibility(View.GONE);
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

}
