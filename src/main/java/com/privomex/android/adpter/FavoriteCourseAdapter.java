/*
 * Lists a user's favorited courses, each row showing title, summary, an icon and a date header
 * that appears when the formatted dateline changes from the previous row. The icon is picked by
 * setIcon from the course's live flag, its logo URL and the file extension taken from the end of
 * its courseware URL, and is loaded with Glide. Rows reuse inflated views through a holder kept in
 * the view's tag, and setDataRefresh swaps the list and redraws.
 */
package com.privomex.android.adpter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welberia.ebanhui_android.handler.DataUtils;
import com.privomex.android.R;
import com.privomex.android.bean.CollectEntity;
import com.privomex.android.util.LogUtils;

import java.util.List;

public class FavoriteCourseAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * May be null; getCount then reports 0.
     */
    private List<CollectEntity.DataBean.ListBean> mData;

    public FavoriteCourseAdapter(Context pContext, List<CollectEntity.DataBean.ListBean> subjectsList) {
        mContext = pContext;
        this.mData = subjectsList;
        this.mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates and caches the child views only for a new row; recycled rows take the holder
        // from their tag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.lv_favorite_course_item, null);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.tv_course_item_title = (TextView) convertView.findViewById(R.id.tv_course_item_title);
            viewHolder.iv_course_item_content = (TextView) convertView.findViewById(R.id.iv_course_item_content);
            viewHolder.iv_course_item = (ImageView) convertView.findViewById(R.id.iv_course_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        viewHolder.tv_course_item_title.setText(mData.get(position).getTitle());
        viewHolder.iv_course_item_content.setText(mData.get(position).getSummary());

        String logo = mData.get(position).getLogo();

        //拿到课件类型
        String type = "";
        // The extension is the text after the last dot, so "a/b/lesson.pdf" gives "pdf"; with no
        // dot lastIndexOf is -1 and the whole URL is kept. A null URL throws inside the try and
        // leaves the type empty.
        try {
            String cwurl = mData.get(position).getCwurl();
            LogUtils.w("cwurl：" + cwurl);
            type = cwurl.substring(cwurl.lastIndexOf(".") + 1);
        } catch (Exception e) {
            type = "";
        }
        LogUtils.w("课件类型：" + type + "=====课件logo" + logo);

        // islive must be non-null, since setIcon calls equals on it.
        setIcon(viewHolder.iv_course_item, logo, type, mData.get(position).getIslive());

        // The dateline string is parsed as a long here; a non-numeric value throws
        // NumberFormatException, which nothing in this method catches.
        String date = DataUtils.formatDate(Long.parseLong(mData.get(position).getDateline()));
        if (needTitle(position)) {
            viewHolder.title.setText(date);
            viewHolder.title.setVisibility(View.VISIBLE);
        } else {
            viewHolder.title.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Live items and items with a logo load the logo with the no-support icon as placeholder. Only
     * non-live items with an empty logo fall back to a bundled icon chosen by extension: "docx"
     * gets the word icon, "xls" the exe_default_icon drawable. Matching is case-sensitive, so
     * "PDF" falls to the default.
     */
    private void setIcon(ImageView iv_course_item, String logo, String type, String islive) {
        if (islive.equals("1")) {
            Glide.with(mContext).load(logo).dontAnimate().placeholder(R.drawable.no_support_default_icon).into(iv_course_item);
        } else {
            if (TextUtils.isEmpty(logo)) {
                if ("mp3".equals(type)) {
                    Glide.with(mContext).load(R.drawable.mp3_default_icon).dontAnimate().into(iv_course_item);
                } else if ("doc".equals(type) || "docx".equals(type) || "wps".equals(type)) {
                    Glide.with(mContext).load(R.drawable.word_default_icon).dontAnimate().into(iv_course_item);
                } else if ("pdf".equals(type)) {
                    Glide.with(mContext).load(R.drawable.pdf_default_icon).dontAnimate().into(iv_course_item);
                } else if ("ppt".equals(type) || "pptx".equals(type)) {
                    Glide.with(mContext).load(R.drawable.ppt_default_icon).dontAnimate().into(iv_course_item);
                } else if ("excel".equals(type) || "xls".equals(type)) {
                    Glide.with(mContext).load(R.drawable.exe_default_icon).dontAnimate().into(iv_course_item);
                } else if ("jpg".equals(type) || "jpeg".equals(type) || "png".equals(type) || "gif".equals(type)) {
                    Glide.with(mContext).load(R.drawable.no_support_default_icon).dontAnimate().into(iv_course_item);
                } else if ("swf".equals(type) || "ebhp".equals(type) || "zip".equals(type) || "rar".equals(type) || "7z".equals(type)) {
                    Glide.with(mContext).load(R.drawable.no_support_default_icon).dontAnimate().into(iv_course_item);
                } else {
                    Glide.with(mContext).load(R.drawable.no_support_default_icon).dontAnimate().into(iv_course_item);
                }
            } else {
                Glide.with(mContext).load(logo).dontAnimate().placeholder(R.drawable.no_support_default_icon).into(iv_course_item);
            }
        }
    }

    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null past the end of the list instead of throwing.
        return mData != null && position < getCount() ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids do not follow an item when the list is replaced.
        return position;
    }

    /**
     * Position 0 always gets a header; any later row gets one only when its formatted dateline
     * differs from the previous row's. Both datelines are parsed on every call, so the same number
     * format rule holds here.
     */
    private boolean needTitle(int position) {
        boolean ret = false;
        if (position == 0) {
            ret = true;
        } else if (position < 0) {
            ret = false;
        } else {
            String currentSname = DataUtils.formatDate(Long.parseLong(mData.get(position).getDateline()));
            String previousSname = DataUtils.formatDate(Long.parseLong(mData.get(position - 1).getDateline()));
            if (currentSname != null && previousSname != null) {
                ret = !currentSname.equals(previousSname);
            }
        }
        return ret;
    }

    private class ViewHolder {
        TextView title;
        TextView tv_course_item_title;
        TextView iv_course_item_content;
        ImageView iv_course_item;
    }

    /**
     * Stores the given list itself as the new data and redraws.
     */
    public void setDataRefresh(List<CollectEntity.DataBean.ListBean> favoriteCourseList) {
        mData = favoriteCourseList;
        notifyDataSetChanged();
    }
}
