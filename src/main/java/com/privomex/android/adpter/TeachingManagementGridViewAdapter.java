/*
 * Fills a grid with at most the first four courses of one group, each cell showing a rounded cover
 * image, the folder name and a courseware count, and opens the folder detail screen on tap. The
 * constructor decides the shown items once. getView recycles cells through a tagged ViewHolder,
 * delegates image and text binding to setView, and attaches the click listener. setView loads the
 * cover as a bitmap and swaps it for a rounded-corner drawable once it has loaded.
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

import java.util.ArrayList;
import java.util.List;

public class TeachingManagementGridViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<CourseBean> courseList;
    private final LayoutInflater inflater;
    /**
     * Starts as an empty list and is either filled with the first four courses or replaced by the
     * given list itself.
     */
    private List<CourseBean> currentList = new ArrayList<>();

    public TeachingManagementGridViewAdapter(Context context, List<CourseBean> courseList) {
        this.mContext = context;
        this.courseList = courseList;
        inflater = LayoutInflater.from(mContext);
        // Example: seven courses copy indices 0 to 3 into currentList, while three courses make
        // currentList the very same list object, so later changes to it show here too. courseList
        // must be non-null.
        if (courseList.size() > 4) {
            for (int i = 0; i < 4; i++) {
                currentList.add(courseList.get(i));
            }
        } else {
            currentList = courseList;
        }
    }

    @Override
    public int getCount() {
        if (currentList == null) {
            return 0;
        } else {
            return currentList.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return currentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // View.inflate with a null root gives a cell without a parent's layout parameters; the
            // holder is built once per new cell.
            convertView = View.inflate(mContext, R.layout.item_gridview_teaching_course, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
         } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //获取当前条目数据，设置视图
        CourseBean courseBean = currentList.get(position);
        final String folderid = courseBean.getFolderid();
        final String foldername = courseBean.getFoldername();
        LogUtils.i("--folderid:" + folderid + "   / foldername:" + foldername);
        //设置界面视图
        setView(viewHolder, courseBean);
        // A new listener on each bind keeps a recycled cell pointing at its current course; the
        // folder id and name are final locals captured by it.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DetailTypeCourseActivity.class);
                // The new task flag lets the start succeed when mContext is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("folderid", folderid);
                intent.putExtra("foldername", foldername);
                mContext.startActivity(intent);
            }//点击进入详情Activity
        });

        return convertView;
    }

    /**
     * 设置图片等视图。
     *
     * @param viewHolder
     * @param courseBean
     */
    private void setView(final ViewHolder viewHolder, CourseBean courseBean) {
        // asBitmap makes Glide hand a Bitmap to the target below; the same drawable serves as both
        // placeholder and error image, and DiskCacheStrategy.ALL caches both the source and the
        // resized result.
        Glide.with(mContext)
                .load(courseBean.getImg())
                .asBitmap()
                .placeholder(R.drawable.icon_no_picture_bg)
                .error(R.drawable.icon_no_picture_bg)
                .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存策略这个属性，同时缓存全部版本的：缓存原始尺寸的图＋缓存经过调整解析度的图。
                .into(new BitmapImageViewTarget(viewHolder.ivCourse) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // The super call shows the plain bitmap first; it is then replaced by a
                        // rounded copy on the same ImageView.
                        super.setResource(resource);
                        // 设置Bitmap Drawable的圆角
                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(EbhApplication.context.getResources(), resource);
                        // The radius is in pixels, so the visible rounding varies with screen
                        // density.
                        circularBitmapDrawable.setCornerRadius(20);//设置圆角曲率
                        viewHolder.ivCourse.setImageDrawable(circularBitmapDrawable);

                    }
                });

        viewHolder.tvCourse.setText(courseBean.getFoldername());
        // The count is shown with a fixed suffix appended to it.
        viewHolder.tvTotal.setText(courseBean.getCoursewarenum() + "课件");
    }

    class ViewHolder {
        private ImageView ivCourse;
        private TextView tvCourse;
        private TextView tvTotal;

        public ViewHolder(View convertView) {
            ivCourse = (ImageView) convertView.findViewById(R.id.iv_course);
            tvCourse = (TextView) convertView.findViewById(R.id.tv_course);
            tvTotal = (TextView) convertView.findViewById(R.id.tv_total_course);
        }
    }
}
