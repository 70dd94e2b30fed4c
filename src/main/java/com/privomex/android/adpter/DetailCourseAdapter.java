/*
 * Backs a ListView of courseware grouped into categories, flattening every CourseCategory into one
 * run of positions: a category's first slot is a header string and its remaining slots are
 * DetailCourseBean rows. getCount, getItem and getItemViewType walk the category list with a
 * running offset to map a flat position back to a category and an index inside it. Each content
 * row shows a title, time, live badge and icon, and its taps open a player, document viewer, live
 * push or live watch screen, chosen from the bean's islive flag and the text of its cwurl.
 * Swipe-opened rows are kept in one shared list, so opening another row or tapping edit or share
 * closes them all. Values read from shared preferences in the constructor feed request parameters,
 * share links and intent extras, and setData has to run before any row tap, because it loads the
 * folder whose speaker value every launched screen receives.
 */
package com.privomex.android.adpter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.welberia.ebanhui_android.uploadfile.FolderHelper;
import com.welberia.ebanhui_android.wedigt.SidePullDeleteLayout;
import com.google.gson.Gson;
import com.privomex.android.EbhApplication;
import com.privomex.android.R;
import com.privomex.android.bean.CourseCategory;
import com.privomex.android.bean.DetailCourseBean;
import com.privomex.android.bean.EditCourseBean;
import com.privomex.android.bean.EditCourseData;
import com.privomex.android.bean.Folder;
import com.privomex.android.constance.AppConstance;
import com.privomex.android.net.HttpMethod;
import com.privomex.android.net.HttpUtil;
import com.privomex.android.net.ResponseListener;
import com.privomex.android.ui.DetailTypeCourseActivity;
import com.privomex.android.ui.LivePlayVideoActivity;
import com.privomex.android.ui.LivePushVideoActivity;
import com.privomex.android.ui.PlayAudioActivity;
import com.privomex.android.ui.PlayVideoViewActivity;
import com.privomex.android.ui.PublishClassActivity;
import com.privomex.android.ui.ShowOfficeDocActivity;
import com.privomex.android.util.DpAndPxUtil;
import com.privomex.android.util.LogUtils;
import com.privomex.android.util.SharePreUtil;
import com.privomex.android.util.TimeUtil;
import com.privomex.android.util.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Position types returned by getItemViewType; getViewTypeCount reports 2, so these values must
 * stay 0 and 1 for view recycling to work.
 */
public class DetailCourseAdapter extends BaseAdapter {
    private static final int HEAD = 0;
    private static final int CONTENT = 1;
    private Context mContext;
    private List<CourseCategory> listDatas;
    private final LayoutInflater inflater;
    /**
     * Position of the content row bound most recently in getView; it is exposed through
     * getPosition and changes on every scroll that binds a row.
     */
    private int recordPosition;
    /**
     * Assigned only in setData; the launch methods read folder.getSpeaker(), so taps made before
     * setData has run would see a null folder.
     */
    private Folder folder;
    private final String schoolName;
    List<DetailCourseBean> courseBeanList;
    /**
     * URL-encoded copy of k, set in the constructor and appended as the k query value of download
     * links built in toHaveCourse.
     */
    private String encodek;
    private String teacherRid;
    private String k;
    private ImageView imageView;
    /**
     * Swipe layouts that are open right now; onOpen adds to it, and onStartOpen, edit taps and
     * share taps close every entry and empty it, so at most one row normally stays open.
     */
    List<SidePullDeleteLayout> list = new ArrayList<>();
    /**
     * Shared loading dialog, shown while the share sheet starts and dismissed by every share
     * callback or by the 3-second timeout posted in onStart.
     */
    private final Dialog progressDialog;
    private Handler mHander = new Handler();
    private String myUid;

