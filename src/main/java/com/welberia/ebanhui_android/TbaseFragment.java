/*
 * Wraps each subclass layout inside a shared frame that carries a title bar, then hands control to
 * the subclass. onCreateView inflates the frame, finds the title bar and its back and plus icons,
 * inflates getLayout() into the child container, and only then calls initView followed by
 * initData, so setTitle can already be used from either hook.
 */
package com.welberia.ebanhui_android;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.privomex.android.R;
import com.privomex.android.net.HttpMethod;
import com.privomex.android.net.HttpUtil;
import com.privomex.android.net.ResponseListener;

import java.util.Map;

public abstract class TbaseFragment extends Fragment {
    private ImageView ivBack;
    private ImageView ivPlus;
    private View titleView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout parameters declared on the root element of
        // this layout are not applied.
        View rootView = inflater.inflate(R.layout.fragment_base, null);
        FrameLayout childContainer = (FrameLayout) rootView.findViewById(R.id.fl_child_container);
        titleView = rootView.findViewById(R.id.titleView);
        ivBack = (ImageView) titleView.findViewById(R.id.iv_back);
        ivPlus = (ImageView) titleView.findViewById(R.id.iv_plus);
        // With a non-null root and no attach flag, inflate attaches the child layout and returns
        // the root, so childView is the FrameLayout container that holds the subclass layout.
        View childView = inflater.inflate(getLayout(), childContainer);
        initView(childView);
        initData();
        return rootView;
    }

    protected abstract void initData();
    public abstract void initView(View childView);
    public abstract int getLayout();
    public abstract boolean hasTitle();

    /**
     * 设置标题
     * @param title
     */
    public void setTitle(String title, boolean hasLeftIcon, boolean hasRightIcon) {
        // The title bar and icons are only ever made visible here; if hasTitle() is false nothing
        // is shown, and a false flag does not hide an icon.
        if (hasTitle()) {
            titleView.setVisibility(View.VISIBLE);
            TextView tvTitle = (TextView) titleView.findViewById(R.id.tv_title);
            tvTitle.setText(title);
            if (hasLeftIcon) {
                ivBack.setVisibility(View.VISIBLE);
            }
            if (hasRightIcon) {
                ivPlus.setVisibility(View.VISIBLE);
            }
        }

        // The back listener is attached even when hasTitle() is false, and a tap finishes the
        // whole host activity.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
    }

    /**
     * 发送请求
     * @param httpMethod
     * @param baseUrl
     * @param params
     * @param responseListener
     */
    public void sendRequest(HttpMethod httpMethod, String baseUrl, Map<String, String> params, ResponseListener responseListener) {
        // The request goes straight to HttpUtil and is not cancelled when the fragment goes away.
        HttpUtil.sendRequest(httpMethod, baseUrl, params, responseListener);
    }


}
