/*
 * Lists hot courses and handles a tap on a row using two flags of its DatalistBean. Data arrives
 * through setData, which keeps the given list, or setDataRefresh, which keeps a copy; both redraw
 * the list. Binding fills in the title, speaker, summary and cover image, and loads a badge
 * picture chosen from the same cannotpay and permission values the click handler reads later. A
 * tap does nothing for cannotpay 1. Otherwise it opens CourseListActivity when permission is 1, or
 * opens OpenCourseActivity with a built page address when permission is 0, recording that folder
 * id in currentFolderId.
 */
package com.privomex.android.adpter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.privomex.android.R;
import com.privomex.android.entity.FolderHotEntity.DataBean.DatalistBean;
import com.privomex.android.ui.CourseListActivity;
import com.privomex.android.ui.OpenCourseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门课程
 */
public class LvHotCourseAdapter extends BaseAdapter {
    private Context context;
    /**
     * Null until setData or setDataRefresh is called; getCount reports zero rows in the meantime.
     */
    private List<DatalistBean> mHotCourselist;
    /**
     * Set only when a tap opens OpenCourseActivity, and kept until the next such tap; other taps
     * leave it unchanged.
     */
    public String currentFolderId;

    public LvHotCourseAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return mHotCourselist == null ? 0 : mHotCourselist.size();
    }

    @Override
    public Object getItem(int position) {
        return mHotCourselist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewCache viewCache;
        if (convertView == null) {
            viewCache = new ViewCache();
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.list_item_hot_course, null);
            viewCache.tv_course_item_title = (TextView) convertView.findViewById(R.id.tv_course_item_title);
            viewCache.iv_course_item_name = (TextView) convertView.findViewById(R.id.iv_course_item_name);
            viewCache.iv_course_item_content = (TextView) convertView.findViewById(R.id.iv_course_item_content);
            viewCache.iv_course_item = (ImageView) convertView.findViewById(R.id.iv_course_item);
            viewCache.iv_open_course = (ImageView) convertView.findViewById(R.id.iv_open_course);
            convertView.setTag(viewCache);
        } else {
            viewCache = (ViewCache) convertView.getTag();
        }

        viewCache.tv_course_item_title.setText(mHotCourselist.get(position).getFoldername());
        viewCache.iv_course_item_name.setText("讲师 : " + mHotCourselist.get(position).getSpeaker());
        viewCache.iv_course_item_content.setText(mHotCourselist.get(position).getSummary());
        int permission = mHotCourselist.get(position).getPermission();
        //cannotpayflag (0:正常课程  1：该课程不支持开通)
        int cannotpay = Integer.parseInt(mHotCourselist.get(position).getCannotpay());
        // parseInt throws NumberFormatException when the flag is null or not a number. Every
        // branch loads something into iv_open_course, so a recycled row never keeps the previous
        // course's badge; for cannotpay 0 with permission 1, the transparent color replaces it.
        if (cannotpay == 1) {
            Glide.with(context)
                    .load(R.drawable.no_support_icon)
                    .centerCrop()
                    .into(viewCache.iv_open_course);
        } else {
            if (permission == 1) {// 观看
                Glide.with(context)
                        .load(R.color.transparent)
                        .centerCrop()
                        .into(viewCache.iv_open_course);
            } else {// 开通
                // This branch covers every permission value except 1; the click handler only acts
                // on 0.
                Glide.with(context)
                        .load(R.drawable.support_open_icon)
                        .centerCrop()
                        .into(viewCache.iv_open_course);
            }
        }

        Glide.with(context)
                .load(mHotCourselist.get(position).getImg())
                .dontAnimate()
                .placeholder(R.drawable.video_default_icon)
                .centerCrop()
                .into(viewCache.iv_course_item);

        // The listener captures this row's bean, so it is rebuilt on each bind to follow
        // recycling.
        setItemOnClickListener(convertView, mHotCourselist.get(position));

        return convertView;
    }

    private void setItemOnClickListener(View view, final DatalistBean dataListbean) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int permission = dataListbean.getPermission();
                //cannotpayflag (0:正常课程  1：该课程不支持开通)
                int cannotpay = Integer.parseInt(dataListbean.getCannotpay());
                // Courses flagged 1 ignore taps entirely, matching the no_support badge shown for
                // them.
                if (cannotpay == 1) {
                    return;
                } else {
                    if (permission == 1) {
                        Intent intent = new Intent(context, CourseListActivity.class);

                        intent.putExtra("folderid", dataListbean.getFolderid());
                        intent.putExtra("foldername", dataListbean.getFoldername());
                        context.startActivity(intent);
                    } else if (permission == 0) {
                        Intent intent = new Intent(context, OpenCourseActivity.class);
                        // The page address is built from the item id, while the folder id goes
                        // into the "id" extra.
                        String url = "http://wap.courses.example/sharecourse/" + dataListbean.getItemid() + ".html?source=0";
                        intent.putExtra("openUrl", url);
                        intent.putExtra("title", dataListbean.getFoldername());
                        intent.putExtra("id", dataListbean.getFolderid());
                        currentFolderId = dataListbean.getFolderid();
                        context.startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Keeps the caller's list itself, so the caller's later changes show after the next
     * notifyDataSetChanged. Null is accepted and empties the list.
     */
    public void setData(List<DatalistBean> hotCourselist) {
        mHotCourselist = hotCourselist;
        notifyDataSetChanged();
    }

    /**
     * Unlike setData, this ignores null and the old rows stay; a non-null list is shallow-copied
     * with clone first.
     */
    public void setDataRefresh(ArrayList<DatalistBean> hotCourselist) {
        if (hotCourselist != null) {
            mHotCourselist = (List<DatalistBean>) hotCourselist.clone();
            notifyDataSetChanged();
        }
    }

    class ViewCache {
        TextView tv_course_item_title;
        TextView iv_course_item_name;
        TextView iv_course_item_content;

        ImageView iv_course_item;
        ImageView iv_open_course;
    }
}
