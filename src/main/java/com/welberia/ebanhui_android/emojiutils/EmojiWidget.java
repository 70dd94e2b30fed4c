/*
 * Emoji keyboard for an EditText. A grid tap only posts a message to the host's Handler; nothing
 * changes in the input until the host passes that message back to refreshWidgetUI. That method
 * either deletes before the cursor or writes a code at the selection, then sets the whole text
 * again through EmojiConversionUtils so that every code shows as a picture.
 */
package com.welberia.ebanhui_android.emojiutils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.privomex.android.R;
import com.privomex.android.util.DpAndPxUtil;

/**
 * 表情面板：rootView 里的 gv_emoji 网格列出全部表情，最后一格是删除键。点击一格时向 uiHandler 发送
 * what 为 msgWhat、arg1 为格子位置的消息；宿主在 handler 里调用 refreshWidgetUI 把表情写进输入框。
 */
public class EmojiWidget {
    private final Activity activity;
    private final int msgWhat;
    private final Handler uiHandler;
    private final EditText input;

    public EmojiWidget(View rootView, Activity activity, int msgWhat, Handler uiHandler, EditText input) {
        this.activity = activity;
        this.msgWhat = msgWhat;
        this.uiHandler = uiHandler;
        this.input = input;
        // rootView must contain a GridView with id gv_emoji, or the cast and setAdapter fail here.
        GridView gridView = (GridView) rootView.findViewById(R.id.gv_emoji);
        gridView.setAdapter(new EmojiAdapter());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Message msg = EmojiWidget.this.uiHandler.obtainMessage(EmojiWidget.this.msgWhat);
                msg.arg1 = position;
                EmojiWidget.this.uiHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 把消息里的格子写进输入框：表情在光标处插入 "[名称]" 并显示成图片；删除键删掉光标前的一个表情或字符。
     */
    public void refreshWidgetUI(Message msg) {
        int position = msg.arg1;
        Editable text = input.getText();
        // A missing selection gives -1, which is clamped to 0. A selection made backwards gives
        // start greater than end, which is why min and max are used below.
        int start = Math.max(input.getSelectionStart(), 0);
        int end = Math.max(input.getSelectionEnd(), 0);
        // The delete cell sits one past the last name, at position 20 with the 20 names.
        if (position >= EmojiConversionUtils.EMOJI_NAMES.length) {
            if (start != end) {
                text.delete(Math.min(start, end), Math.max(start, end));
            } else if (start > 0) {
                int from = start - 1;
                // For "ab[X]" with the cursor at 5, the '[' is found at 2. If X is a known name,
                // 2..5 is deleted and the whole code goes; otherwise only "]" goes.
                if (text.charAt(start - 1) == ']') {
                    int open = text.toString().lastIndexOf('[', start - 1);
                    if (open >= 0 && EmojiConversionUtils.INSTANCE.getEmojiRes(
                            text.subSequence(open + 1, start - 1).toString()) != 0) {
                        from = open;
                    }
                }
                text.delete(from, start);
            }
            return;
        }
        String code = "[" + EmojiConversionUtils.EMOJI_NAMES[position] + "]";
        text.replace(Math.min(start, end), Math.max(start, end), code);
        // The cursor is computed before setText, which replaces the content and resets the
        // selection.
        int cursor = Math.min(start, end) + code.length();
        input.setText(EmojiConversionUtils.INSTANCE.getExpressionString(activity, text.toString()));
        // Clamped to the new length so setSelection never gets an index past the end.
        input.setSelection(Math.min(cursor, input.getText().length()));
    }

    private class EmojiAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // One cell more than there are pictures: the last cell is the delete key.
            return EmojiConversionUtils.EMOJI_RES.length + 1;
        }

        @Override
        public Object getItem(int position) {
            // The delete cell has no name, so it gives null.
            return position < EmojiConversionUtils.EMOJI_NAMES.length ? EmojiConversionUtils.EMOJI_NAMES[position] : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell already has its 36dp size and 6dp padding; only a new one needs them
            // set.
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(activity);
                int size = DpAndPxUtil.dip2px(activity, 36);
                imageView.setLayoutParams(new GridView.LayoutParams(size, size));
                int padding = DpAndPxUtil.dip2px(activity, 6);
                imageView.setPadding(padding, padding, padding, padding);
            }
            imageView.setImageResource(position < EmojiConversionUtils.EMOJI_RES.length
                    ? EmojiConversionUtils.EMOJI_RES[position] : R.drawable.emoji_delete);
            return imageView;
        }
    }
}
