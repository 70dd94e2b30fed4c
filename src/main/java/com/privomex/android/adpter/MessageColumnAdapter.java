/*
 * Lists notices. Each row shows a title, a plain-text preview of the message and, when needed, a
 * date header. needTitle compares the date string of each notice with the one before it, so a
 * header appears only at the first row of each group. Tapping a row opens MessageDetailActivity
 * with the notice serialized under the "NoticeListEntity" key. The list is held by reference and
 * swapped by setDataRefresh.
 */
package com.privomex.android.adpter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privomex.android.R;
import com.privomex.android.entity.NoticeListEntity;
import com.privomex.android.ui.MessageDetailActivity;
import com.privomex.android.util.Utils;

import java.util.ArrayList;

/**
 * -通知公告分栏适配器
 */

public class MessageColumnAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private ArrayList<NoticeListEntity.DataBean.ListBean> mData;


    public MessageColumnAdapter(Context pContext, ArrayList<NoticeListEntity.DataBean.ListBean> beanArrayList) {

        this.mContext = pContext;
        this.mData = beanArrayList;
        this.mLayoutInflater = LayoutInflater.from(mContext);

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.lv_messagecolumn_item, null);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.tv_course_item_title = (TextView) convertView.findViewById(R.id.tv_course_item_title);
            viewHolder.iv_course_item_content = (TextView) convertView.findViewById(R.id.iv_course_item_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The preview has HTML stripped through SelectSchoolAdapter.StripHT and "&nbsp;" turned
        // into two spaces. If the result is empty or the message is missing, it falls back to the
        // "请点击查看" prompt.
        String message = "";
        String message1 = mData.get(position).getMessage();
        if (!TextUtils.isEmpty(message1)) {
            message = SelectSchoolAdapter.StripHT(message1);
        }
        if (TextUtils.isEmpty(message)) {
            viewHolder.iv_course_item_content.setText("请点击查看");
        } else {
            if (message.contains("&nbsp;")) {
                message = message.replaceAll("&nbsp;", "  ");
            }
            viewHolder.iv_course_item_content.setText(message);
        }

        viewHolder.tv_course_item_title.setText(mData.get(position).getTitle());
        // The header text uses the false form of Utils.getTime, while needTitle groups rows by the
        // true form, so display and grouping can use different formats.
        String title = Utils.getTime((mData.get(position).getDateline()) + "", false);
        if (needTitle(position)) {
            viewHolder.title.setText(title);
            viewHolder.title.setVisibility(View.VISIBLE);
        } else {
            viewHolder.title.setVisibility(View.GONE);
        }
        // Set again on every bind so a recycled view opens the notice for its current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MessageDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("NoticeListEntity", mData.get(position));
                intent.putExtras(bundle);
                mContext.startActivity(intent);

            }
        });

        return convertView;
    }

    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of throwing when there is no data or the position is at or past the
        // count.
        return mData != null && position < getCount() ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    private class ViewHolder {
        TextView title;
        TextView tv_course_item_title;
        TextView iv_course_item_content;
    }
    // 判断当前item与上一个item的时间是否不同，不同则显示分组标题
    private boolean needTitle(int position) {

        boolean flag = false;
        // Position 0 always gets a header, so the list never starts without one.
        if (position == 0) {// 第一个必须有
            return true;
        } else {
            if (position < 0) {// 异常
                return false;
            }
        }
        String currentSname = Utils.getTime(mData.get(position).getDateline() + "", true);
        String previousSname = Utils.getTime((mData.get(position - 1).getDateline() + ""), true);
        // If either formatted time is null, flag stays false and no header is shown.
        if (currentSname != null && previousSname != null) {
            flag = !currentSname
                    .equals(previousSname);
        }
        return flag;

    }

    /**
     * 刷新数据
     */
    public void setDataRefresh(ArrayList<NoticeListEntity.DataBean.ListBean> dataBeenRefreshList) {
        // A null list is accepted and makes getCount return 0.
        this.mData = dataBeenRefreshList;
        notifyDataSetChanged();
    }

}
