/*
 * RecyclerView adapter for choosing a school. Each row shows the cface image with a placeholder,
 * the crname, and the summary rendered from HTML, and the row whose crid equals the stored mCrid
 * gets a highlighted background. setData supplies the list by reference, and a null list counts as
 * empty. Taps report the position through OnItemClickListener, the same interface
 * SearchClassRoomsAdapter accepts. Two static helpers strip HTML from strings and do not take part
 * in binding.
 */
package com.privomex.android.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.privomex.android.R;
import com.privomex.android.entity.ClassroomListEntity;
import com.privomex.android.util.LogUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 选择学校
 */
public class SelectSchoolAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private final LayoutInflater inflater;
    private static final String REGEX_SCRIPT = "<script[^>]*?>[\\s\\S]*?<\\/script>"; // 定义script的正则表达式
    private static final String REGEX_STYLE = "<style[^>]*?>[\\s\\S]*?<\\/style>"; // 定义style的正则表达式
    private static final String REGEX_HTML = "<[^>]+>"; // 定义HTML标签的正则表达式
    /**
     * The \s* branch also matches empty text, but replacing an empty match inserts nothing, so the
     * result is that every run of whitespace is removed: "a b\nc" becomes "abc".
     */
    private static final String REGEX_SPACE = "\\s*|\t|\r|\n";// 定义空格回车换行符
    private OnItemClickListener onItemClickListener;
    private List<ClassroomListEntity.DataBean> mNetSchoolBeanList;
    /**
     * Starts empty, so no row is highlighted unless a crid is itself empty.
     */
    private String mCrid = "";

    public SelectSchoolAdapter(Context context) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = inflater.inflate(R.layout.item_reselect_school, parent, false);
        SelectSchoolViewHolder selectSchoolViewHolder = new SelectSchoolViewHolder(rootView);
        return selectSchoolViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SelectSchoolViewHolder selectSchoolViewHolder = (SelectSchoolViewHolder) holder;
        final ClassroomListEntity.DataBean netSchoolBean = mNetSchoolBeanList.get(position);
        // Each bean's crid must be non-null, because equals is called on it. Both branches set a
        // background, so a recycled row drops the highlight it had before.
        if (netSchoolBean.getCrid().equals(mCrid)) {
            selectSchoolViewHolder.ll_item_container.setBackground(mContext.getResources().getDrawable(R.drawable.bg_school_selected));
        } else {
            selectSchoolViewHolder.ll_item_container.setBackgroundColor(mContext.getResources().getColor(R.color.bgColot_F3F3F3));
        }
        // The placeholder is shown until the face image loads.
        Glide.with(mContext).load(netSchoolBean.getCface()).placeholder(R.drawable.elist_tx).dontAnimate().into(selectSchoolViewHolder.ivSchoolFace);
        selectSchoolViewHolder.tvSchool.setText(netSchoolBean.getCrname());
        String summary = netSchoolBean.getSummary();
        // An empty summary clears tvProfit, so a recycled view does not keep its earlier
        // summary.
        if (!TextUtils.isEmpty(summary)) {
            LogUtils.w(" --: " + summary);
            selectSchoolViewHolder.tvProfit.setText(Html.fromHtml(summary));
        } else {
            selectSchoolViewHolder.tvProfit.setText("");
        }

        // The listener is set again on every bind, so the reported position belongs to the current
        // row. A null listener ignores the tap.
        selectSchoolViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClickListener(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mNetSchoolBeanList == null ? 0 : mNetSchoolBeanList.size();
    }

    public void setData(List<ClassroomListEntity.DataBean> data) {
        mNetSchoolBeanList = data;
        notifyDataSetChanged();
    }

    /**
     * Only stores the crid and does not refresh. The new highlight appears when rows are next
     * bound, for example after setData or a notify call.
     */
    public void setItemSelectedbackground(String crid) {
        mCrid = crid;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    class SelectSchoolViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_item_container;
        private ImageView ivSchoolFace;
        private TextView tvSchool;
        private TextView tvProfit;
        private ImageView ivEnterSchool;

        public SelectSchoolViewHolder(View itemView) {
            super(itemView);
            ll_item_container = (LinearLayout) itemView.findViewById(R.id.ll_item_container);
            ivSchoolFace = (ImageView) itemView.findViewById(R.id.iv_select_school_face);
            tvSchool = (TextView) itemView.findViewById(R.id.tv_school);
            tvProfit = (TextView) itemView.findViewById(R.id.tv_profit);
            ivEnterSchool = (ImageView) itemView.findViewById(R.id.iv_enter_school);
        }
    }

    public interface OnItemClickListener {
        void onItemClickListener(int position);
    }

    /**
     * The input must be non-null. Tags are removed first and then all whitespace, so words run
     * together: "<p>Hi there</p>" becomes "Hi there" and then "Hithere".
     */
    public static String StripHT(String strHtml) {

        String txtcontent = strHtml.replaceAll("</?[^>]+>", ""); // 剔出
        txtcontent = txtcontent.replaceAll(REGEX_SPACE, "");// 去除字符串中的空格,回车,换行符,制表符

        return txtcontent;

    }

    public static String delHTMLTag(String htmlStr) {
        // 过滤script标签
        Pattern p_script = Pattern.compile(REGEX_SCRIPT, Pattern.CASE_INSENSITIVE);
        // Script and style blocks are removed whole, with their contents, before the general tag
        // pass. Run afterwards, that pass would strip only their tags and leave their code in the
        // text. For "<style>p{}</style><b>A B</b>", the style pass leaves "<b>A B</b>", the tag
        // pass leaves "A B", and the space pass gives "AB".
        Matcher m_script = p_script.matcher(htmlStr);
        htmlStr = m_script.replaceAll(""); // 过滤script标签

        // 过滤style标签
        Pattern p_style = Pattern.compile(REGEX_STYLE, Pattern.CASE_INSENSITIVE);
        Matcher m_style = p_style.matcher(htmlStr);
        htmlStr = m_style.replaceAll(""); // 过滤style标签

        // 过滤html标签
        Pattern p_html = Pattern.compile(REGEX_HTML, Pattern.CASE_INSENSITIVE);
        Matcher m_html = p_html.matcher(htmlStr);
        htmlStr = m_html.replaceAll(""); // 过滤html标签

        // 过滤空格等
        Pattern p_space = Pattern.compile(REGEX_SPACE, Pattern.CASE_INSENSITIVE);
        // By this point all whitespace is already gone, so the trim at the end does not change the
        // result.
        Matcher m_space = p_space.matcher(htmlStr);
        htmlStr = m_space.replaceAll(""); // 过滤空格回车标签
        return htmlStr.trim(); // 返回文本字符串
    }
}
