/*
 * Shows a student's course categories as rows with a cover image and name, and opens the category
 * detail screen on tap. setData must be called before any rows appear: it drops every entry whose
 * fid is "0" from the given list in place, stores that same list and asks the view to refresh.
 * getView then reads the filtered list by position, picks either the remote image or a local
 * no-picture drawable, and attaches a click listener carrying the row's name and fid.
 */
package com.privomex.android.adpter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.privomex.android.R;
import com.privomex.android.bean.StudentCourseBean;
import com.privomex.android.ui.StudentDetailTypeCourseActivity;

import java.util.List;

public class StudentHomePageAdapter extends BaseAdapter {

    private Context mContext;
    private List<StudentCourseBean> mListData;
    private final LayoutInflater inflater;

    /**
     * Leaves the data null, so getCount reports 0 rows until setData is called.
     */
    public StudentHomePageAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The passed list is modified directly, so the caller's own list also loses the removed
     * entries; it must be non-null. Example: fids [0, 0, 5] — index 0 is removed, i drops back to
     * 0, the second 0 is removed, then 5 is kept, leaving one entry.
     */
    public void setData(List<StudentCourseBean> listData) {
        Log.i("test", "之前的数目" + listData.size());
        for (int i = 0; i < listData.size(); i++) {
            String fid = listData.get(i).getFid();
            String name = listData.get(i).getName();
            Log.i("test", "fid" + fid + "=========name" + name);
            if ("0".equals(fid)) {
                listData.remove(i);
                // the next element has moved into index i
                i--;
            }
        }
        Log.i("test", "之后的数目" + listData.size());
        mListData = listData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mListData == null ? 0 : mListData.size();
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StudentCourseViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_home_course, parent, false);
            viewHolder = new StudentCourseViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (StudentCourseViewHolder) convertView.getTag();
        }
        StudentCourseBean courseBean = mListData.get(position);
        viewHolder.tvCourseName.setText(courseBean.getName());
        Log.i("test", "face" + courseBean.getFace());
        String img = courseBean.getFace();
        //从url中取最后的名字。
        String number = img.substring(img.lastIndexOf("/") + 1);
        // Typed Object so it can hold either the URL string or the integer drawable id that is
        // passed to Glide.
        Object u = img;
        if ("nopic.jpg".equals(number)) {
            u = R.drawable.icon_no_picture_no_corner__bg;
        }
        Glide.with(mContext)
                .load(u)
                .placeholder(R.drawable.icon_no_picture_no_corner__bg)
                .into(viewHolder.imageView);
        final String name = courseBean.getName();
        final String fid = courseBean.getFid();
        // Name and fid are copied into final locals so the listener sends this bind's values; a
        // recycled row gets a fresh listener.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, StudentDetailTypeCourseActivity.class);
                intent.putExtra("name", name);
                intent.putExtra("fid", fid);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Looks up the image and name views once in its constructor; the adapter keeps the holder as
     * the row's tag.
     */
    class StudentCourseViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView tvCourseName;

        public StudentCourseViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_course);
            tvCourseName = (TextView) itemView.findViewById(R.id.tv_course_name);
        }
    }
}
