/*
 * Shows group chat messages in a list with three row kinds, chosen per message by getItemViewType
 * from its type string. groupMsg becomes a sender row with time, name, avatar and either a picture
 * or emoji text; new_message becomes a tip row; anything else becomes a centered line with the
 * content. getView inflates one layout per kind and keeps its holder in the row's tag. ListView
 * only passes back a recycled view of the same kind, which is why each tag cast matches. Pictures
 * load asynchronously and are matched to their row through the view tag, so a late result cannot
 * land on a reused row.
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

/**
 * 聊天组的会话
 */
public class LvMulChartGroupAdapter extends BaseAdapter {
    private static final int TOTAL_TYPE = 3;
    private Context context;
    private ArrayList<ChartSendMsgEntity> msgLinkEntities;
    /**
     * Its user info uid identifies the signed-in user's own messages, which get the textColot_my
     * name color.
     */
    private ChartInitEntity mChartInitEntity;
    private boolean isDividerVisibility = false;
    private LayoutInflater inflater;

    public LvMulChartGroupAdapter(Context context, ArrayList<ChartSendMsgEntity> msgLinkEntities,
                                  ChartInitEntity chartInitEntity) {
        this.context = context;
        this.msgLinkEntities = msgLinkEntities;
        mChartInitEntity = chartInitEntity;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Each id returned must be below getViewTypeCount; ListItemType values 0 to 2 with a count
        // of 3 keep that. A null getType() throws here.
        int type = 0;
        if ((msgLinkEntities != null) && (position < msgLinkEntities.size()))
        {
            String difValue = msgLinkEntities.get(position).getType();

            if (difValue.equals("groupMsg"))
                type = ListItemType.TYPE_LEFT;
            else if (difValue.equals("new_message"))
                type = ListItemType.TYPE_TIP;
            else
                type = ListItemType.TYPE_CENTER;
        } else {
            // Positions outside the list fall back to BaseAdapter's default of 0, which is
            // TYPE_CENTER.
            type = super.getItemViewType(position);
        }
        return type;
    }

