/*
 * Binds exam entries to rows of an Android list, showing each exam's type marker, subject,
 * publisher's real name, time limit, total score, first linked relation name, deadline time and an
 * action label with a coloured background. Two lists are used side by side by position: mData
 * holds the exam entries and statusList holds per-row status records, so setData and setStatus
 * must both be called, with statusList at least as long as mData, before rows are drawn. Rows
 * reuse an inflated layout whose child views are cached in a ViewHolder stored in the view's tag.
 * A date header appears above a row only when its formatted deadline date differs from the row
 * before it, which groups rows by day.
 */
package com.privomex.android.adpter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privomex.android.R;
import com.privomex.android.entity.ExamListEntity;
import com.privomex.android.entity.HomeWorkItem;
import com.privomex.android.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class Examv2listAdapter extends BaseAdapter {
    public static final int CONSTAT_UPDATE_OPEN_STATUS = 0x21;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private int status = -1;
    /**
     * Null until setData is called; getCount then reports 0, so getView is not reached.
     */
    private List<ExamListEntity.DataBean.ListBean> mData;
    /**
     * Read by the same position as mData, so entry i here must describe exam i there.
     */
    private List<HomeWorkItem> statusList;

    public Examv2listAdapter(Context pContext) {
        mContext = pContext;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A fresh row is inflated only when no recycled view is offered; the holder kept in the
        // tag lets later binds skip the findViewById lookups.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.lv_list_examv_item, null);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.tv_test_estype = (TextView) convertView.findViewById(R.id.tv_test_estype);
            viewHolder.tv_course_item_title = (TextView) convertView.findViewById(R.id.tv_course_item_title);
            viewHolder.tv_course_item_hour = (TextView) convertView.findViewById(R.id.tv_course_item_hour);
            viewHolder.iv_course_item_put_name = (TextView) convertView.findViewById(R.id.iv_course_item_put_name);
            viewHolder.tv_ans_sum = (TextView) convertView.findViewById(R.id.tv_ans_sum);
            viewHolder.iv_course_item_put_time = (TextView) convertView.findViewById(R.id.iv_course_item_put_time);
            viewHolder.iv_course_item_link_open = (TextView) convertView.findViewById(R.id.iv_course_item_link_open);
            viewHolder.iv_course_item_link_course = (TextView) convertView.findViewById(R.id.iv_course_item_link_course);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String etypew;

        // etype must be non-null because equals is called on it; every value other than "COMMON"
        // gets the second marker.
        if (mData.get(position).getExam().getEtype().equals("COMMON")) {
            etypew = "普";
        } else {
            etypew = "智";
        }

        int limittime = mData.get(position).getExam().getLimittime();

        viewHolder.tv_test_estype.setText(etypew);
        viewHolder.tv_course_item_title.setText(mData.get(position).getExam().getEsubject());
        viewHolder.iv_course_item_put_name.setText(mData.get(position).getUserInfo().getRealname());
        // A limit of 0 or below shows the unlimited label, while 45 shows "45分钟".
        viewHolder.iv_course_item_put_time.setText(limittime <= 0 ? "不限时" : limittime + "分钟");
        viewHolder.tv_ans_sum.setText(mData.get(position).getExam().getExamtotalscore() + "");
        // relationSet must hold at least one element, and only the first one's name is shown.
        viewHolder.iv_course_item_link_course.setText(mData.get(position).getExam().getRelationSet().get(0).getRelationname());

        //作业时间
        long datelineStr = mData.get(position).getExam().getDateline();
        // The dateline is passed to Utils.getTime as its decimal string form.
        String time = Utils.getTime(datelineStr + "", false);
        viewHolder.tv_course_item_hour.setText(time);
        String date = Utils.formatDate(mData.get(position).getExam().getDateline());
        if (needTitle(position)) {
            viewHolder.title.setText(date);
            viewHolder.title.setVisibility(View.VISIBLE);
        } else {
            viewHolder.title.setVisibility(View.GONE);
        }

        //待完成/已完成
        int status_text = statusList.get(position).getStatus();
        // The checks run in a fixed order: an exam whose start time is still after nowtime is
        // shown as pending whatever its status, so start 100 with now 50 is pending even with
        // status 1. Status 1 is checked before expiry, and an end time of 0 never counts as
        // expired.
        if (mData.get(position).getExam().getExamstarttime() > mData.get(position).getExam().getNowtime()) {
            viewHolder.iv_course_item_link_open.setText("待开放");
            viewHolder.iv_course_item_link_open.setBackground(mContext.getResources().getDrawable(R.drawable.status_gray_cor));
        } else if (status_text == 1) {
            viewHolder.iv_course_item_link_open.setText("查看");
            viewHolder.iv_course_item_link_open.setBackground(mContext.getResources().getDrawable(R.drawable.status_green_cor));
        } else if (mData.get(position).getExam().getExamendtime() > 0 && mData.get(position).getExam().getExamendtime() < mData.get(position).getExam().getNowtime()) {
            viewHolder.iv_course_item_link_open.setText("已过期");
            viewHolder.iv_course_item_link_open.setBackground(mContext.getResources().getDrawable(R.drawable.status_gray_cor));
        } else if (status_text == 0) {
            viewHolder.iv_course_item_link_open.setText("继续做");
            viewHolder.iv_course_item_link_open.setBackground(mContext.getResources().getDrawable(R.drawable.status_yellow_cor));
        } else {
            // Reached for any status other than 0 or 1 on an exam that has started and has not
            // expired.
            viewHolder.iv_course_item_link_open.setBackground(mContext.getResources().getDrawable(R.drawable.status_blue_cor));
            viewHolder.iv_course_item_link_open.setText("打开");
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for positions past the end instead of throwing.
        return mData != null && position < getCount() ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so ids change whenever setData reorders the list.
        return position;
    }

    /**
     * Caches the row's text views so a recycled row can be rebound without searching its layout
     * again.
     */
    public static class ViewHolder {
        TextView title;
        TextView tv_test_estype;
        TextView tv_course_item_hour;
        TextView tv_course_item_title;
        TextView iv_course_item_link_course;
        public TextView iv_course_item_link_open;
        TextView iv_course_item_put_name;
        TextView iv_course_item_put_time;
        TextView tv_ans_sum;
    }

    /**
     * Position 0 always gets a header; later rows get one only when their formatted dateline
     * differs from the previous row's, so two rows that format to the same day share one header
     * above the first. If either formatted value is null no header is shown.
     */
    private boolean needTitle(int position) {
        boolean ret = false;
        if (position == 0) {
            ret = true;
        } else if (position < 0) {
            ret = false;
        } else {
            String currentSname = Utils.formatDate(mData.get(position).getExam().getDateline());
            String previousSname = Utils.formatDate(mData.get(position - 1).getExam().getDateline());
            if (currentSname != null && previousSname != null) {
                ret = !currentSname.equals(previousSname);
            }
        }
        return ret;
    }

    /**
     * Stores the caller's list itself and asks the list view to redraw.
     */
    public void setData(ArrayList<ExamListEntity.DataBean.ListBean> homeWorkList) {
        mData = homeWorkList;
        notifyDataSetChanged();
    }

    /**
     * Replaces the per-row status list and redraws, so labels follow the new statuses.
     */
    public void setStatus(List<HomeWorkItem> list) {
        statusList = list;
        notifyDataSetChanged();
    }
}
