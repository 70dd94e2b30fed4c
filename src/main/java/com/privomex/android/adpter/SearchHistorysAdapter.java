/*
 * Lists cached search entries and shows only each ClassRoomsEntity's search key, in the course
 * item layout. A holder stored in the view tag lets recycled rows skip the view lookup.
 */
package com.privomex.android.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privomex.android.R;
import com.privomex.android.entity.ClassRoomsEntity;

import java.util.List;

/**
 * 搜索页面的搜索缓存适配器
 */
public class SearchHistorysAdapter extends BaseAdapter{
    private Context mContext;
    private LayoutInflater inflater;
    private List<ClassRoomsEntity> mCacheClassRoomsEntitys;

    public SearchHistorysAdapter(Context context , List<ClassRoomsEntity> mCacheClassRoomsEntitys){
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.mCacheClassRoomsEntitys = mCacheClassRoomsEntitys;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return mCacheClassRoomsEntitys == null ? 0 : mCacheClassRoomsEntitys.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this has no null or bounds check, so the list must be set and the
        // position must lie between 0 and getCount()-1.
        return mCacheClassRoomsEntitys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CourseViewHolder viewHolder;
        if (convertView == null) {
            // Passing the parent with false lets the inflated row take layout params from the list
            // without being attached to it.
            convertView = inflater.inflate(R.layout.item_home_course, parent, false);
            viewHolder = new CourseViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CourseViewHolder) convertView.getTag();
        }

        ClassRoomsEntity roomsEntity = mCacheClassRoomsEntitys.get(position);
        viewHolder.tvCourseName.setText(roomsEntity.getSearchKey());
        return convertView;
    }
    /**
     * Caches the single text view that getView fills with the search key.
     */
    class CourseViewHolder {
        private TextView tvCourseName;
        public CourseViewHolder(View itemView) {
            tvCourseName = (TextView) itemView.findViewById(R.id.tv_course_name);
        }
    }
}
