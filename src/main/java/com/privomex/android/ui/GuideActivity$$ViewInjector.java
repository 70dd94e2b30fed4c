/*
 * Binds GuideActivity's pager, dot bar and start button to its fields and routes the button's
 * clicks to begin; reset clears the three fields again. Each findRequiredView call fails, naming
 * the field in its description, when the id is missing from source.
 */
package com.privomex.android.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.privomex.android.R;

public class GuideActivity$$ViewInjector
{
    @SuppressWarnings("unchecked")
    public static void inject(ButterKnife.Finder finder, final com.privomex.android.ui.GuideActivity target, Object source)
    {
        View view;
        view = finder.findRequiredView(source, R.id.guide_viewpager, "field 'guideVp'");
        target.guideVp = (ViewPager) view;
        view = finder.findRequiredView(source, R.id.layout_guide_bar, "field 'linearLayoutGuide'");
        target.linearLayoutGuide = (LinearLayout) view;
        // The start button is both a field and the click source, so one lookup serves both.
        view = finder.findRequiredView(source, R.id.bt_guide_begin, "field 'btBegin' and method 'begin'");
        target.btBegin = (Button) view;
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View p0)
                    {
                        target.begin();
                    }
                });
    }

    public static void reset(com.privomex.android.ui.GuideActivity target) {
        target.guideVp = null;
        target.linearLayoutGuide = null;
        target.btBegin = null;
    }
}
