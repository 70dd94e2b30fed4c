/*
 * Feeds a list of group chat messages and picks one of three row layouts for each message from its
 * type string. "groupMsg" rows show the sender's name, avatar and time, followed by either an
 * inline image or emoji-converted text. "new_message" rows inflate a tip layout, and every other
 * type shows its content centred. Rows are recycled through holder objects kept in each view's
 * tag, and getItemViewType and getViewTypeCount together make the list hand back only a
 * convertView of the matching layout. The current user's info from the constructor or
 * setChartInitEntity decides the colour of each sender's name, and setDataRefresh swaps in a
 * shallow copy of new data.
 */
package com.privomex.android.adpter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.welberia.ebanhui_android.emojiutils.EmojiConversionUtils;
import com.welberia.ebanhui_android.wedigt.AvatarScanHelper;
import com.privomex.android.R;
import com.privomex.android.bean.ChartInitEntity;
import com.privomex.android.bean.ChartSendMsgEntity;
import com.privomex.android.util.DpAndPxUtil;
import com.privomex.android.util.LogUtils;
import com.privomex.android.util.TimeUtil;

import java.util.ArrayList;

public class LvMulHorChartGroupAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference as passed to the constructor and replaced with a copy by setDataRefresh,
     * so it may be null until data arrives.
     */
    private ArrayList<ChartSendMsgEntity> msgLinkEntities;
    private LayoutInflater inflater;
    /**
     * Its user uid is compared with each sender's uid to colour names, so it must be set before
     * any "groupMsg" row is drawn.
     */
    private ChartInitEntity mChartInitEntity;

    public LvMulHorChartGroupAdapter(Context context, ArrayList<ChartSendMsgEntity> msgLinkEntities, ChartInitEntity chartInitEntity) {
        this.context = context;
        this.msgLinkEntities = msgLinkEntities;
        this.mChartInitEntity = chartInitEntity;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Any type string other than the two matched below stays a centred row.
        int type = ListItemType.TYPE_CENTER;

        // With no data, or a position past the end, it falls back to BaseAdapter's default view
        // type.
        if (msgLinkEntities == null || position >= msgLinkEntities.size()) {
            return super.getItemViewType(position);
        } else {
            String typeS = msgLinkEntities.get(position).getType();
            // Both comparisons are exact and case-sensitive, so "GroupMsg" would show as a centred
            // row.
            if (typeS.equals("groupMsg")) {
                type = ListItemType.TYPE_LEFT;
            } else if (typeS.equals("new_message")) {
                type = ListItemType.TYPE_TIP;
            }
        }


        return type;
    }

    @Override
    public int getViewTypeCount() {
        // The list sizes its recycle pools from this count, so it must be greater than every value
        // getItemViewType can return.
        return ListItemType.TYPE_COUNT;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the list asks for no rows.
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The list recycles views per view type, so inside each case the convertView's tag is the
        // holder class that case created.
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case ListItemType.TYPE_CENTER:
                CenterViewHolder centerViewHolder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.lv_item_center, parent, false);
                    centerViewHolder = new CenterViewHolder();
                    centerViewHolder.tv_center_tip = (TextView) convertView.findViewById(R.id.tv_center_tip);
                    convertView.setTag(centerViewHolder);
                } else {
                    centerViewHolder = (CenterViewHolder) convertView.getTag();
                }
                // Centred rows show the raw content with no emoji or image handling.
                centerViewHolder.tv_center_tip.setText(msgLinkEntities.get(position).getContent());
                break;
            case ListItemType.TYPE_LEFT:
                final LeftViewHolder leftViewHolder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.lv_item_hor_left, parent, false);
                    leftViewHolder = new LeftViewHolder();
                    leftViewHolder.tv_chat_item_name = (TextView) convertView.findViewById(R.id.tv_chat_item_name);
                    leftViewHolder.tv_chat_item_content = (TextView) convertView.findViewById(R.id.tv_chat_item_content);
                    leftViewHolder.iv_chat_item = (ImageView) convertView.findViewById(R.id.iv_chat_item);
                    leftViewHolder.iv_item_pirture = (ImageView) convertView.findViewById(R.id.iv_item_pirture);
                    leftViewHolder.tv_chart_time= (TextView) convertView.findViewById(R.id.tv_chart_time);
                    convertView.setTag(leftViewHolder);
                } else {
                    leftViewHolder = (LeftViewHolder) convertView.getTag();
                }
                // The timestamp is divided by 1000 and passed as a decimal string to the
                // formatter, so 90000 becomes "90".
                long timestamp = msgLinkEntities.get(position).getTimestamp();
                LogUtils.w("    timestamp: "+timestamp);
                String formateHHMMSSTime = TimeUtil.formateHHMMSSTime(String.valueOf(timestamp/1000));
                leftViewHolder.tv_chart_time.setText(formateHHMMSSTime);
                leftViewHolder.tv_chat_item_name.setText(msgLinkEntities.get(position).getFrom().getName());
                //头像
                Glide.with(context).load(msgLinkEntities.get(position).getFrom().getAvatar()).placeholder(R.drawable.default_portrait_icon).dontAnimate().into(leftViewHolder.iv_chat_item);

                // The content decides below whether the row shows a picture or text.
                String content = msgLinkEntities.get(position).getContent();

                if (content.startsWith("img[http://img.") && content.lastIndexOf("]") >= 0) {
                    final String img = content.substring("img[".length(), content.lastIndexOf("]"));
                    // The URL tag is set and the old bitmap cleared before loading, so a recycled
                    // row does not show the previous message's picture while this one loads.
                    leftViewHolder.iv_item_pirture.setTag(img);
                    leftViewHolder.iv_item_pirture.setImageDrawable(null);
                    Glide.with(context).load(img).asBitmap().dontAnimate().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // If the view was bound to another message before the load finished,
                            // its tag no longer matches this URL and the bitmap is dropped.
                            if (!img.equals(leftViewHolder.iv_item_pirture.getTag())) {
                                return;
                            }
                            leftViewHolder.iv_item_pirture.setImageBitmap(resource);
                            //计算宽高
                            int width;
                            int height;
                            int height_resource = resource.getHeight();
                            int width_resource = resource.getWidth();
                            // Despite its name, this is a pixel size cap: 100dp converted for the
                            // screen density.
                            int layoutParams = DpAndPxUtil.dip2px(context, 100);
                            // The image's shape decides which side gets capped. Portrait images
                            // keep their width only if the height is within the cap.
                            if (height_resource > width_resource) {//垂直式
                                width = width_resource;
                                if (height_resource > layoutParams) {
                                    // Tall image: height is capped and width is scaled by the
                                    // same ratio. With a cap of 300, 450 wide by 900 tall gives 150 by 300.
                                    width = width_resource * layoutParams / height_resource;

                                    height = layoutParams;
                                }else{
                                    height=height_resource;
                                }


                            } else if (width_resource > height_resource) {//扁平式
                                height = height_resource;
                                if (width_resource > layoutParams) {
                                    width = layoutParams;
                                    // Wide image: width is capped and height is scaled by the
                                    // same ratio. With a cap of 300, 600 wide by 400 tall gives 300 by 200
                                    // and 500 by 250 gives 300 by 150.
                                    height = height_resource * layoutParams / width_resource;

                                }else{
                                    width=width_resource;
                                }
                            } else {
                                // Square images are shown at half their pixel size, capped like
                                // the other shapes.
                                height = Math.min(height_resource / 2, layoutParams);
                                width = Math.min(width_resource / 2, layoutParams);
                            }
                            // New LinearLayout params replace any size left over from an earlier
                            // binding of this recycled view.
                            leftViewHolder.iv_item_pirture.setLayoutParams(new LinearLayout.LayoutParams(width, height));

                        }
                    });
                    // The listener is replaced on every bind, so a tap opens the viewer with this
                    // row's URL and not a recycled one.
                    leftViewHolder.iv_item_pirture.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            final AvatarScanHelper avatarHelper = new AvatarScanHelper(
                                    context, img);
                            avatarHelper.show();
                        }
                    });
                    // Image rows hide the text view; the else branch below does the reverse,
                    // because a recycled view may carry either state.
                    leftViewHolder.tv_chat_item_content.setVisibility(View.GONE);
                    leftViewHolder.iv_item_pirture.setVisibility(View.VISIBLE);
                } else {
                    leftViewHolder.tv_chat_item_content.setVisibility(View.VISIBLE);
                    leftViewHolder.iv_item_pirture.setVisibility(View.GONE);
                    // Clearing the tag makes any load still pending from an earlier image binding
                    // fail the tag check when it completes.
                    leftViewHolder.iv_item_pirture.setTag(null);
                    if (!TextUtils.isEmpty(content)) {
                        // "face[" markers are shortened to "[" before emoji conversion, so "hi
                        // face[smile]" becomes "hi [smile]".
                        content = content.replaceAll("face\\[", "\\[");
                    }

                    SpannableString spannableStr_tieba = EmojiConversionUtils.INSTANCE.getExpressionString(context, content);
                    leftViewHolder.tv_chat_item_content.setText(spannableStr_tieba);
                }

                /**
                 * 设置学生老师的名字颜色
                 */
                    if (msgLinkEntities.get(position).getFrom().getUid().equals(mChartInitEntity.getUserinfo().getUid())) {//我自己
                        // Colours are checked in order: the user's own messages first, then
                        // senders with group id "5" split by the assistant flag, and everyone else
                        // gets the student colour.
                        leftViewHolder.tv_chat_item_name.setTextColor(context.getResources().getColor(R.color.textColot_my));
                    } else if (msgLinkEntities.get(position).getFrom().getGroupid().equals("5")) {
                        if (msgLinkEntities.get(position).getFrom().isAssistant()) {//助教老师
                            leftViewHolder.tv_chat_item_name.setTextColor(context.getResources().getColor(R.color.textColot_assistant_teacher));
                        } else {
                            //老师
                            leftViewHolder.tv_chat_item_name.setTextColor(context.getResources().getColor(R.color.textColot_teacher));
                        }
                    } else {
                        leftViewHolder.tv_chat_item_name.setTextColor(context.getResources().getColor(R.color.textColot_student));
                    }

                break;
            case ListItemType.TYPE_TIP:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_tip, parent, false);
                    TipHolder holder_tip = new TipHolder();
                    holder_tip.textViewTip = (TextView) convertView.findViewById(R.id.message_tip);
                    convertView.setTag(holder_tip);
                } else {
                    TipHolder holder_tip = (TipHolder) convertView.getTag();
                }


                break;
            default:
                break;
        }
        return convertView;
    }


    /**
     * Takes effect only when rows are next bound; it does not notify the list itself.
     */
    public void setChartInitEntity(ChartInitEntity chartInitEntity) {
        this.mChartInitEntity = chartInitEntity;
    }

    /**
     * A null argument is ignored and the old rows stay. The clone is shallow, so later changes to
     * the caller's list do not reach the adapter until it is called again.
     */
    public void setDataRefresh( ArrayList<ChartSendMsgEntity> dataRefresh) {
        if (dataRefresh == null) {
            return;
        }
        msgLinkEntities = (ArrayList<ChartSendMsgEntity>) dataRefresh.clone();
        notifyDataSetChanged();
    }
    // 中间

    static class CenterViewHolder {
        TextView tv_center_tip;
    }

    // 左边
    static class LeftViewHolder {
        TextView tv_chat_item_name;
        TextView tv_chart_time;
        TextView tv_chat_item_content;
        ImageView iv_item_pirture;
        ImageView iv_chat_item;
    }


    static class TipHolder {
        TextView textViewTip;
    }



}
