/*
 * Binds a list of ServiceBean entries to grid cells from item_service_grid, with each entry's
 * drawable resource as the icon and its name as the label. Cell views are reused through a
 * ViewHolder kept in the view's tag.
 */
package com.privomex.android.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privomex.android.R;
import com.privomex.android.bean.ServiceBean;

import java.util.List;

/**
 * The service grid: one cell per ServiceBean, its icon above its name.
 */
public class ServiceFragmentAdapter extends BaseAdapter {
    private Context mContext;
    private List<ServiceBean> lists;
    private final LayoutInflater inflater;

    public ServiceFragmentAdapter(Context context, List<ServiceBean> lists) {
        this.mContext = context;
        // The list is kept by reference and has no setter, so changes to it need a
        // notifyDataSetChanged from the caller before they appear.
        this.lists = lists;
        this.inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return lists == null ? 0 : lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflating against the parent without attaching lets the grid's layout params apply
            // to the cell.
            convertView = inflater.inflate(R.layout.item_service_grid, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_service_icon);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_service_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ServiceBean serviceBean = lists.get(position);
        viewHolder.ivIcon.setImageResource(serviceBean.drawRes);
        viewHolder.tvName.setText(serviceBean.name);
        return convertView;
    }

    class ViewHolder {
        private ImageView ivIcon;
        private TextView tvName;
    }
}
