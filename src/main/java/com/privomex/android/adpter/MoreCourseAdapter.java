/*
 * Fills a grid of courses. Each cell shows a cover image with rounded corners, the folder name and
 * its courseware count followed by "课件". Tapping a cell starts DetailTypeCourseActivity and passes
 * the course's folderid and foldername as extras. Views are reused through a ViewHolder stored in
 * each cell's tag, and setView does all the binding.
 */
package com.privomex.android.adpter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.privomex.android.EbhApplication;
import com.privomex.android.R;
import com.privomex.android.bean.CourseBean;
import com.privomex.android.ui.DetailTypeCourseActivity;
import com.privomex.android.util.LogUtils;

import java.util.List;

/**
 * 更多课程页面的适配器
 */

public class MoreCourseAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference as passed in; a null list gives a count of zero.
     */
    private List<CourseBean> courseBeanList;//课程列表

    private final LayoutInflater inflater;

    public MoreCourseAdapter(Context context, List<CourseBean> courseBeanList) {
        super();
        mContext = context;
        this.courseBeanList = courseBeanList;
        this.inflater = LayoutInflater.from(mContext);
    }


    @Override
    public int getCount() {

        return courseBeanList == null ? 0 : courseBeanList.size();
    }

    @Override
    public Object getItem(int position) {

        return courseBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_gridview_teaching_course, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // folderid and foldername are captured as finals so the click listener made for this bind
        // sends this row's values.
        final CourseBean courseBean = courseBeanList.get(position);
        final String folderid = courseBean.getFolderid();
        final String foldername = courseBean.getFoldername();
        LogUtils.i("--folderid:" + folderid + "   / foldername:" + foldername);

        setView(viewHolder,courseBean);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转课程详情页面，传递参数folderid
                Intent intent = new Intent(mContext, DetailTypeCourseActivity.class);
                // NEW_TASK lets startActivity work when mContext is not an Activity, such as an
                // application context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("folderid", folderid);
                intent.putExtra("foldername", foldername);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    private void setView(final ViewHolder viewHolder, CourseBean courseBean) {
        // The same drawable serves as placeholder and error image. DiskCacheStrategy.ALL caches
        // both the source and the decoded result.
        Glide.with(mContext).load(courseBean.getImg()).asBitmap().placeholder(R.drawable.icon_no_picture_bg).
                error(R.drawable.icon_no_picture_bg).diskCacheStrategy(DiskCacheStrategy.ALL).into(new BitmapImageViewTarget(viewHolder.ivCourse) {
            @Override
            protected void setResource(Bitmap resource) {
                // super.setResource shows the plain bitmap first, and it is then replaced right
                // away with a rounded copy.
                super.setResource(resource);
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(EbhApplication.context.getResources(), resource);
                // The corner radius is in pixels, so it looks smaller on denser screens.
                circularBitmapDrawable.setCornerRadius(10);
                viewHolder.ivCourse.setImageDrawable(circularBitmapDrawable);
            }
        });
        viewHolder.tvCourse.setText(courseBean.getFoldername());
        // The count is joined straight to the suffix, so 12 shows as "12课件".
        viewHolder.tvTotal.setText(courseBean.getCoursewarenum() + "课件");
    }


    class ViewHolder {
        private ImageView ivCourse;
        private TextView tvCourse;
        private TextView tvTotal;

        /**
         * Looks up the three views once per inflated cell so later binds skip findViewById.
         */
        public ViewHolder(View convertView) {
            ivCourse = (ImageView) convertView.findViewById(R.id.iv_course);
            tvCourse = (TextView) convertView.findViewById(R.id.tv_course);
            tvTotal = (TextView) convertView.findViewById(R.id.tv_total_course);
        }
    }
}