    /**
     * 获得总的返回item. 主要是层合并item.
     */
    @Override
    public int getViewTypeCount() {
        // Returning 3 lets ListView keep a separate recycle pool per kind, so a center row is
        // never handed back for a left row.
        return ListItemType.TYPE_COUNT;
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
        // The type is recomputed here, so any convertView that arrives matches the holder class
        // cast in that case.
        int type = getItemViewType(position);
        switch (type) {
            case ListItemType.TYPE_CENTER:
                CenterViewHolder centerHolder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.lv_item_center, parent, false);
                    centerHolder = new CenterViewHolder();
                    centerHolder.tv_center_tip = (TextView) convertView.findViewById(R.id.tv_center_tip);
                    convertView.setTag(centerHolder);
                } else {
                    centerHolder = (CenterViewHolder) convertView.getTag();
                }
                centerHolder.tv_center_tip.setText(msgLinkEntities.get(position).getContent());
                break;
            case ListItemType.TYPE_LEFT:
                LeftViewHolder leftHolder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.lv_item_left, parent, false);
                    leftHolder = new LeftViewHolder();
                    leftHolder.tv_chat_item_name = (TextView) convertView.findViewById(R.id.tv_chat_item_name);
                    leftHolder.tv_chat_item_content = (TextView) convertView.findViewById(R.id.tv_chat_item_content);
                    leftHolder.iv_chat_item = (ImageView) convertView.findViewById(R.id.iv_chat_item);
                    leftHolder.iv_item_pirture = (ImageView) convertView.findViewById(R.id.iv_item_pirture);
                    leftHolder.tv_chart_time = (TextView) convertView.findViewById(R.id.tv_chart_time);
                    convertView.setTag(leftHolder);
                } else {
                    leftHolder = (LeftViewHolder) convertView.getTag();
                }

                // Dividing by 1000 drops the last three digits before formatting; for example,
                // 61500 becomes "61".
                long timestamp = msgLinkEntities.get(position).getTimestamp();
                LogUtils.w("    timestamp: " + timestamp);
                String time = TimeUtil.formateHHMMSSTime(String.valueOf(timestamp / 1000));
                leftHolder.tv_chart_time.setText(time);
                leftHolder.tv_chat_item_name.setText(msgLinkEntities.get(position).getFrom().getName());
                Glide.with(context)
                        .load(msgLinkEntities.get(position).getFrom().getAvatar())
                        .placeholder(R.drawable.default_portrait_icon)
                        .dontAnimate()
                        .into(leftHolder.iv_chat_item);
                String content = msgLinkEntities.get(position).getContent();
                // A null content throws here. Empty content fails the prefix test and is shown as
                // empty text.
                if (content.startsWith("img[http://img.") && content.lastIndexOf("]") > 0) {
                    final LeftViewHolder finalHolder = leftHolder;
                    // Takes the text between "img[" and the last "]". Content with no closing
                    // bracket is shown as text instead.
                    String p_img = content.substring("img[".length(), content.lastIndexOf("]"));
                    final String img = p_img;
                    // The URL becomes the view's tag before the load starts, and the old bitmap is
                    // cleared, so a reused row shows nothing while loading instead of the previous
                    // picture.
                    leftHolder.iv_item_pirture.setTag(img);
                    leftHolder.iv_item_pirture.setImageDrawable(null);
                    // A SimpleTarget is used instead of loading straight into the view, because
                    // the view size is set by hand once the bitmap's dimensions are known.
                    Glide.with(context)
                            .load(p_img)
                            .asBitmap()
                            .dontAnimate()
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                    // Before this load finished, a recycled row may have been
                                    // rebound to another picture, or to text with a null tag. The
                                    // tag mismatch drops that stale bitmap.
                                    if (!img.equals(finalHolder.iv_item_pirture.getTag())) {
                                        return;
                                    }
                                    finalHolder.iv_item_pirture.setImageBitmap(bitmap);
                                    int imgHeight = bitmap.getHeight();
                                    int imgWidth = bitmap.getWidth();
                                    // The 160 dp limit is converted to pixels for this device, so
                                    // the pixel limit changes with screen density.
                                    int maxHeight = DpAndPxUtil.dip2px(context, 160.0F);
                                    // 长边超过上限时按比例缩小，正方形图片缩小一半
                                    if (imgHeight > imgWidth) {
                                        // Integer division truncates: 500 tall by 333 wide with a
                                        // 320 limit gives 213 wide, not 213.12. Tall images
                                        // already within the limit keep their size.
                                        if (imgHeight > maxHeight) {
                                            // The short side is scaled by the same ratio. A bitmap
                                            // 960 tall by 480 wide with a 320 limit becomes 320 by
                                            // 160. One 800 by 400 also becomes 320 by 160.
                                            imgWidth = imgWidth * maxHeight / imgHeight;
                                            imgHeight = maxHeight;
                                        }
                                    } else if (imgWidth > imgHeight) {
                                        if (imgWidth > maxHeight) {
                                            // Same rule for wide images: 1000 wide by 500 tall
                                            // with a 320 limit gives 320 by 160.
                                            imgHeight = imgHeight * maxHeight / imgWidth;
                                            imgWidth = maxHeight;
                                        }
                                    } else {
                                        // Squares are halved even below the limit, so 100 by 100
                                        // shows as 50 by 50.
                                        imgWidth /= 2;
                                        imgHeight /= 2;
                                    }
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imgWidth, imgHeight);
                                    finalHolder.iv_item_pirture.setLayoutParams(params);
                                }
                            });
                    // The click handler captures this row's URL; rebinding sets a new listener, so
                    // a tap opens the picture currently shown.
                    leftHolder.iv_item_pirture.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AvatarScanHelper helper = new AvatarScanHelper(context, img);
                            helper.show();
                        }
                    });
                    leftHolder.tv_chat_item_content.setVisibility(View.GONE);
                    leftHolder.iv_item_pirture.setVisibility(View.VISIBLE);
                } else {
                    leftHolder.tv_chat_item_content.setVisibility(View.VISIBLE);
                    leftHolder.iv_item_pirture.setVisibility(View.GONE);
                    // Clearing the tag makes any picture load still pending for this view fail its
                    // tag check.
                    leftHolder.iv_item_pirture.setTag(null);
                    if (!TextUtils.isEmpty(content)) {
                        // Rewrites every "face[" as "[" before emoji conversion; for example, "hi
                        // face[smile]" becomes "hi [smile]".
                        content = content.replaceAll("face\\[", "\\[");
                    }
                    SpannableString spannableStr_tieba = EmojiConversionUtils.INSTANCE.getExpressionString(context, content);
                    leftHolder.tv_chat_item_content.setText(spannableStr_tieba);
                }
                // A null sender uid throws here. For other senders, only group id "5" reaches the
                // isAssistant check; every other id gets textColot_student.
                if (msgLinkEntities.get(position).getFrom().getUid().equals(mChartInitEntity.getUserinfo().getUid())) {
                    leftHolder.tv_chat_item_name.setTextColor(context.getResources().getColor(R.color.textColot_my));
                } else {
                    if (msgLinkEntities.get(position).getFrom().getGroupid().equals("5")) {
                        if (msgLinkEntities.get(position).getFrom().isAssistant()) {
                            // 助教老师
                            leftHolder.tv_chat_item_name.setTextColor(context.getResources().getColor(R.color.textColot_assistant_teacher));
                        } else {
                            // 普通老师和班主任
                            leftHolder.tv_chat_item_name.setTextColor(context.getResources().getColor(R.color.textColot_teacher));
                        }
                    } else {
                        leftHolder.tv_chat_item_name.setTextColor(context.getResources().getColor(R.color.textColot_student));
                    }
                }
                break;
            case ListItemType.TYPE_TIP:
                TipHolder tipHolder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_tip, parent, false);
                    tipHolder = new TipHolder();
                    tipHolder.textViewTip = (TextView) convertView.findViewById(R.id.message_tip);
                    convertView.setTag(tipHolder);
                } else {
                    tipHolder = (TipHolder) convertView.getTag();
                }
                break;
        }
        return convertView;
    }

    /**
     * Null is ignored and the current rows stay. Otherwise the list is shallow-copied with clone,
     * so later edits to the caller's list appear only after the next refresh.
     */
    public void setDataRefresh(ArrayList<ChartSendMsgEntity> msgEntities) {
        if (msgEntities != null) {
            msgLinkEntities = (ArrayList<ChartSendMsgEntity>) msgEntities.clone();
            notifyDataSetChanged();
        }
    }

    /**
     * Holder for sender rows; the picture view's tag carries the URL being loaded from one bind to
     * the next.
     */
    static class LeftViewHolder {
        TextView tv_chat_item_name;
        TextView tv_chat_item_content;
        // 图片
        ImageView iv_item_pirture;
        // 用户头像
        ImageView iv_chat_item;
        TextView tv_chart_time;
    }

    static class RightViewHolder {
        TextView tv_chat_item_content_right;
        ImageView iv_chat_item_right;
    }

    static class CenterViewHolder {
        TextView tv_center_tip;
    }

    static class TipHolder {
        TextView textViewTip;
    }
}
