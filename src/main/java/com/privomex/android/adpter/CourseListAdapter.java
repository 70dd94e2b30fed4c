/*
 * Binds course rows to the lv_favorite_course_item layout and reuses row views through a
 * ViewHolder stored as the view's tag. Each bind fills in the title and summary and decides
 * whether the section header shows. It then loads the image with Glide: the course logo with a
 * type icon as its placeholder, or the type icon alone when the logo is empty. typeIcon derives
 * that icon from the extension of the courseware file name.
 */
package com.privomex.android.adpter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.privomex.android.R;
import com.privomex.android.entity.CourseListEntity;

import java.util.ArrayList;

/**
 * Courses of one folder, grouped under their section names, with the course logo or an icon for the
 * courseware type. Clicks are handled by the list's own listener.
 */
public class CourseListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Null until setData or setDataRefresh is called; getCount reports zero meanwhile.
     */
    private ArrayList<CourseListEntity.DataBean.ListBean> mData;

    public CourseListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_favorite_course_item, null);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.tv_course_item_title = (TextView) convertView.findViewById(R.id.tv_course_item_title);
            viewHolder.iv_course_item_content = (TextView) convertView.findViewById(R.id.iv_course_item_content);
            viewHolder.iv_course_item = (ImageView) convertView.findViewById(R.id.iv_course_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CourseListEntity.DataBean.ListBean course = mData.get(position);
        viewHolder.tv_course_item_title.setText(course.getTitle());
        viewHolder.iv_course_item_content.setText(course.getSummary());
        // The section name heads the first row of each section.
        if (position == 0 || !TextUtils.equals(course.getSname(), mData.get(position - 1).getSname())) {
            // Example: rows in sections "A", "A", "B" show the header at positions 0 and 2 only.
            // TextUtils.equals also treats two null names as the same section.
            viewHolder.title.setText(course.getSname());
            viewHolder.title.setVisibility(View.VISIBLE);
        } else {
            // A recycled view may still show a header from an earlier row, so both branches set
            // visibility explicitly.
            viewHolder.title.setVisibility(View.GONE);
        }
        // The icon is computed for every row: it is the image when there is no logo and the
        // placeholder while a logo loads.
        int icon = typeIcon(course.getCwurl());
        if (TextUtils.isEmpty(course.getLogo())) {
            Glide.with(mContext).load(icon).dontAnimate().into(viewHolder.iv_course_item);
        } else {
            Glide.with(mContext).load(course.getLogo()).dontAnimate().placeholder(icon).into(viewHolder.iv_course_item);
        }
        return convertView;
    }

    /**
     * Icon for the courseware type, the extension of its file name: audio, word, pdf, ppt, excel,
     * other files or none, and video for the rest.
     */
    private int typeIcon(String cwurl) {
        // The extension is the text after the last dot and is matched case-sensitively.
        // "lesson.v1.MP4" yields "MP4", which falls to the default video icon. A null name or a
        // name without a dot yields "".
        String type = cwurl == null || !cwurl.contains(".") ? "" : cwurl.substring(cwurl.lastIndexOf(".") + 1);
        switch (type) {
            case "mp3":
                return R.drawable.mp3_default_icon;
            case "doc":
            case "docx":
            case "wps":
                return R.drawable.word_default_icon;
            case "pdf":
                return R.drawable.pdf_default_icon;
            case "ppt":
            case "pptx":
                return R.drawable.ppt_default_icon;
            case "excel":
            case "xls":
            case "xlsx":
                return R.drawable.exe_default_icon;
            case "swf":
            case "ebhp":
            case "zip":
            case "rar":
            case "7z":
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
            // The empty type lands here, from a null name, a dotless name or a name ending in a
            // dot.
            case "":
                return R.drawable.no_support_default_icon;
            // Any extension not listed above, known or not, gets the video icon.
            default:
                return R.drawable.video_default_icon;
        }
    }

    /**
     * First fill: keeps the given list itself.
     */
    public void setData(ArrayList<CourseListEntity.DataBean.ListBean> list) {
        // The adapter and the caller now share one list, so the caller's edits show after the next
        // notifyDataSetChanged.
        mData = list;
        notifyDataSetChanged();
    }

    /**
     * After a refresh or a further page: the given list, grown or renewed.
     */
    public void setDataRefresh(ArrayList<CourseListEntity.DataBean.ListBean> list) {
        // Handled exactly like setData.
        mData = list;
        notifyDataSetChanged();
    }

    private class ViewHolder {
        TextView title;
        TextView tv_course_item_title;
        TextView iv_course_item_content;
        ImageView iv_course_item;
    }
}
