/*
 * Lists folders with name, speaker, summary and cover image, and chooses a badge and click action
 * from two per-folder flags, cannotpay and permission. getView sets the badge and attaches a click
 * listener that captures the row's folder; a click either opens that folder's course list or opens
 * a web page for the folder's item in a web-view activity, recording the folder id in
 * currentFolderId. setData must run before the list is shown, because getCount and getItem read
 * the list with no null check.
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
import com.privomex.android.bean.FolderListEntity;
import com.privomex.android.ui.CourseListActivity;
import com.privomex.android.ui.OpenCourseActivity;

import java.util.List;

/**
 * 文件夹历史列表适配器
 */

public class FolderListsAdapter extends BaseAdapter {

    private Context context;
    /**
     * Null until setData is called.
     */
    private List<FolderListEntity.DataBean.DatalistBean.ListBean> mHotCourselist;

    /**
     * Set only when a folder is opened through the web-page branch of the click listener.
     */
    public String currentFolderId; // 当前文件夹ID

    public FolderListsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return mHotCourselist.size();
    }

    @Override
    public Object getItem(int position) {
        return mHotCourselist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewCache viewCache;
        // A new row gets its child views looked up once and cached in the tag; recycled rows reuse
        // that cache.
        if (convertView == null) {
            viewCache = new ViewCache();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_hot_course, null);
            viewCache.tv_course_item_title = (TextView) convertView.findViewById(R.id.tv_course_item_title);
            viewCache.iv_course_item_name = (TextView) convertView.findViewById(R.id.iv_course_item_name);
            viewCache.iv_course_item_content = (TextView) convertView.findViewById(R.id.iv_course_item_content);
            viewCache.iv_course_item = (ImageView) convertView.findViewById(R.id.iv_course_item);
            viewCache.iv_open = (ImageView) convertView.findViewById(R.id.iv_open_course);
            convertView.setTag(viewCache);
        } else {
            viewCache = (ViewCache) convertView.getTag();
        }


        viewCache.tv_course_item_title.setText(mHotCourselist.get(position).getFoldername());
        viewCache.iv_course_item_name.setText("讲师: " + mHotCourselist.get(position).getSpeaker());
        viewCache.iv_course_item_content.setText(mHotCourselist.get(position).getSummary());
        // The placeholder cover is shown while Glide loads the folder image.
        Glide.with(context).load(mHotCourselist.get(position).getImg()).dontAnimate().placeholder(R.drawable.no_couurse_cover_default_icon).into(viewCache.iv_course_item);
        final int permission = mHotCourselist.get(position).getPermission(); //1:可进入   0:不可进入
        // cannotpay arrives as a string and is parsed, so a non-numeric value throws. It takes
        // precedence: 1 gives the no-support badge whatever the permission, otherwise permission 1
        // gives a transparent badge and any other value the open badge.
        int cannotpay = Integer.parseInt(mHotCourselist.get(position).getCannotpay());//1:不可打开   0：可打开
        if (cannotpay == 1) {
            Glide.with(context).load(R.drawable.no_support_icon).centerCrop().into(viewCache.iv_open);
        } else if (permission == 1) {
            Glide.with(context).load(R.color.transparent).centerCrop().into(viewCache.iv_open);
        } else {
            Glide.with(context).load(R.drawable.support_open_icon).centerCrop().into(viewCache.iv_open);
        }
        // Captured so the listener acts on the folder bound in this call, not on whatever the
        // recycled view held earlier.
        final FolderListEntity.DataBean.DatalistBean.ListBean listBean = mHotCourselist.get(position);

        // The listener is replaced on every bind because recycled rows still carry the previous
        // row's listener.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flags are read again from the captured folder when the click happens.
                int cannotpay = Integer.parseInt(listBean.getCannotpay());
                int permission = listBean.getPermission(); //1:可进入   0:不可进入
                // A cannotpay of 1 makes the click do nothing.
                if (cannotpay == 1) {
                    //不可打开
                } else if (permission == 1) {
                    //进入文件下的精品课程
                    Intent intent = new Intent(context, CourseListActivity.class);
                    intent.putExtra("folderid", listBean.getFolderid());
                    intent.putExtra("foldername", listBean.getFoldername());
                    context.startActivity(intent);
                } else if (permission == 0) {
                    //外链webview
                    Log.i("test", "itemId:" + listBean.getItemid());
                    // Reached only when permission is exactly 0; any other value with cannotpay
                    // not 1 also does nothing on click.
                    Intent intent = new Intent(context, OpenCourseActivity.class);
                    // The page path uses the folder's item id, while the extras below carry the
                    // folder id and name.
                    String url = "http://wap.coursehub.example/sharecourse/" + listBean.getItemid() + ".html?source=0";
                    intent.putExtra("openUrl", url);
                    intent.putExtra("title", listBean.getFoldername());
                    intent.putExtra("id", listBean.getFolderid());
                    // Recorded just before the activity starts, and only on this branch.
                    currentFolderId = listBean.getFolderid(); //记录当前一级文件夹Id
                    context.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    /**
     * Stores the given list itself and redraws; this is what makes getCount usable.
     */
    public void setData(List<FolderListEntity.DataBean.DatalistBean.ListBean> folderList) {
        this.mHotCourselist = folderList;
        notifyDataSetChanged();
    }


    class ViewCache {
        TextView tv_course_item_title;
        TextView iv_course_item_name;
        ImageView iv_course_item;
        TextView iv_course_item_content;
        ImageView iv_open;
    }
}
