/*
 * Inflates course_state_layout into itself on construction, so its back button and time text exist
 * as children, findable by id, once the view is created.
 */
package com.welberia.ebanhui_android.wedigt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.privomex.android.R;

/**
 * 课件未开始/已结束时盖在播放器上的提示：返回按钮（iv_start_or_over_back）和时间文字（tv_over_time）。
 */
public class CourseStateLayout extends RelativeLayout {

    public CourseStateLayout(Context context) {
        this(context, null);
    }

    public CourseStateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.course_state_layout, this);
    }
}
