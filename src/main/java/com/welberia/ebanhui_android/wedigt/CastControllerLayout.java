/*
 * Adds no behaviour to LinearLayout: both constructors pass straight through, so children and
 * wiring come from the using layout.
 */
package com.welberia.ebanhui_android.wedigt;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 投屏控制面板的容器；面板里的控件写在引用它的布局里。
 */
public class CastControllerLayout extends LinearLayout {

    public CastControllerLayout(Context context) {
        super(context);
    }

    public CastControllerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