    /**
     * Share callbacks: each end state dismisses the dialog, and error and cancel also show a
     * centered toast.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            progressDialog.show();
            // Dismisses the dialog after 3000 ms, so the dialog cannot stay up if the share
            // library never reports a result.
            mHander.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mHander.removeCallbacksAndMessages(this);
                    progressDialog.dismiss();
                }
            }, 3000);
            Log.i("test", "分享onStart");
        }
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Log.i("test", "分享onResult");
            progressDialog.dismiss();
        }
        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Log.i("test", "分享onError" + throwable.getMessage());
            progressDialog.dismiss();
            ToastUtil.showTip(mContext, "分享失败", Gravity.CENTER);
        }
        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Log.i("test", "分享onCancel");
            progressDialog.dismiss();
            ToastUtil.showTip(mContext, "取消分享", Gravity.CENTER);
        }
    };

    /**
     * Reads the session key, own uid, school name and teacher rid from preferences once, so later
     * changes to those preferences reach this adapter only if it is created again.
     */
    public DetailCourseAdapter(Context context) {
       mContext=context;
        inflater = LayoutInflater.from(context);
        this.k = (String) SharePreUtil.getData(mContext, AppConstance.KEY, "");
        myUid = (String) SharePreUtil.getData(mContext, "uid", "");
        schoolName = (String) SharePreUtil.getData(context, "rname", "");
        try {
            // Encodes k with UTF-8 so that characters such as '+' or '/' survive as one query
            // value; UTF-8 is always present on the Java platform, so the catch is not expected to
            // run.
            encodek = URLEncoder.encode(k, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        this.teacherRid = (String) SharePreUtil.getData(mContext, "teacherRid", "");
        // Builds the share progress dialog once, with a transparent window so that only the custom
        // dialog layout shows.
        progressDialog = new Dialog(context, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        progressDialog.setCancelable(true);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Replaces the category list and reloads the folder from FolderHelper before asking the list
     * to rebind, so rows and launch extras both use fresh data.
     */
    public void setData(List<CourseCategory> listDatas) {
        this.listDatas = listDatas;
        folder = FolderHelper.getFolder(mContext, "SP_FOLDER", "FOLDER");
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Total rows is the sum of every category's item count, header slots included; with no
        // data it is 0.
        int count = 0;
        if (listDatas != null) {
            for (int i = 0; i < listDatas.size(); i++) {
                CourseCategory courseCategory = listDatas.get(i);
                count += courseCategory.getItemCount();
            }
        }
        return count;
    }

    /**
     * Maps a flat position to its category by subtracting each category's size in turn. Example:
     * sizes 3 and 4 give position 5 → 5 is not < 3, offset becomes 3, index 2 < 4 → item 2 of the
     * second category. Header slots return their title string and other slots return a
     * DetailCourseBean.
     */
    @Override
    public Object getItem(int position) {
        // Out-of-range positions and missing data return null instead of throwing.
        if (listDatas == null || position < 0 || position > getCount()) {
            return null;
        }
        int categroyFirstIndex = 0;
        for (int i = 0; i < listDatas.size(); i++) {
            CourseCategory courseCategory = listDatas.get(i);
            int size = courseCategory.getItemCount();
            int categoryIndex = position - categroyFirstIndex;
            if (categoryIndex < size) {
                return courseCategory.getItem(categoryIndex);
            }
            categroyFirstIndex += size;
        }
        return null;
    }


    /**
     * Rows have no stable ids, so the position itself is used.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Binds either a category header or a course row; each type recycles only views of its own
     * layout, and each keeps its holder in the view tag.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case HEAD:
                Log.i("test", "头位置：" + position);
                CourseTitleHolder courseTitleHolder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_course_title, parent, false);
                    courseTitleHolder = new CourseTitleHolder();
                    courseTitleHolder.tvCourseTitle = (TextView) convertView.findViewById(R.id.tv_course_title);
                    convertView.setTag(courseTitleHolder);
                } else {
                    courseTitleHolder = (CourseTitleHolder) convertView.getTag();
                }
                // A header is collapsed when the row just above it already belongs to the same
                // section name, so repeated section titles are shown once.
                if (position > 0) {
                    // The slot before a header at position > 0 is the last row of the previous
                    // category, so it is cast to DetailCourseBean and its sname is compared with
                    // this header's title.
                    DetailCourseBean detailCourseBean = (DetailCourseBean) getItem(position - 1);
                    String lastSname = detailCourseBean.getSname();
                    String currentSname = (String) getItem(position);
                    if (lastSname.equals(currentSname)) {
                        courseTitleHolder.tvCourseTitle.setVisibility(View.GONE);
                        // Height 0 hides the recycled header completely; the else branch restores
                        // 60 dp, which is needed because a collapsed view may be reused for a
                        // header that must show.
                        convertView.getLayoutParams().height = 0;
                    } else {
                        ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
                        layoutParams.height = DpAndPxUtil.dip2px(mContext, 60);
                        courseTitleHolder.tvCourseTitle.setVisibility(View.VISIBLE);
                        courseTitleHolder.tvCourseTitle.setText((String) getItem(position));
                    }
                } else {
                    // The first header of the list has nothing above it, so it is always shown at
                    // 60 dp with the title from getItem(0).
                    ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
                    layoutParams.height = DpAndPxUtil.dip2px(mContext, 60);
                    courseTitleHolder.tvCourseTitle.setVisibility(View.VISIBLE);
                    courseTitleHolder.tvCourseTitle.setText((String) getItem(0));
                }
                break;
            case CONTENT:
                Log.i("test", "内容位置：" + position);
                // Saved so that getPosition can report the last content row that was bound.
                recordPosition = position;
                ViewHolder viewHolder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_course_layout, parent, false);
                    viewHolder = new ViewHolder();
                    viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title_course_name);
                    viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
                    viewHolder.ivLogo = (ImageView) convertView.findViewById(R.id.iv_logo);
                    viewHolder.sidePullEditLayout = (SidePullDeleteLayout) convertView.findViewById(R.id.slideEditLayout);
                    viewHolder.llEdit = (LinearLayout) convertView.findViewById(R.id.ll_edit);
                    viewHolder.llShowItem = (LinearLayout) convertView.findViewById(R.id.ll_show_course_item);
                    viewHolder.tvTest = (TextView) convertView.findViewById(R.id.tv_test);
                    viewHolder.llShare = (LinearLayout) convertView.findViewById(R.id.ll_share);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                final DetailCourseBean detailCourseBean = (DetailCourseBean) getItem(position);
                final String islive = detailCourseBean.getIslive();
                viewHolder.tvTitle.setText(detailCourseBean.getName());
                // Only islive equal to "1" gets the live badge; any other value, null included,
                // shows a blank label on the base background, which also clears a badge left by a
                // recycled row.
                if ("1".equals(islive)) {
                    viewHolder.tvTest.setText("直播");
                    viewHolder.tvTest.setBackgroundResource(R.drawable.bt_publish_bg);
                } else {
                    viewHolder.tvTest.setText("  ");
                    viewHolder.tvTest.setBackgroundResource(R.color.base_background);
                }
                Log.i("test", "视频时间" + detailCourseBean.getDateline());
                // The raw dateline from the bean is turned into display text by TimeUtil.getTime.
                viewHolder.tvTime.setText(TimeUtil.getTime(detailCourseBean.getDateline()));
                setIcon(viewHolder, detailCourseBean);
                // 跳转播放页面
                viewHolder.llShowItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears the shared JUMP_TYPE flag before opening a player; getEditInfo
                        // sets it to "BIAN_JI" after opening the editor, so the flag shows which
                        // of the two paths ran last.
                        DetailTypeCourseActivity.JUMP_TYPE = "";
                        toPlayVideoActivityOrLiveActivity(detailCourseBean);
                    }
                });
               //滑动
                setSidePullLayout(viewHolder);
                //编辑
                setEdite(viewHolder, detailCourseBean);
                //分享
                setShare(viewHolder, detailCourseBean);
                break;
        }
        return convertView;
    }

    /**
     * Share tap: closes any open swipe rows, then builds a web share card for this course and
     * opens the share sheet with six targets.
     */
    private void setShare(final ViewHolder viewHolder, final DetailCourseBean detailCourseBean) {
        viewHolder.llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list.size()>0) {
                    for (int i = list.size() - 1; i >= 0; i--) {
                       list.get(i).close(true);
                        // Marks the tapped row's layout as closed, while close(true) runs on each
                        // tracked layout, which may be other rows.
                        viewHolder.sidePullEditLayout.isOpen=false;
                       list.remove(i);
                    }
                }
                String logo = detailCourseBean.getLogo();
                UMImage umImage;
                Log.i("test", "网络图片" + logo);
                // With no logo, a bundled default bitmap is used as the thumbnail; otherwise the
                // logo string is passed to UMImage as a network image.
                if (TextUtils.isEmpty(logo)) {
                    Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.share_default_icon);
                    umImage = new UMImage(mContext, bitmap);
                } else {
                    umImage = new UMImage(mContext, logo);//网络图片
                }
                // Share link is the course id page with the teacher rid as crid. Example: id 42
                // and rid 7 → ".../course/42.html?crid=7".
                UMWeb web = new UMWeb("http://wap.school.example/myroom/course/" + detailCourseBean.getId() + ".html" + "?crid=" + teacherRid);
                web.setThumb(umImage);  //缩略图
                // Live courses get a "直播-" title prefix before the school and course name; all
                // others get school and course name only.
                if ("1".equals(detailCourseBean.getIslive())) {
                    web.setTitle("直播-" + schoolName + "-" + detailCourseBean.getName());//标题
                } else {
                    web.setTitle(schoolName + "-" + detailCourseBean.getName());//标题
                }
                web.setDescription(detailCourseBean.getSummary());//描述
                // Casts mContext to Activity, so this adapter must be created with an Activity for
                // sharing to work.
                new ShareAction((Activity) mContext)
                        .withMedia(web)
                        .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE)
                        .setCallback(umShareListener)
                        .open();
            }
        });
    }

    /**
     * Edit tap: closes open swipe rows, then lets only the course owner continue to getEditInfo.
     */
    private void setEdite(final ViewHolder viewHolder, final DetailCourseBean detailCourseBean) {
        viewHolder.llEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list.size()>0) {
                    for (int i = list.size() - 1; i >= 0; i--) {
                        list.get(i).close(true);
                        viewHolder.sidePullEditLayout.isOpen=false;
                        list.remove(i);
                    }
                }
                Log.i("test", "myUid:" + myUid + "=======uid" + detailCourseBean.getUid());
                // Ownership is a string comparison of the uid from preferences with the bean's
                // uid; a mismatch only shows a toast.
                if (!myUid.equals(detailCourseBean.getUid())) {
                    ToastUtil.showTip(mContext, "您无权编辑此课件", Gravity.CENTER);
                } else {
                    getEditInfo(detailCourseBean.getId());
                }
            }
        });
    }

    /**
     * Links this row's swipe layout to the shared open list: opening adds it, and starting to open
     * closes and removes every layout already in the list first.
     */
    private void setSidePullLayout(final ViewHolder viewHolder) {
        viewHolder.sidePullEditLayout.setOnSidePullChangeListenerl(new SidePullDeleteLayout.OnSidePullChangeListener() {
            @Override
            public void onOpen(SidePullDeleteLayout sidePullDeleteLayout) {
                // isOpen is kept in step with the layout's state so that other code can read it.
                viewHolder.sidePullEditLayout.isOpen = true;
                list.add(sidePullDeleteLayout);
            }

            @Override
            public void onDragging(SidePullDeleteLayout sidePullDeleteLayout) {
            }

            @Override
            public void onClose() {
                viewHolder.sidePullEditLayout.isOpen = false;
            }

            @Override
            public void onStartOpen(SidePullDeleteLayout sidePullDeleteLayout) {
                // Runs before the new row opens, so the list is emptied first and then receives
                // only the new layout in onOpen.
                if (list.size()>0) {
                    for (int i = list.size() - 1; i >= 0; i--) {
                        list.get(i).close(true);
                        viewHolder.sidePullEditLayout.isOpen=false;
                        list.remove(i);
                    }
                }
            }
        });
    }

    /**
     * Picks the row icon: live courses load the logo, and other courses load the logo when it is
     * set, or else a type icon chosen from text in cwurl; every path draws the bitmap with
     * 10-pixel rounded corners.
     */
    private void setIcon(final ViewHolder viewHolder, final DetailCourseBean detailCourseBean) {
        String islive = detailCourseBean.getIslive();
        // Live courses show the live placeholder until the logo loads, and keep it if the load
        // fails.
        if ("1".equals(islive)) {
            Glide.with(mContext)
                    .load(detailCourseBean.getLogo())
                    .asBitmap()
                    .placeholder(R.drawable.live_default_icon)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new BitmapImageViewTarget(viewHolder.ivLogo) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            super.setResource(resource);
                            // Uses the application's resources to wrap the loaded bitmap in a
                            // drawable whose corner radius is set on the next line.
                            RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(EbhApplication.context.getResources(), resource);
                            circularBitmapDrawable.setCornerRadius(10);
                            viewHolder.ivLogo.setImageDrawable(circularBitmapDrawable);
                        }
                    });

        } else {
            // A null cwurl becomes "", so the contains checks below never see null and simply fall
            // through to the video icon.
            String cwurl = detailCourseBean.getCwurl() == null ? "" : detailCourseBean.getCwurl();
            String logo = detailCourseBean.getLogo();
            detailCourseBean.getIsm3u8();
            Log.i("test", "cwurl" + cwurl + "========logo" + logo);
            // Type icons are used only when there is no logo; a course with a logo always shows
            // that logo, whatever its cwurl.
            if (TextUtils.isEmpty(logo)) {

                // Checks run in this order and the first match wins, matching substrings anywhere
                // in the url, not only the extension. Example: "lesson.mp3" → audio icon;
                // "notes.pdf" → pdf icon; "clip.mp4" matches nothing → video icon.
                if (cwurl.contains("mp3")) {
                    //共享音频MP3图片
                    Glide.with(mContext)
                            .load(R.drawable.mp3_default_icon)
                            .asBitmap()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(new BitmapImageViewTarget(viewHolder.ivLogo) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    super.setResource(resource);
                                    RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(EbhApplication.context.getResources(), resource);
                                    circularBitmapDrawable.setCornerRadius(10);
                                    viewHolder.ivLogo.setImageDrawable(circularBitmapDrawable);
                                }
                            });
                } else if (cwurl.contains("doc") || cwurl.contains("docx") || cwurl.contains("wps")) {
                    //文档共享word文档图片
                    Glide.with(mContext)
                            .load(R.drawable.word_default_icon)
                            .asBitmap()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(new BitmapImageViewTarget(viewHolder.ivLogo) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    super.setResource(resource);
                                    RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(EbhApplication.context.getResources(), resource);
                                    circularBitmapDrawable.setCornerRadius(10);
                                    viewHolder.ivLogo.setImageDrawable(circularBitmapDrawable);
                                }
                            });
                } else if (cwurl.contains("pdf")) {
                    //文档共享pdf文档图片
                    Glide.with(mContext)
                            .load(R.drawable.pdf_default_icon)
                            .asBitmap()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(new BitmapImageViewTarget(viewHolder.ivLogo) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    super.setResource(resource);
                                    RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(EbhApplication.context.getResources(), resource);
                                    circularBitmapDrawable.setCornerRadius(10);
                                    viewHolder.ivLogo.setImageDrawable(circularBitmapDrawable);
                                }
                            });
                } else if (cwurl.contains("pptx") || cwurl.contains("ppt")) {
                    //文档共享ppt文档图片
                    Glide.with(mContext)
                            .load(R.drawable.ppt_default_icon)
                            .asBitmap()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(new BitmapImageViewTarget(viewHolder.ivLogo) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    super.setResource(resource);
                                    RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(EbhApplication.context.getResources(), resource);
                                    circularBitmapDrawable.setCornerRadius(10);
                                    viewHolder.ivLogo.setImageDrawable(circularBitmapDrawable);
                                }
                            });
                } else if (cwurl.contains("excel") || cwurl.contains("xls")) {
                    //文档共享xls文档图片
                    Glide.with(mContext)
                            .load(R.drawable.exe_default_icon)
                            .asBitmap()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(new BitmapImageViewTarget(viewHolder.ivLogo) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    super.setResource(resource);
                                    RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(EbhApplication.context.getResources(), resource);
                                    circularBitmapDrawable.setCornerRadius(10);
                                    viewHolder.ivLogo.setImageDrawable(circularBitmapDrawable);
                                }
                            });
                } else if (cwurl.contains("jpg") || cwurl.contains("jpeg") || cwurl.contains("png") || cwurl.contains("gif")) {
                    //图片课件
                    Glide.with(mContext)
                            .load(detailCourseBean.getLogo())
                            .asBitmap()
                            .placeholder(R.drawable.icon_no_picture_bg)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(new BitmapImageViewTarget(viewHolder.ivLogo) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    super.setResource(resource);
                                    RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(EbhApplication.context.getResources(), resource);
                                    circularBitmapDrawable.setCornerRadius(10);
                                    viewHolder.ivLogo.setImageDrawable(circularBitmapDrawable);
                                }
                            });
                } else if (cwurl.contains("zip") ||cwurl.contains("rar") ||cwurl.contains("7z")||cwurl.contains("swf")) {
                    //不支持的文件图片
                    Glide.with(mContext)
                            .load(R.drawable.no_support_default_icon)
                            .asBitmap()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(new BitmapImageViewTarget(viewHolder.ivLogo) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    super.setResource(resource);
                                    RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(EbhApplication.context.getResources(), resource);
                                    circularBitmapDrawable.setCornerRadius(10);
                                    viewHolder.ivLogo.setImageDrawable(circularBitmapDrawable);
                                }
                            });
                } else {
                    //共享视频video图片
                    Glide.with(mContext)
                            .load(R.drawable.video_default_icon)
                            .asBitmap()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(new BitmapImageViewTarget(viewHolder.ivLogo) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    super.setResource(resource);
                                    RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(EbhApplication.context.getResources(), resource);
                                    circularBitmapDrawable.setCornerRadius(10);
                                    viewHolder.ivLogo.setImageDrawable(circularBitmapDrawable);
                                }
                            });
                }
            } else {
                //如果非空直接加载
                Glide.with(mContext)
                        .load(detailCourseBean.getLogo())
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(new BitmapImageViewTarget(viewHolder.ivLogo) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                super.setResource(resource);
                                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(EbhApplication.context.getResources(), resource);
                                circularBitmapDrawable.setCornerRadius(10);
                                viewHolder.ivLogo.setImageDrawable(circularBitmapDrawable);
                            }
                        });
            }
        }

    }

    /**
     * Fetches the editable form of a course with key, rid and course id as POST parameters, then
     * opens the publish screen in edit mode.
     */
    private void getEditInfo(final String id) {
        Map<String, String> params = new HashMap<>();
        params.put("k", k);
        params.put("rid", teacherRid);
        params.put("cwid", id);
        HttpUtil.sendRequest(HttpMethod.POST, "https://i.school.example/teacher/course/detail", params, new ResponseListener() {
            @Override
            public void onResponse(String response) throws JSONException, ParseException {
                Log.i("test", "编辑课程" + response);
                Gson gson = new Gson();
                // The response is mapped straight to EditCourseBean; a code other than 0 does
                // nothing visible.
                EditCourseBean editCourseBean = gson.fromJson(response, EditCourseBean.class);
                int code = editCourseBean.getCode();
                if (code == 0) {
                    EditCourseData editCourseBeanData = editCourseBean.getData();
                    editCourseBeanData.getIslive();
                    Intent intent = new Intent(mContext, PublishClassActivity.class);
                    // NEW_TASK is set because the adapter starts the activity from its stored
                    // Context, which may not be an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction("edit");
                    // The whole EditCourseData object travels in the intent under "editBean", so
                    // it must be a type an Intent extra can carry.
                    intent.putExtra("editBean", editCourseBeanData);
                    mContext.startActivity(intent);
                    DetailTypeCourseActivity.JUMP_TYPE = "BIAN_JI";
                }
            }

            @Override
            public void onError(String error) {
                ToastUtil.showTip(mContext, error, Gravity.CENTER);
            }
        });
    }

    /**
     * Returns HEAD when the position is the first slot of some category and CONTENT otherwise.
     * Example: sizes 3 and 4 → positions 0 and 3 are HEAD, 1, 2, 4, 5 and 6 are CONTENT.
     */
    @Override
    public int getItemViewType(int position) {
        // Out-of-range input is treated as content instead of raising an error.
        if (listDatas == null || position < 0 || position > getCount()) {
            return CONTENT;
        }
        int categroyFirstIndex = 0;

        for (CourseCategory category : listDatas) {
            int size = category.getItemCount();
            int categoryIndex = position - categroyFirstIndex;
            // A zero offset from a category's start means this position is that category's header
            // slot.
            if (categoryIndex == 0) {
                return HEAD;
            }
            categroyFirstIndex += size;
        }

        // This second pass starts from the offset the first pass ended on, the total of all sizes,
        // so it can only return HEAD for a position equal to that total.
        for (int i = 0; i < listDatas.size(); i++) {
            CourseCategory courseCategory = listDatas.get(i);
            int size = courseCategory.getItemCount();
            int categoryIndex = position - categroyFirstIndex;
            if (categoryIndex == 0) {
                return HEAD;
            }
            categroyFirstIndex += size;
        }

        return CONTENT;
    }

    /**
     * Two layouts are used, header and content, matching HEAD and CONTENT.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Caches the views of a content row so rebinding a recycled row skips findViewById.
     */
    static class ViewHolder {
        private TextView tvTitle;
        private TextView tvTime;
        private TextView tvTest;
        private LinearLayout llEdit,llShare;
        private LinearLayout llShowItem;
        private SidePullDeleteLayout sidePullEditLayout;
        private ImageView ivLogo;
    }


    /**
     * Caches the title view of a header row.
     */
    class CourseTitleHolder {
        private TextView tvCourseTitle;
    }

    /**
     * Returns the position of the content row bound last, not the row that was tapped.
     */
    public int getPosition() {
        return this.recordPosition;
    }

    // 根据是否直播跳转到对应页面
    private void toPlayVideoActivityOrLiveActivity(DetailCourseBean playCourseInfoBean) {
        // islive "0" opens the non-live flow and "1" the live flow; null beans and any other value
        // do nothing.
        if (playCourseInfoBean != null) {
            if ("0".equals(playCourseInfoBean.getIslive())) {
                //不是直播课程
                toNoLiveCourse(playCourseInfoBean);
            } else if ("1".equals(playCourseInfoBean.getIslive())) {
                //直播课程
                toLiveCourse(playCourseInfoBean);
            }
        }
    }

    /**
     * The course owner is sent to the push (broadcast) screen and anyone else to the watch screen;
     * both get the same extras.
     */
    private void toLiveCourse(DetailCourseBean playCourseInfoBean) {
        String uid = playCourseInfoBean.getUid();
        Log.w("test", "myuid" + myUid);
        String cwid = playCourseInfoBean.getId();
        // Ownership here is the bean's uid equal to the uid read from preferences.
        if (uid.equals(myUid)) {
            //跳转到推流直播的Activity
            Intent intent = new Intent(mContext, LivePushVideoActivity.class);
            // The extras below are duplicated in the watch branch, so a key change must be made in
            // both.
            intent.putExtra("cwid", cwid);
            intent.putExtra("logo", playCourseInfoBean.getLogo());
            intent.putExtra("courseName", playCourseInfoBean.getName());
            intent.putExtra("share", folder.getSpeaker());
            intent.putExtra("crid", teacherRid);
            intent.putExtra("summary", playCourseInfoBean.getSummary());
            mContext.startActivity(intent);
        } else {
            //不能推流跳转到看播界面
            //非我的课程
            Intent intent = new Intent(mContext, LivePlayVideoActivity.class);
            // Same extras as the push branch, so both live screens read the same keys.
            intent.putExtra("cwid", cwid);
            intent.putExtra("logo", playCourseInfoBean.getLogo());
            intent.putExtra("courseName", playCourseInfoBean.getName());
            intent.putExtra("share", folder.getSpeaker());
            intent.putExtra("crid", teacherRid);
            intent.putExtra("summary", playCourseInfoBean.getSummary());
            mContext.startActivity(intent);
        }
    }

    /**
     * A course with a url or a source goes to the typed handlers; only when both are empty or null
     * does the no-courseware screen open.
     */
    private void toNoLiveCourse(DetailCourseBean playVideoBean) {
        String cwurl = playVideoBean.getCwurl();
        String courseName = playVideoBean.getName();
        String cwsource = playVideoBean.getCwsource();
        // Either field alone is enough, so toHaveCourse has to cope with one of them being empty,
        // which is why it replaces nulls with "".
        if (!TextUtils.isEmpty(cwurl) || !TextUtils.isEmpty(cwsource)) {
            toHaveCourse(playVideoBean, courseName);
        } else {
            //无课件
            toNoCourse(playVideoBean, courseName);
        }
    }

    /**
     * Builds the download link, then picks a screen from cwurl in a fixed order: audio, swf,
     * archives, documents and images, and video as the fallback.
     */
    private void toHaveCourse(DetailCourseBean playCourseInfoBean, String courseName) {
        String cwurl = playCourseInfoBean.getCwurl() == null ? "" : playCourseInfoBean.getCwurl();
        String title = playCourseInfoBean.getName();
        String ism3u8 = playCourseInfoBean.getIsm3u8();
        // Text after the last dot; with no dot, lastIndexOf gives -1, so the whole string is kept.
        // Example: "files/a.swf" → "swf".
        String substringCwurl = cwurl.substring(cwurl.lastIndexOf(".") + 1);
        String downloadUrl;
        String cwsource = playCourseInfoBean.getCwsource() == null ? "" : playCourseInfoBean.getCwsource();
        String cwid = playCourseInfoBean.getId();
        String logo = playCourseInfoBean.getLogo();
        if (cwsource.startsWith("http")) {
            downloadUrl = cwsource + "attach.html?cwid=" + cwid + "&k=" + encodek;
        } else {
            downloadUrl = "https://" + cwsource + "/attach.html?cwid=" + cwid + "&k=" + encodek;
        }
        // Audio is matched by "mp3" anywhere in the url and is checked first, so it takes priority
        // over all later branches.
        if (cwurl.contains("mp3")) {
            Intent intent = new Intent(mContext, PlayAudioActivity.class);
            intent.putExtra("cwid", cwid);
            intent.putExtra("title", title);
            intent.putExtra("audioUrl", downloadUrl);
            LogUtils.w("---audioUrl cwid: " + cwid);
            intent.putExtra("logo", logo);
            intent.putExtra("share", folder.getSpeaker());
            intent.putExtra("crid", teacherRid);
            intent.putExtra("summary", playCourseInfoBean.getSummary());
            mContext.startActivity(intent);
        } else if ("swf".equals(substringCwurl)) {
            // swf is matched on the exact extension and opens the viewer with action
            // NO_SUPPORT_FILE, so the viewer does not get a download link.
            Intent intent = new Intent(mContext, ShowOfficeDocActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("cwid", cwid);
            intent.putExtra("title", title);
            intent.setAction("NO_SUPPORT_FILE");
            intent.putExtra("summary", playCourseInfoBean.getSummary());
            mContext.startActivity(intent);
        } else if (cwurl.contains("zip") ||cwurl.contains("rar") ||cwurl.contains("7z")) {
            // Archive formats are matched anywhere in the url and get the same unsupported-file
            // action as swf.
            Intent intent = new Intent(mContext, ShowOfficeDocActivity.class);
            intent.putExtra("cwid", cwid);
            intent.putExtra("title", title);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("NO_SUPPORT_FILE");
            intent.putExtra("summary", playCourseInfoBean.getSummary());
            mContext.startActivity(intent);
        } else if (cwurl.contains("doc") || cwurl.contains("docx") || cwurl.contains("pptx") || cwurl.contains("pdf")
                || cwurl.contains("ppt") || cwurl.contains("jpg") || cwurl.contains("jpeg") || cwurl.contains("png") || cwurl.contains("gif") ||
                cwurl.contains("excel") || cwurl.contains("xls") || cwurl.contains("wps")) {
            //文档和图片需下载后查看
            needToDownLoad(logo, cwurl, downloadUrl, cwid, title, playCourseInfoBean.getSummary());
        } else {
            //视频播放
            Intent intent = new Intent(mContext, PlayVideoViewActivity.class);
            // Anything not matched above is treated as video; ism3u8 and the course owner uid are
            // passed so the player can handle them.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("cwid", cwid);
            intent.putExtra("courseName", courseName);
            intent.putExtra("logo", logo);
            intent.putExtra("share", folder.getSpeaker());
            intent.putExtra("crid", teacherRid);
            intent.putExtra("ism3u8", ism3u8);
            intent.putExtra("courseuid", playCourseInfoBean.getUid());
            mContext.startActivity(intent);
        }
    }

    /**
     * Opens the document viewer with action SUPPORT_FILE, the download link and a local file name;
     * an empty cwurl opens nothing.
     */
    private void needToDownLoad(String logo, String cwurl, String downloadUrl, String cwid, String title, String summary) {
        if (!TextUtils.isEmpty(cwurl)) {
            // File name is the text after the last slash. Example: "up/2/report.pdf" →
            // "report.pdf"; a url with no slash is kept whole.
            String fileName = cwurl.substring(cwurl.lastIndexOf("/") + 1);
            Intent intent = new Intent(mContext, ShowOfficeDocActivity.class);
            intent.putExtra("cwid", cwid);
            intent.setAction("SUPPORT_FILE");
            intent.putExtra("downloadUrl", downloadUrl);
            intent.putExtra("fileName", fileName);
            intent.putExtra("logo", logo);
            intent.putExtra("title", title);
            intent.putExtra("share", folder.getSpeaker());
            intent.putExtra("crid", teacherRid);
            intent.putExtra("summary", summary);
            mContext.startActivity(intent);
        }
    }

    /**
     * Opens the document viewer with action "NOcourse" for a course that has neither a url nor a
     * source, passing only descriptive and sharing extras.
     */
    private void toNoCourse(DetailCourseBean detailCourseBean, String title) {
        Intent intent = new Intent(mContext, ShowOfficeDocActivity.class);
        intent.putExtra("cwid", detailCourseBean.getId());
        intent.putExtra("title", title);
        intent.putExtra("logo", detailCourseBean.getLogo());
        intent.putExtra("courseName", detailCourseBean.getName());
        intent.putExtra("share", folder.getSpeaker());
        intent.putExtra("crid", teacherRid);
        intent.putExtra("summary", detailCourseBean.getSummary());
        intent.setAction("NOcourse");
        mContext.startActivity(intent);
    }
}
