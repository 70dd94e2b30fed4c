/*
 * Shows a group chat conversation in a list where every row uses the single layout
 * list_item_msg_content_left, which holds both sender views and a tip line. Binding switches
 * visibility by message type and sender. For groupMsg rows, the signed-in user's own messages show
 * the avatar on the right, and other senders show name, avatar and a role color on the left. Any
 * other type shows only its content as a tip. Each branch sets every visibility it touches, so a
 * recycled row never keeps the layout of the message it showed before.
 */
package com.privomex.android.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.privomex.android.R;
import com.privomex.android.bean.ChartInitEntity;
import com.privomex.android.bean.ChartSendMsgEntity;

import java.util.ArrayList;

/**
 * 聊天组的会话
 */
public class LvChartGroupAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts as the constructor's list by reference. After setDataRefresh it is a separate shallow
     * copy, so later edits to the caller's list do not appear until the next refresh.
     */
    private ArrayList<ChartSendMsgEntity> msgLinkEntities;
    /**
     * Supplies the current user's uid, which is compared against each sender to choose the
     * own-message layout.
     */
    private ChartInitEntity mChartInitEntity;

    public LvChartGroupAdapter(Context context, ArrayList<ChartSendMsgEntity> msgLinkEntities,
                               ChartInitEntity chartInitEntity) {
        this.context = context;
        this.msgLinkEntities = msgLinkEntities;
        mChartInitEntity = chartInitEntity;
    }

    @Override
    public int getCount() {
        return msgLinkEntities == null ? 0 : msgLinkEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return msgLinkEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewCache viewCache;
        // Child views are looked up once per inflated row and kept in the tag; reused rows read
        // them back instead of searching again.
        if (convertView == null) {
            viewCache = new ViewCache();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_msg_content_left, null);
            viewCache.tv_chat_item_name = (TextView) convertView.findViewById(R.id.tv_chat_item_name);
            viewCache.tv_chat_item_content = (TextView) convertView.findViewById(R.id.tv_chat_item_content);
            viewCache.iv_chat_item = (ImageView) convertView.findViewById(R.id.iv_chat_item);

            viewCache.ll_chat_left_container = (LinearLayout) convertView.findViewById(R.id.ll_chat_left_container);
            viewCache.iv_chat_item_right = (ImageView) convertView.findViewById(R.id.iv_chat_item_right);
            viewCache.tv_chat_item_content_right = (TextView) convertView.findViewById(R.id.tv_chat_item_content_right);
            viewCache.tv_chart_tip = (TextView) convertView.findViewById(R.id.tv_chart_tip);
            viewCache.ll_text_container = (RelativeLayout) convertView.findViewById(R.id.ll_text_container);
            convertView.setTag(viewCache);
        } else {
            viewCache = (ViewCache) convertView.getTag();
        }

        // getType() must not be null here; a null type throws before any view is bound.
        if (msgLinkEntities.get(position).getType().equals("groupMsg")) {
            viewCache.tv_chart_tip.setVisibility(View.GONE);
            viewCache.ll_text_container.setVisibility(View.VISIBLE);
            // Own messages are detected by equal uid strings. A null uid on the init entity throws
            // here.
            if (mChartInitEntity.getUid().equals(msgLinkEntities.get(position).getFrom().getUid())) {
                // 自己发送的消息
                viewCache.ll_chat_left_container.setVisibility(View.GONE);
                viewCache.iv_chat_item_right.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(msgLinkEntities.get(position).getFrom().getAvatar())
                        .placeholder(R.drawable.default_portrait_icon)
                        .dontAnimate()
                        .into(viewCache.iv_chat_item_right);
            } else {
                viewCache.ll_chat_left_container.setVisibility(View.VISIBLE);
                viewCache.iv_chat_item_right.setVisibility(View.GONE);
                viewCache.tv_chat_item_name.setText(msgLinkEntities.get(position).getFrom().getName());
                Glide.with(context)
                        .load(msgLinkEntities.get(position).getFrom().getAvatar())
                        .placeholder(R.drawable.default_portrait_icon)
                        .dontAnimate()
                        .into(viewCache.iv_chat_item);
                // 按身份区分名称显示的颜色
                if (msgLinkEntities.get(position).getFrom().getGroupid().equals("5")) {
                    // Reached only when the group id equals "5"; every other id, including an
                    // empty one, gets textColot_student below.
                    if (msgLinkEntities.get(position).getFrom().isAssistant()) {
                        // 助教老师
                        viewCache.tv_chat_item_name.setTextColor(context.getResources().getColor(R.color.textColot_teacher));
                    } else {
                        // 普通老师和班主任
                        viewCache.tv_chat_item_name.setTextColor(context.getResources().getColor(R.color.textColot_assistant_teacher));
                    }
                } else {
                    viewCache.tv_chat_item_name.setTextColor(context.getResources().getColor(R.color.textColot_student));
                }
            }

        } else {
            viewCache.tv_chart_tip.setVisibility(View.VISIBLE);
            viewCache.ll_text_container.setVisibility(View.GONE);
            viewCache.tv_chart_tip.setText(msgLinkEntities.get(position).getContent());
        }
        return convertView;
    }

    /**
     * A null argument is ignored and the current rows stay. Otherwise the list is shallow-copied
     * with clone, so the adapter keeps its own ArrayList but shares the message objects with the
     * caller.
     */
    public void setDataRefresh(ArrayList<ChartSendMsgEntity> msgEntities) {
        if (msgEntities != null) {
            msgLinkEntities = (ArrayList<ChartSendMsgEntity>) msgEntities.clone();
            notifyDataSetChanged();
        }
    }


    class ViewCache {
        TextView tv_chat_item_name;
        TextView tv_chat_item_content;
        ImageView iv_chat_item;

        LinearLayout ll_chat_left_container;

        ImageView iv_chat_item_right;
        TextView tv_chat_item_content_right;
        TextView tv_chart_tip;
        RelativeLayout ll_text_container;
    }
}
