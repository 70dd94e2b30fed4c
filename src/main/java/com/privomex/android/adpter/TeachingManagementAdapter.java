/*
 * Builds one list in which each course group takes two consecutive rows: a title row and, below
 * it, a grid row holding up to four of that group's courses. setData supplies the group lists and
 * titles as two parallel lists; position / 2 picks the group for both row kinds, and the parity of
 * position picks the kind. The title row shows a "more" control only when the group has more than
 * four courses, and tapping it opens a screen with the whole group. The grid row hands the group
 * to a new TeachingManagementGridViewAdapter, which trims the display to four, so the control
 * appears exactly when courses are hidden.
 */
package com.privomex.android.adpter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welberia.ebanhui_android.wedigt.MyGridView;
import com.privomex.android.R;
import com.privomex.android.bean.CourseBean;
import com.privomex.android.ui.MoreCourseActivity;
import com.privomex.android.util.LogUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 课程管理
 */
public class TeachingManagementAdapter extends BaseAdapter {

    private Context mContext;
    private List<List<CourseBean>> teachingManagementBeenLists;
    private List<String> titleList;

    /**
     * View type ids must stay below TYPE_TOTAL, because getViewTypeCount reports it as the number
     * of distinct row types to recycle separately.
     */
    private final static int TYPE_TITLE = 0;
    private final static int TYPE_ITEM = 1;
    private final static int TYPE_TOTAL = 2;
    private final LayoutInflater inflater;

    public TeachingManagementAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Reporting two types makes the list recycle title rows only into title positions and grid
     * rows only into grid positions, which is what lets the tag casts in getView succeed.
     */
    @Override
    public int getViewTypeCount() {
        return TYPE_TOTAL;
    }

    /**
     * 分为两项：标题、课程，依此交替排列
     */
    @Override
    public int getItemViewType(int position) {
        // Example: position 4 is the title of group 2 and position 5 is that group's grid.
        return position % 2 == 0 ? TYPE_TITLE : TYPE_ITEM;//角标为偶数，则是标题
    }

    @Override
    public int getCount() {
        // The sum equals twice the group count only when titleList has the same length; titleList
        // must be non-null whenever the group list is.
        return teachingManagementBeenLists == null ? 0
                : teachingManagementBeenLists.size() + titleList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns a String for title rows and a List of CourseBean for grid rows, so callers must
        // check the position's parity before casting.
        return position % 2 == 0 ? titleList.get(position / 2)
                : teachingManagementBeenLists.get(position / 2);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        TitleHolder titleHolder = null;
        CourseHolder courseHolder = null;
        //获取当前条目的type
        int itemViewType = getItemViewType(position);
        if (convertView == null) {
            switch (itemViewType) {
                case TYPE_TITLE:
                    convertView = inflater.inflate(R.layout.item_teaching_title, parent, false);
                    titleHolder = new TitleHolder();
                    titleHolder.tvCourseTitle = (TextView) convertView.findViewById(R.id.tv_course_title);
                    titleHolder.llShowMore = (LinearLayout) convertView.findViewById(R.id.ll_show_more);
                    titleHolder.tvMore = (TextView) convertView.findViewById(R.id.tv_more);
                    titleHolder.ivMore = (ImageView) convertView.findViewById(R.id.iv_more);
                    break;
                case TYPE_ITEM:
                    // Inflated without a parent, so layout parameters on the grid row's root
                    // element in XML are not applied, unlike the title row above.
                    convertView = inflater.inflate(R.layout.item_teaching_course, null);
                    courseHolder = new CourseHolder();
                    courseHolder.gvCourse = (MyGridView) convertView.findViewById(R.id.mgv_teaching_course);
                    break;
            }

            // Tagging is done in a second switch after the holder is built; either way each new
            // row carries the holder that matches its type.
            switch (itemViewType) {
                case TYPE_TITLE:
                    convertView.setTag(titleHolder);
                    break;
                case TYPE_ITEM:
                    convertView.setTag(courseHolder);
                    break;
            }
        } else {
            switch (itemViewType) {
                case TYPE_TITLE:
                    titleHolder = (TitleHolder) convertView.getTag();
                    break;
                case TYPE_ITEM:
                    courseHolder = (CourseHolder) convertView.getTag();
                    break;
            }
        }
        //设置数据
        switch (itemViewType) {
            case TYPE_TITLE:
                LogUtils.i("--标题位置： " + position);
                LogUtils.i("--标题实际位置： " + position / 2);
                final String title = titleList.get(position / 2);
                titleHolder.tvCourseTitle.setText(title);
                final List<CourseBean> courseBeanList = teachingManagementBeenLists.get(position / 2);

                Log.i("test", "课程数目"+courseBeanList.size());
                // Four is the same cutoff the grid adapter uses to trim its items, so this branch
                // holds exactly when some courses are not shown in the grid.
                if (courseBeanList.size() > 4) {
                    titleHolder.llShowMore.setEnabled(true);
                    titleHolder.tvMore.setText("更多");
                    titleHolder.ivMore.setImageResource(R.drawable.right_arrow_bg);
                    } else {
                    // With four or fewer courses the control is disabled and its text and arrow
                    // are blanked.
                    titleHolder.llShowMore.setEnabled(false);
                    titleHolder.tvMore.setText("");
                    titleHolder.ivMore.setImageResource(R.drawable.shape_editetext_white_bg);
                }
                // The listener is attached in both branches; title and courseBeanList are final
                // locals, so it sends this row's group.
                titleHolder.llShowMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, MoreCourseActivity.class);
                        intent.putExtra("title", title);
                        // The cast only works if the runtime list type implements Serializable,
                        // such as ArrayList; the full, untrimmed group is sent.
                        intent.putExtra("data", (Serializable) courseBeanList);//此处参数类型要能序列化 list.Serializable 实现表示可以序列化的。把对象转换为字节序列的能力。
                        // Starting an activity from a context that is not an Activity requires the
                        // new task flag.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                });

                break;
            case TYPE_ITEM:
                // A new grid adapter is built on every bind, so a recycled grid row always shows
                // the group of its current position.
                setTeachingGridView(courseHolder.gvCourse, teachingManagementBeenLists, position);
                break;
        }
        return convertView;
    }

    /**
     * 设置课程类型含的项目
     *
     * @param gvCourse
     * @param teachingManagementBeenLists
     * @param position
     */
    private void setTeachingGridView(MyGridView gvCourse,
                                     List<List<CourseBean>> teachingManagementBeenLists,
                                     int position
    ) {
        LogUtils.i("--内容位置：" + position);
        LogUtils.i("--内容实际位置：" + position / 2);
        // Uses the same position / 2 mapping as the title row, so each grid sits under the title
        // of its own group.
        List<CourseBean> courseList = teachingManagementBeenLists.get(position / 2);
        //将课程插入gridView中显示
        TeachingManagementGridViewAdapter mgvAdapter = new TeachingManagementGridViewAdapter(mContext, courseList);
        gvCourse.setAdapter(mgvAdapter);
    }

    class TitleHolder {
        private TextView tvCourseTitle;
        private LinearLayout llShowMore;
        private TextView tvMore;
        private ImageView ivMore;
    }

    class CourseHolder {
        private MyGridView gvCourse;
    }

    /**
     * Index i of mListData must belong to index i of titleList; both references are stored as
     * given.
     */
    public void setData(List<List<CourseBean>> mListData, List<String> titleList) {
        teachingManagementBeenLists = mListData;
        this.titleList = titleList;
        notifyDataSetChanged();
    }
}
