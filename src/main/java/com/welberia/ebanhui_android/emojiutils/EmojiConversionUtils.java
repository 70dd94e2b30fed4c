/*
 * Turns chat text into a SpannableString in which each bracketed code whose name is in EMOJI_NAMES
 * is drawn as its picture, 20dp square. getEmojiRes finds a name's picture by its index in the two
 * paired arrays. getExpressionString scans the text with EMOJI_PATTERN and puts an ImageSpan over
 * each code whose name is known.
 */
package com.welberia.ebanhui_android.emojiutils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.privomex.android.R;
import com.privomex.android.util.DpAndPxUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情转换：把聊天文字里的表情代码 "[名称]" 换成表情图片。
 */
public enum EmojiConversionUtils {
    /**
     * The only constant; callers reach the methods through INSTANCE, while the arrays are static.
     */
    INSTANCE;

    /**
     * 表情名称，与 EMOJI_RES 一一对应；聊天消息里写作 "[名称]"。
     */
    public static final String[] EMOJI_NAMES = {
            "微笑", "大笑", "呲牙", "惊讶", "难过", "流泪", "生气",
            "害羞", "得意", "疑问", "再见", "鼓掌", "强", "弱",
            "握手", "胜利", "爱心", "心碎", "玫瑰", "礼物"
    };
    /**
     * Must keep the length and order of EMOJI_NAMES, because entry i is the picture for name i and
     * getEmojiRes reads this array at the index where it found the name.
     */
    public static final int[] EMOJI_RES = {
            R.drawable.emoji_01, R.drawable.emoji_02, R.drawable.emoji_03, R.drawable.emoji_04,
            R.drawable.emoji_05, R.drawable.emoji_06, R.drawable.emoji_07, R.drawable.emoji_08,
            R.drawable.emoji_09, R.drawable.emoji_10, R.drawable.emoji_11, R.drawable.emoji_12,
            R.drawable.emoji_13, R.drawable.emoji_14, R.drawable.emoji_15, R.drawable.emoji_16,
            R.drawable.emoji_17, R.drawable.emoji_18, R.drawable.emoji_19, R.drawable.emoji_20
    };

    /**
     * Group 1 is the text between the brackets and may not contain a bracket, so in "[a[b]" only
     * "[b]" matches.
     */
    private static final Pattern EMOJI_PATTERN = Pattern.compile("\\[([^\\[\\]]+)\\]");

    /**
     * 表情代码对应的图片，未知名称返回 0。
     */
    public int getEmojiRes(String name) {
        // A linear search that returns the first equal name; a null name matches nothing and gives
        // 0.
        for (int i = 0; i < EMOJI_NAMES.length; i++) {
            if (EMOJI_NAMES[i].equals(name)) {
                return EMOJI_RES[i];
            }
        }
        return 0;
    }

    /**
     * 返回把已知表情代码换成图片的文字；未知的代码原样保留。
     */
    public SpannableString getExpressionString(Context context, String text) {
        // Null text becomes an empty span, so callers never get null back.
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        if (TextUtils.isEmpty(text)) {
            return spannable;
        }
        // ImageSpan draws a drawable at its bounds, so each picture is sized here to 20dp in
        // pixels.
        int size = DpAndPxUtil.dip2px(context, 20);
        Matcher matcher = EMOJI_PATTERN.matcher(text);
        while (matcher.find()) {
            int res = getEmojiRes(matcher.group(1));
            if (res == 0) {
                continue;
            }
            Drawable drawable = context.getResources().getDrawable(res);
            drawable.setBounds(0, 0, size, size);
            // The span covers the whole code, brackets included, so the picture replaces it on
            // screen while toString() still gives the code.
            spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM),
                    matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
