/*
 * Shows the classroom's attachments in a dialog-styled list and keeps it current while open. The
 * first list comes from the launching intent; afterwards each attachment event, delivered on the
 * main thread through EventBus, carries a JSON array of ids that either empties the list or starts
 * a fetch whose result replaces it. showAttachments is the only method that changes the list, and
 * it refreshes the adapter and swaps the list view for the empty text. EventBus registration in
 * onCreate is paired with unregistering in onDestroy, so events stop once the screen is destroyed.
 */
package com.privomex.android.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.privomex.android.BaseActivity;
import com.privomex.android.R;
import com.privomex.android.constance.AppConstance;
import com.privomex.android.entity.AttachmentListEntity;
import com.privomex.android.nohttp.HttpListener;
import com.privomex.android.nohttp.JavaBeanRequest;
import com.privomex.android.util.LogUtils;
import com.privomex.android.util.SharePreUtil;
import com.welberia.ebanhui_android.handler.SocketOnAttachmentMessageEvent;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播课堂附件列表（对话框样式）。Extras: "haveAttachment", and when true "attachmentList" (an
 * AttachmentListEntity). Tapping an attachment opens its address; a new "attachment" push from
 * the classroom reloads the list while this is open.
 */
public class AttachmentDialogActivity extends BaseActivity {
    private ListView lv_attachment;
    private TextView tv_no_attachment;
    /**
     * Backing list shared by the adapter and the item click handler; it is final and only refilled
     * in place, so both always read the same instance.
     */
    private final ArrayList<AttachmentListEntity.DataBean> attachments = new ArrayList<>();
    private AttachmentAdapter adapter;

    @Override
    public int getLayOutId() {
        return R.layout.activity_attachment_dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        lv_attachment = (ListView) findViewById(R.id.lv_attachment);
        tv_no_attachment = (TextView) findViewById(R.id.tv_no_attachment);
        ImageView iv_attachment_close = (ImageView) findViewById(R.id.iv_attachment_close);
        iv_attachment_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The adapter must exist before showAttachments runs at the end of onCreate, since that
        // method calls notifyDataSetChanged on it.
        adapter = new AttachmentAdapter();
        lv_attachment.setAdapter(adapter);
        lv_attachment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes attachments directly because the adapter returns items in list
                // order with no header rows.
                openAttachment(attachments.get(position));
            }
        });
        // When the flag is false or the extra is missing, entity stays null and the empty text is
        // shown.
        AttachmentListEntity entity = null;
        if (getIntent().getBooleanExtra("haveAttachment", false)) {
            entity = (AttachmentListEntity) getIntent().getSerializableExtra("attachmentList");
        }
        showAttachments(entity);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // The fade is applied on every path that calls finish, including the close icon.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void showAttachments(AttachmentListEntity entity) {
        // Clearing first means a null entity or null data leaves an empty list rather than the
        // previous items.
        attachments.clear();
        if (entity != null && entity.getData() != null) {
            attachments.addAll(entity.getData());
        }
        adapter.notifyDataSetChanged();
        // Exactly one of the list and the empty text is visible: an empty list hides the list and
        // shows the text, and the reverse otherwise.
        lv_attachment.setVisibility(attachments.isEmpty() ? View.GONE : View.VISIBLE);
        tv_no_attachment.setVisibility(attachments.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void openAttachment(AttachmentListEntity.DataBean bean) {
        // An empty or null URL is refused with a toast before anything is parsed.
        if (TextUtils.isEmpty(bean.getUrl())) {
            Toast.makeText(this, "附件地址无效", Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bean.getUrl()));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "没有可以打开该附件的应用", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The classroom pushed a new attachment list: its ids are fetched again, and an empty list
     * empties the dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SocketOnAttachmentMessageEvent event) {
        JSONArray attids;
        try {
            // Expects a message such as {"attachment":[...]}; text that is not JSON or lacks that
            // array is logged and ignored, leaving the current list in place.
            attids = new JSONObject(event.getMsg()).getJSONArray("attachment");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // An empty id array clears the dialog locally without sending a request.
        if (attids.length() == 0) {
            showAttachments(null);
            return;
        }
        Request<AttachmentListEntity> request = new JavaBeanRequest<>("https://api.learnhub.example//Attachment/list", AttachmentListEntity.class);
        request.addHeader("authorization", (String) SharePreUtil.getData(this, AppConstance.JWT, ""));
        for (int i = 0; i < attids.length(); i++) {
            // Each id is added under the same key, so the form carries a repeated array parameter;
            // opt(i) + "" turns numbers and strings alike into text, so [12, 15] sends attids[]=12
            // and attids[]=15.
            request.add("attids[]", attids.opt(i) + "");
        }
        request(0, request, attachmentsListListener, true, false);
    }

    private HttpListener<AttachmentListEntity> attachmentsListListener = new HttpListener<AttachmentListEntity>() {
        @Override
        public void onSucceed(int what, Response<AttachmentListEntity> response) {
            // The fetched list replaces the shown one wholesale; a null body empties it.
            showAttachments(response.get());
        }

        @Override
        public void onFailed(int what, Response<AttachmentListEntity> response) {
            // A failed fetch is only logged, so the previous list stays on screen.
            LogUtils.w(" --Attachment/list onFailed ");
        }
    };

    private class AttachmentAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return attachments.size();
        }

        @Override
        public Object getItem(int position) {
            return attachments.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, because the items have no id of their own here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused and only its texts are overwritten below.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_attachment, parent, false);
            }
            AttachmentListEntity.DataBean bean = attachments.get(position);
            TextView title = (TextView) convertView.findViewById(R.id.tv_attachment_title);
            TextView size = (TextView) convertView.findViewById(R.id.tv_attachment_size);
            // The dot is added only when a suffix exists: title "notes" with suffix "pdf" shows
            // "notes.pdf", and with no suffix just "notes".
            String suffix = TextUtils.isEmpty(bean.getSuffix()) ? "" : "." + bean.getSuffix();
            title.setText(bean.getTitle() + suffix);
            size.setText(formatSize(bean.getSize()));
            return convertView;
        }
    }

    /**
     * Sizes of 1 MiB and up use M, everything smaller uses K with one decimal: 1536 gives "1.5K",
     * 512 gives "0.5K", 3145728 gives "3.0M". String.format uses the default locale, so the
     * decimal mark may be a comma.
     */
    private static String formatSize(long bytes) {
        if (bytes >= 1024 * 1024) {
            return String.format("%.1fM", bytes / 1024f / 1024f);
        }
        return String.format("%.1fK", bytes / 1024f);
    }
}
