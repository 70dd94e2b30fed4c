/*
 * Shows a grid of modules, each cell holding the module's nickname and an icon whose URL is built
 * from its classname, and opens a web view for the module when tapped. getView inflates a fresh
 * cell on every call rather than reusing convertView. Taps are routed by module type and URL:
 * "old" modules open one activity with their own URL; other modules open a main web view with a
 * fixed college page when their URL contains "code=college", and otherwise another web view with
 * their own URL. Modules with an empty nickname show no icon and ignore taps.
 */
package com.privomex.android.adpter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.privomex.android.R;
import com.privomex.android.entity.NetModulesEntity;
import com.privomex.android.ui.MainWebViewActivity;
import com.privomex.android.ui.ModularWebViewctivity;
import com.privomex.android.ui.OtherWebViewActivity;
import com.privomex.android.util.LogUtils;

import java.util.ArrayList;

public class GvMainModularAdapter extends BaseAdapter {

    private Context mContext;
    private final LayoutInflater inflater;
    /**
     * getCount treats null as an empty grid, but getItem reads the list without a null check.
     */
    private ArrayList<NetModulesEntity> netModulesEntities;

    public GvMainModularAdapter(Context context, ArrayList<NetModulesEntity> netModulesEntities) {
        this.mContext = context;
        this.netModulesEntities = netModulesEntities;
        this.inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return netModulesEntities == null ? 0 : netModulesEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return netModulesEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;

        // convertView is ignored, so each call inflates and looks up a new cell.
        view = View.inflate(mContext, R.layout.item_gv_course, null);
        TextView tv_main_modilar_title = (TextView) view.findViewById(R.id.tv_main_modilar_title);
        ImageView tv_main_modilar = (ImageView) view.findViewById(R.id.iv_main_modilar);

        tv_main_modilar_title.setText(netModulesEntities.get(position).getNickname());
        // The icon is loaded only for modules with a non-empty nickname; the classname fills the
        // %s, so classname "abc" gives a path ending in "abc.png".
        if (!TextUtils.isEmpty(netModulesEntities.get(position).getNickname())) {
            String classname = netModulesEntities.get(position).getClassname();
            LogUtils.w(" --classname: " + classname);
            String picUrl = String.format("http://static.coursehub.example/site/tpl/2016/images/titleico/myroom/90/%s.png", classname);
            LogUtils.w(" --picUrl: " + picUrl);
            // DiskCacheStrategy.SOURCE makes Glide keep the original downloaded image on disk.
            Glide.with(mContext).load(picUrl).dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(tv_main_modilar);
        }

        // The listener reads the module by position from the shared list when the tap happens.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(netModulesEntities.get(position).getNickname())) {

                    String type = netModulesEntities.get(position).getType();
                    // A null or any other type goes to the new-module branch.
                    if ("old".equals(type)) { //旧的模块
                        Intent intent = new Intent(mContext, ModularWebViewctivity.class);
                        intent.putExtra("moduleUrl", netModulesEntities.get(position).getNetUrl());
                        intent.putExtra("moduleTitle", netModulesEntities.get(position).getNickname());
                        mContext.startActivity(intent);
                    } else { //新模块
                        String netUrl = netModulesEntities.get(position).getNetUrl();
                        LogUtils.w(" --netUrl: " + netUrl);
                        Intent intent;
                        // For new modules netUrl must be non-null; a URL containing "code=college"
                        // is swapped for the fixed college page instead of being passed on.
                        if (netUrl.contains("code=college")) {
                             intent = new Intent(mContext, MainWebViewActivity.class);
                            intent.putExtra("moduleUrl", "http://wap.coursehub.example/myroom/college.html");
                        } else {
                            intent = new Intent(mContext, OtherWebViewActivity.class);
                            intent.putExtra("moduleUrl", netModulesEntities.get(position).getNetUrl());
                        }

                        // Both new-module targets receive the nickname as their title.
                        intent.putExtra("moduleTitle", netModulesEntities.get(position).getNickname());
                        mContext.startActivity(intent);
                    }

                }
            }
        });
        return view;
    }

    class ViewHolder {
        TextView tv_main_modilar_title;
        ImageView tv_main_modilar;
    }
}
