/*
 * Inflates its prompt layout straight into itself on construction, so the layout's views become
 * direct children of this RelativeLayout and callers can find the back button by id.
 */
package com.welberia.ebanhui_android.wedigt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.privomex.android.R;

/**
 * 视频转码中时盖在播放器上的提示，带返回按钮（iv_course_rec_back）。
 */
public class TransCodingLayout extends RelativeLayout {

    public TransCodingLayout(Context context) {
        this(context, null);
    }

    public TransCodingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.transcoding_layout, this);
    }
}
