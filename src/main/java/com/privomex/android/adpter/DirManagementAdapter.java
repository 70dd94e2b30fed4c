/*
 * Shows a folder's chapters as rows of their names in item_dir_management. The row whose position
 * equals selection gets the selected colour and every other row the normal one. setData and
 * setSelection each trigger a full redraw.
 */
package com.privomex.android.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privomex.android.R;
import com.privomex.android.bean.CourseDirBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 目录管理的目录列表适配器
 */
public class DirManagementAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Kept by reference, so a reorder or removal the caller makes in the list it passed shows on the
     * next notifyDataSetChanged.
     */
    private List<CourseDirBean> data = new ArrayList<>();
    /**
     * The highlighted row; -1 highlights none.
     */
    private int selection = -1;

    public DirManagementAdapter(Context context) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setData(List<CourseDirBean> data) {
        // A null list becomes an empty one, so getCount and getView never see null.
        this.data = data == null ? new ArrayList<CourseDirBean>() : data;
        notifyDataSetChanged();
    }

    public List<CourseDirBean> getData() {
        // Returns the live list, so edits made through it change what the adapter shows once
        // notifyDataSetChanged runs.
        return data;
    }

    public void setSelection(int selection) {
        // Any value outside the row range, not only -1, highlights nothing. The full redraw
        // repaints both the old and the new row.
        this.selection = selection;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_dir_management, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvDirName = (TextView) convertView.findViewById(R.id.tv_dir_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvDirName.setText(data.get(position).getSname());
        // The background is set on every bind, in both cases, so a recycled view does not keep an
        // old highlight.
        convertView.setBackgroundColor(mContext.getResources().getColor(
                position == selection ? R.color.dir_item_selected : R.color.dir_item_normal));
        return convertView;
    }

    static class ViewHolder {
        private TextView tvDirName;
    }
}
