package com.welberia.ebanhui_android.wedigt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.privomex.android.R;

/**
 * The bar over the camera picture of the push screen: finish, title, start time, the start button,
 * camera switch, beauty, resolution, share and full screen. The screen finds the parts by id and
 * wires them.
 */
public class LivePushController extends RelativeLayout {

    public LivePushController(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_live_push_controller, this, true);
    }
}
