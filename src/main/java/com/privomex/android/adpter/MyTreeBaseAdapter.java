/*
 * Draws each row of a tree list for TreeBaseAdapter by filling in its getConvertView hook, with
 * each node's own data cast to TreeCourseTitleBean. A row's look depends on three things: its node
 * depth sets the text size and background shade, the bean's group flag picks the indicator
 * drawable, and matching the position stored by setClick turns the text blue while every other row
 * is gray.
 */
package com.privomex.android.adpter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welberia.ebanhui_android.tree.TreeBaseAdapter;
import com.welberia.ebanhui_android.tree.TreeNode;
import com.privomex.android.R;
import com.privomex.android.bean.TreeCourseTitleBean;
import com.privomex.android.util.DpAndPxUtil;

import java.util.List;

public class MyTreeBaseAdapter<T> extends TreeBaseAdapter<T>{

    private static final String TAG = MyTreeBaseAdapter.class.getSimpleName();

    private LayoutInflater inflater = null;
    private Context context;
    /**
     * As an int field it starts at 0, so the first row is drawn blue until setClick is called.
     */
    private int clickPosition;
    public MyTreeBaseAdapter(Context context,List<T> data) {
        super(data, 0);
        this.context = context;
        inflater = LayoutInflater.from(context) ;
    }

    public void setClick(int position){
    	
    	clickPosition = position;
    	// Rebinds every visible row so that the old selection turns gray and the new one turns
    	// blue.
    	notifyDataSetChanged();
    	Log.i("test", "点击了："+position);
    }

    @Override
    public View getConvertView(TreeNode node,int position, View convertView,
                                  ViewGroup parent) {
    	Log.w(TAG, "---位置： " + position);
        ViewHolder holder = null;

        if(convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.treelistview_item, null);
            holder.textView = (TextView)convertView.findViewById(R.id.tree_course_name);
            holder.ivEnterpriseTitleIcon = (ImageView) convertView.findViewById(R.id.iv_enterprise_title_icon);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        // Throws ClassCastException if a node's data is not a TreeCourseTitleBean.
        TreeCourseTitleBean bean = (TreeCourseTitleBean)node.getSelfData();

        boolean group = bean.isGroup();
        Log.w(TAG, "---节点深度---  " + node.getLevel());
        // Group nodes get the indicator drawable and leaf nodes get the plain drawable, both
        // loaded through Glide into the recycled icon view.
        if(group){
            //设置可（展开折叠）的图片
            Glide.with(context).load(R.drawable.show_enterprise_course_title_indicator_right_bg).into(holder.ivEnterpriseTitleIcon);
        }else{
            Glide.with(context).load(R.drawable.shape_white_coner_bg).into(holder.ivEnterpriseTitleIcon);
        }


        // The size passed to dip2px falls from 7 at the root to 3 from level 4 down, and each
        // level up to 5 gets its own gray. Every depth past 5 shares gray_level_5.
        if (node.getLevel() == 0) {
            convertView.setBackgroundResource(R.color.colorWhite);
            holder.textView.setTextSize(DpAndPxUtil.dip2px(context, 7));
        }else if (node.getLevel()== 1){
            holder.textView.setTextSize(DpAndPxUtil.dip2px(context, 6));
            convertView.setBackgroundResource(R.color.gray_level_0);
        }else if (node.getLevel() == 2){
            holder.textView.setTextSize(DpAndPxUtil.dip2px(context, 5));
            convertView.setBackgroundResource(R.color.gray_level_1);
        }else if (node.getLevel() == 3){
            holder.textView.setTextSize(DpAndPxUtil.dip2px(context, 4));
            convertView.setBackgroundResource(R.color.gray_level_2);
        }else if (node.getLevel() == 4){
            holder.textView.setTextSize(DpAndPxUtil.dip2px(context, 3));
            convertView.setBackgroundResource(R.color.gray_level_3);
        }else if (node.getLevel() == 5){
            holder.textView.setTextSize(DpAndPxUtil.dip2px(context, 3));
            convertView.setBackgroundResource(R.color.gray_level_4);
        }else {
            holder.textView.setTextSize(DpAndPxUtil.dip2px(context, 3));
            convertView.setBackgroundResource(R.color.gray_level_5);
        }
        holder.textView.setTag(position);

        // Both branches set a color, so a recycled row never keeps the blue of the view it was
        // before.
        if (clickPosition == position) {
        	
        	holder.textView.setTextColor(Color.BLUE);
        	Log.i("test", "变蓝");
		}else{
			Log.i("test", "变灰");
			holder.textView.setTextColor(Color.GRAY);
		}

        holder.textView.setText(bean.getText());

        return convertView;
    }

    public class ViewHolder{
        public TextView textView;
        public ImageView ivEnterpriseTitleIcon;
    }
}
