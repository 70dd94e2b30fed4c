/*
 * Backs the classroom search results list. Each row shows the entry's face image loaded with
 * Glide, its rname, and its summary rendered from HTML. A tap on the row reports the position to a
 * listener. The list is held by reference from the constructor or setDataRefresh, and a null list
 * counts as empty.
 */
package com.privomex.android.adpter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.privomex.android.R;
import com.privomex.android.entity.SearchClassroomListEntity;
import com.privomex.android.util.LogUtils;

import java.util.List;

/**
 * 搜索教室适配器
 */
public class SearchClassRoomsAdapter extends BaseAdapter{
    private Context mContext;
    private List<SearchClassroomListEntity.DataBean> mClassroomList;
    private LayoutInflater mLayoutInflater;

    /**
     * The type is SelectSchoolAdapter's listener interface. The nested interface of the same shape
     * declared below is a different type and is not accepted by setOnItemClickListener.
     */
    private SelectSchoolAdapter.OnItemClickListener onItemClickListener;
    public SearchClassRoomsAdapter(Context pContext, List<SearchClassroomListEntity.DataBean> mClassroomList){
        this.mContext = pContext;
        this.mClassroomList = mClassroomList;
        this.mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mClassroomList != null? mClassroomList.size():0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null when there is no list or the position is at or past the end.
        return mClassroomList != null && position < getCount() ? mClassroomList.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // The holder is kept in the view's tag, so a recycled row reuses its looked-up views.
        if (convertView == null){
            convertView = mLayoutInflater.inflate(R.layout.item_search_school, null);
            viewHolder = new ViewHolder();
            viewHolder.ll_item_container = (LinearLayout)convertView.findViewById(R.id.ll_item_container);
            viewHolder.ivSchoolFace = (ImageView)convertView.findViewById(R.id.iv_select_school_face);
            viewHolder.tvSchool = (TextView)convertView.findViewById(R.id.tv_school);
            viewHolder.tvProfit = (TextView)convertView.findViewById(R.id.tv_profit);
            viewHolder.ivEnterSchool = (ImageView)convertView.findViewById(R.id.iv_enter_school);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        final SearchClassroomListEntity.DataBean classEntity = mClassroomList.get(position);
        // Glide's into() replaces any earlier load aimed at this recycled ImageView, so an old
        // face image cannot land on a new row.
        Glide.with(mContext).load(classEntity.getFace()).dontAnimate().fitCenter().into(viewHolder.ivSchoolFace);
        viewHolder.tvSchool.setText(classEntity.getRname());
        final String summary = classEntity.getSummary();
        // An empty summary clears tvProfit, so a recycled view does not keep the text it showed
        // before.
        if (!TextUtils.isEmpty(summary)){
            LogUtils.w(" --: " + summary);
            // Html.fromHtml turns markup in the summary into styled text, rather than showing the
            // tags as written.
            viewHolder.tvProfit.setText(Html.fromHtml(summary));
        } else {
            viewHolder.tvProfit.setText("");
        }
        // The whole row is clickable, and the listener is rebuilt on each bind so the position
        // matches the current row. Taps are ignored while no listener is set.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null){
                    onItemClickListener.onItemClickListener(position);
                }
            }
        });
        return convertView;
    }

    public void setOnItemClickListener(SelectSchoolAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private class ViewHolder{
        public LinearLayout ll_item_container;
        public ImageView ivSchoolFace;
        public TextView tvSchool;
        public TextView tvProfit;
        public ImageView ivEnterSchool;
    }
    public interface OnItemClickListener{
        void onItemClickListener(int position);
    }

    /**
     * Keeps the caller's list without copying it, so later changes to that list show up at the
     * next refresh.
     */
    public void setDataRefresh(List<SearchClassroomListEntity.DataBean> mClassroomList){
        this.mClassroomList = mClassroomList;
        notifyDataSetChanged();
    }
}
