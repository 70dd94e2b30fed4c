/*
 * Backs a list of downloaded OfficeEntity items. Each row shows the item's cwname, an icon picked
 * from the text after the last dot in that name, an optional date header and an optional checkbox.
 * Check state lives in isCheckMap, keyed by row position. getView seeds it with false for new
 * positions, configCheckMap sets it for every row at once, and each checkbox change is reported
 * through a static listener. A header is shown on the first row and on every row whose formatted
 * save date differs from the row above, so consecutive rows with the same date share one header.
 * Tapping a row starts OpenThirdPartyActivity with that item's age, name and cwname as extras.
 */
package com.privomex.android.adpter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welberia.ebanhui_android.handler.DataUtils;
import com.privomex.android.R;
import com.privomex.android.entity.OfficeEntity;
import com.privomex.android.ui.OpenThirdPartyActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyDownloadAdapter extends BaseAdapter{
    /**
     * The field is static, so one listener is shared by every instance of this adapter, and
     * setting it replaces the listener for all of them.
     */
    private static CheckAllListener mCheckAllListener;
    private Context mContext;
    private ArrayList<OfficeEntity> mData;
    private LayoutInflater mLayoutInflater;
    /**
     * Keys are row positions, not items. setDataRefresh does not clear this map, so after new data
     * arrives the old checked flags stay with the same positions.
     */
    private Map<Integer, Boolean> isCheckMap = new HashMap<>();
    /**
     * Applies to every row at once: when it is true each row's checkbox is visible, and when it is
     * false each is gone.
     */
    private boolean mshow = false;
    public MyDownloadAdapter(Context pContext, ArrayList<OfficeEntity> mHistoryEntities){
        this.mContext = pContext;
        this.mLayoutInflater = LayoutInflater.from(mContext);
        this.mData = mHistoryEntities;
    }
    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return mData != null ?mData.size():0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null when there is no list or the position is at or past the end.
        return mData!= null && position < getCount() ?mData.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent){
        ViewHolder viewHolder = null;
        // The holder is stored in the view's tag, so a recycled row skips the findViewById
        // lookups.
        if (convertView == null){
            convertView = mLayoutInflater.inflate(R.layout.lv_download_item, null);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView)convertView.findViewById(R.id.title);
            viewHolder.tv_course_item_title = (TextView)convertView.findViewById(R.id.tv_course_item_title);
            viewHolder.iv_course_item = (ImageView)convertView.findViewById(R.id.iv_course_item);
            viewHolder.cb_choose_box = (CheckBox)convertView.findViewById(R.id.cb_choose_box);
            viewHolder.ll_container = (LinearLayout)convertView.findViewById(R.id.ll_container);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        viewHolder.tv_course_item_title.setText(mData.get(position).getCwname());
        String cwurl = mData.get(position).getCwname();
        // Takes the text after the last dot: for "notes.pdf", lastIndexOf gives 5 and substring(6)
        // gives "pdf". A name with no dot gives lastIndexOf -1, so the whole name is used and
        // usually falls through to the default icon.
        String courseType = cwurl.substring(cwurl.lastIndexOf(".") + 1);
        String logo = "";
        setIcon(viewHolder.iv_course_item,logo,courseType);
        // getSaveTimeMillimis must hold a decimal long; Long.parseLong throws
        // NumberFormatException for anything else, including null or empty text.
        String date_time = DataUtils.formatDate_(Long.parseLong(mData.get(position).getSaveTimeMillimis()));
        if(mshow){
            viewHolder.cb_choose_box.setVisibility(View.VISIBLE);
        }else{
            viewHolder.cb_choose_box.setVisibility(View.GONE);
        }
        if (needTitle(position)){
            viewHolder.title.setText(date_time);
            viewHolder.title.setVisibility(View.VISIBLE);
        }else{
            viewHolder.title.setVisibility(View.GONE);
        }
        // The listener is replaced on every bind, so a recycled view opens the item at its current
        // position and not the one it showed before.
        viewHolder.ll_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, OpenThirdPartyActivity.class);
                intent.putExtra("type",mData.get(position).getAge());
                intent.putExtra("path",mData.get(position).getName());
                intent.putExtra("cwname",mData.get(position).getCwname());
                mContext.startActivity(intent);
            }
        });
        // This listener is installed before setChecked below. If restoring a recycled box changes
        // its state, the listener fires with the new position and the stored value, rewrites the
        // same entry and notifies the listener.
        viewHolder.cb_choose_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isCheckMap.put(position, isChecked);
                boolean _noChecked = true;
                boolean _checked = true;
                // Reads Integer keys 0 to size-1 in turn. _noChecked stays true only if no entry
                // is true, and _checked stays true only if no entry is false.
                for (int i = 0; i < isCheckMap.size(); i++) {
                    Boolean ischecked = isCheckMap.get(i);
                    if (ischecked != null) {
                        if (isCheckMap.get(i) == true) {
                            _noChecked = false;
                        } else {
                            _checked = false;
                        }
                    }
                }
                // The listener gets true when at least one row is checked, not only when all are.
                // For {0:false, 1:true}, _noChecked is false, so it gets true; for {0:false,
                // 1:false}, it gets false.
                if (!_noChecked) {
                    if (mCheckAllListener != null) {
                        mCheckAllListener.checkAllListener(true);
                    }
                } else if (!_checked) {
                    if (mCheckAllListener != null) {
                        mCheckAllListener.checkAllListener(false);
                    }
                }
            }
        });
        // Seeding false for a new position keeps the unboxing in setChecked below from meeting
        // null.
        if (isCheckMap.get(position) == null) {
            isCheckMap.put(position, false);
        }
        viewHolder.cb_choose_box.setChecked(isCheckMap.get(position));
        return convertView;
    }
    public static void setCheckAllListener(CheckAllListener listener) {
        mCheckAllListener = listener;
    }

    /**
     * 更新历史记录数据
     * @param mHistoryEntities
     */
    public void setDataRefresh(ArrayList<OfficeEntity> mHistoryEntities){
        if (mHistoryEntities != null){
            // ArrayList.clone makes a shallow copy, so later changes to the caller's list do not
            // reach these rows. A null argument keeps the old rows but still refreshes.
            this.mData = (ArrayList<OfficeEntity>) mHistoryEntities.clone();
        }
        notifyDataSetChanged();
    }

    /**
     * checkbox的标志逻辑
     * @return map
     */
    public Map<Integer,Boolean> getCheckMap(){
        // Returns the live map, so a caller's edits appear in the boxes the next time rows are
        // bound.
        return isCheckMap;
    }

    /**
     *配置isChecked集合
     * @param bool
     */
    public void configCheckMap(boolean bool){
        // Writes entries 0 to size-1 but does not refresh; the visible boxes change only when rows
        // are next bound, for example through showCheckBox.
        for (int i = 0; i < mData.size(); i++) {
            isCheckMap.put(i, bool);
        }
    }
    /**
     * 设置文件类型logo
     */
    private void setIcon(ImageView iv_course_item,String logo,String courseType) {
        // Matches the extension exactly and is case-sensitive, so "PDF" gets the default icon.
        // Image extensions use the same drawable as the default branch.
        if ("mp3".equals(courseType)) {
            iv_course_item.setImageResource(R.drawable.doc_audio);
        } else if ("doc".equals(courseType) || "docx".equals(courseType) || "wps".equals(courseType)) {
            iv_course_item.setImageResource(R.drawable.doc_word);
        } else if ("pdf".equals(courseType)) {
            iv_course_item.setImageResource(R.drawable.doc_pdf);
        } else if ("ppt".equals(courseType) || "pptx".equals(courseType)) {
            iv_course_item.setImageResource(R.drawable.doc_ppt);
        } else if ("excel".equals(courseType) || "xls".equals(courseType) ) {
            iv_course_item.setImageResource(R.drawable.doc_excel);
        } else if ("jpg".equals(courseType) || "jpeg".equals(courseType) || "png".equals(courseType)
                || "gif".equals(courseType) ) {
            iv_course_item.setImageResource(R.drawable.doc_onther);
        } else {
            iv_course_item.setImageResource(R.drawable.doc_onther);
        }
    }

    /**
     * 控制Title的显示与隐藏
     * @param position 下标
     */
    private boolean needTitle(int position){
        boolean temp = true;
        // The first row always gets a header.
        if (position == 0) {
            return true;
        }
        if (position < 0) {
            return false;
        }
        // 上一条的日期
        String previousSname = DataUtils.formatDate(Long.parseLong(mData.get(position - 1).getSaveTimeMillimis()));
        // 当前的日期
        String currentSname = DataUtils.formatDate(Long.parseLong(mData.get(position).getSaveTimeMillimis()));
        // The rows are compared with DataUtils.formatDate, while the header text uses formatDate_.
        // If either formatted value is null, no header is shown.
        if (currentSname != null && previousSname != null) {
            temp = !currentSname.equals(previousSname);
        } else {
            temp = false;
        }
        return temp;

    }
    /*
    *显示checkbox
    * */
    public void showCheckBox(boolean show){
        // Refreshes the whole list so that every row picks up the new checkbox visibility.
        mshow = show;
        notifyDataSetChanged();
    }
    /**
     * Receives true when at least one tracked row is checked, and false when none are but at least
     * one is unchecked.
     */
    public  interface CheckAllListener{
        void checkAllListener(boolean b);
    }
    private class ViewHolder{
        private TextView title;
        private TextView tv_course_item_title;
        private ImageView iv_course_item;
        private CheckBox cb_choose_box;
        private LinearLayout ll_container;
    }
}
