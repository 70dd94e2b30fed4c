/*
 * Binds a list of enterprise course folders to rows that each show a cover image, a courseware
 * count and a folder name, and opens the folder detail screen when a row is tapped. The caller
 * supplies the list once in the constructor and it is not replaced afterwards. getView reads the
 * list by position and caches each row's child views in a ViewHolder stored as the row's tag, so
 * reused rows skip the view lookups.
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.privomex.android.R;
import com.privomex.android.bean.TreeCourseContentBean;
import com.privomex.android.ui.DetailTypeCourseActivity;

import java.util.List;

public class ShowEnterpriseContentAdapter extends BaseAdapter {
    private Context context;
    private List<TreeCourseContentBean> list;
    private final LayoutInflater layoutInflater;

    public ShowEnterpriseContentAdapter(Context context, List<TreeCourseContentBean> list) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.list = list;
        // The list must be non-null here because its size is read immediately, even though
        // getCount tolerates null.
        Log.i("test", "图片数目====" + list.size());

    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A null convertView means no recycled row is available, so a new row is inflated and its
        // views are looked up once; otherwise the holder kept in the tag is reused.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_course_header, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.ivEnterpriseCourse = (ImageView) convertView.findViewById(R.id.iv_enterprise_course_content);
            viewHolder.tvCourseCount = (TextView) convertView.findViewById(R.id.tv_enterprise_course_count);
            viewHolder.tvCourseTitle = (TextView) convertView.findViewById(R.id.tv_enterprise_course_title);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        TreeCourseContentBean treeCourseContentBean = list.get(position);
        String imageUrl = treeCourseContentBean.getImg();
        String folderId = treeCourseContentBean.getFolderid();
        String folderName = treeCourseContentBean.getFoldername();
        String coursewareNum = treeCourseContentBean.getCoursewarenum();
        viewHolder.tvCourseCount.setText(coursewareNum);
        viewHolder.tvCourseTitle.setText(folderName);
        // A bean image value of "false" is replaced by a single space before loading, so that
        // literal text is never handed to Glide as an image address; the placeholder drawable
        // fills the image slot while loading.
        if ("false".equals(imageUrl)) {
            imageUrl = " ";
        }
        Glide.with(context)
                .load(imageUrl)
                .placeholder(R.drawable.icon_no_picture_bg)
                .into(viewHolder.ivEnterpriseCourse);

        // The listener is replaced on each bind, so a recycled row opens the folder at its current
        // position rather than the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DetailTypeCourseActivity.class);
                intent.putExtra("folderid", folderId);
                intent.putExtra("foldername", folderName);
                // The "from" extra is set only here; the grid adapter starts the same detail
                // screen with just the folder id and name. Unlike that adapter, no new task flag
                // is added here.
                intent.putExtra("from", "enterprise");
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Holds the three child views of one row, created together with the row and kept in its tag.
     */
    class ViewHolder {
        private ImageView ivEnterpriseCourse;
        private TextView tvCourseCount;
        private TextView tvCourseTitle;

    }
}
