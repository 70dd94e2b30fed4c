/*
 * Drives the home screen. When the view is created, it binds the views and sends two requests
 * through the hosting Main2Activity: one for the home index, which fills the navigation grid and
 * the banner, and one for the first page of notices, which fills the rolling bar. Each time the
 * fragment becomes visible, it also fetches hot folders for the bottom list. Replies arrive in
 * HttpListener fields that fill the views. Taps open other activities, and a permission request
 * decides where a two-element navigation entry leads. Banner clicks read state kept in sliders,
 * and the permission reply reads state kept in folderArray.
 */
package com.welberia.ebanhui_android.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.welberia.ebanhui_android.wedigt.AutoVerticalViewDataData;
import com.welberia.ebanhui_android.wedigt.AutoVerticalViewView;
import com.privomex.android.R;
import com.privomex.android.adpter.GvNavigationsAdapter;
import com.privomex.android.adpter.LvHotCourseAdapter;
import com.privomex.android.bean.APPIndexEntity;
import com.privomex.android.bean.FolderPermissionEntity;
import com.privomex.android.constance.AppConstance;
import com.privomex.android.entity.FolderHotEntity;
import com.privomex.android.entity.NoticeListEntity;
import com.privomex.android.nohttp.HttpListener;
import com.privomex.android.nohttp.JavaBeanRequest;
import com.privomex.android.ui.CourseListActivity;
import com.privomex.android.ui.FolderListActivity;
import com.privomex.android.ui.HotCourseActivity;
import com.privomex.android.ui.Main2Activity;
import com.privomex.android.ui.MessageClassifyActivity;
import com.privomex.android.ui.OpenCourseActivity;
import com.privomex.android.util.LogUtils;
import com.privomex.android.util.SharePreUtil;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerClickListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * The fragment is itself the banner's click listener, and findedHomeData registers it only when
 * the index reply carries a non-null slider list.
 */
public class LoadHomeFragment extends SupportFragment implements OnBannerClickListener {
    @InjectView(R.id.banner_navigations)
    Banner bannerNavigations;
    @InjectView(R.id.gv_main_options)
    GridView gv_main_options;
    @InjectView(R.id.ll_gf_home_message)
    LinearLayout ll_gf_home_message;
    @InjectView(R.id.rollover_bar_home)
    AutoVerticalViewView rollover_bar_home;
    @InjectView(R.id.ll_message_container)
    LinearLayout ll_message_container;
    @InjectView(R.id.ll_message_bottom_line)
    View ll_message_bottom_line;
    @InjectView(R.id.lv_home_bottom)
    ListView lv_home_bottom;
    @InjectView(R.id.ll_fg_home_more)
    LinearLayout ll_fg_home_more;
    /**
     * Holds the slides from the latest index reply. displayBanner builds its images from this
     * list, and OnBannerClick maps a tapped position back to an element of it.
     */
    private List<APPIndexEntity.DataBean.SliderBean> sliders;
    /**
     * Holds the folder entry of the last two-element navigation item tapped. The permission reply
     * reads the id at index 0 and the name at index 1 from it.
     */
    private String[] folderArray;
    //消息更改
    private static final int CONSTAT_MESSAGE_CHANGED = 0x24;
    /**
     * Replaced by a new adapter on every hot-folder reply.
     */
    private LvHotCourseAdapter mListViewAdapter;

    /**
     * Creates the fragment with an empty argument Bundle; this class reads no arguments.
     */
    public static LoadHomeFragment newInstance() {
        Bundle args = new Bundle();
        LoadHomeFragment fragment = new LoadHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container,false);
        // Binding must come before the following lines, because they dereference injected fields.
        ButterKnife.inject(this, view);
        lv_home_bottom.setFocusable(false);
        gv_main_options.setFocusable(false);
        initView(view);
        LogUtils.w(" -- onCreateView : ");
        return view;
    }

    private void initView(View view) {
        // Both startup requests carry the token stored under AppConstance.JWT as the authorization
        // header. They are sent through the host activity, so the fragment must be attached to a
        // Main2Activity, or the cast fails.
        Request<APPIndexEntity> request = new JavaBeanRequest<>("http://api.app.example/App/index", APPIndexEntity.class);
        request.addHeader("authorization", (String) SharePreUtil.getData(getActivity(), AppConstance.JWT, ""));
        ((Main2Activity) getActivity()).request(1, request, appHomeHttpListener, true, false);
        //公告
        Request<NoticeListEntity> requestNoticelist = new JavaBeanRequest<>("http://api.app.example/Notice/list", NoticeListEntity.class);
        requestNoticelist.addHeader("authorization", (String) SharePreUtil.getData(getActivity(), AppConstance.JWT, ""));
        // Only page 1 of the notices is loaded, and onActivityResult rebuilds this same request.
        requestNoticelist.add("p", "1");
        ((Main2Activity) getActivity()).request(2, requestNoticelist, courseNoticeListHttpListener, true, false);
    }

    /**
     * The data object of the index reply feeds both the grid and the banner. A failure is only
     * logged, which leaves the views as they were inflated.
     */
    private HttpListener<APPIndexEntity> appHomeHttpListener = new HttpListener<APPIndexEntity>() {
        @Override
        public void onSucceed(int what, Response<APPIndexEntity> response) {
            findedHomeData(response.get().getData());
        }

        @Override
        public void onFailed(int what, Response<APPIndexEntity> response) {
            LogUtils.w("onFailed: " + response.getException().getMessage());
        }
    };

    /**
     * Turns each notice into a title-only entry for the rolling bar, in list order. Existing child
     * views are removed first, so a reload replaces the bar's content instead of adding to it.
     */
    private  void displayRolloverBar(NoticeListEntity noticeListEntity){
        List<AutoVerticalViewDataData> data = new ArrayList<>() ;
        for (int i = 0 ; i < noticeListEntity.getData().getList().size() ; i++){
            data.add(new AutoVerticalViewDataData(noticeListEntity.getData().getList().get(i).getTitle()));
        }
        rollover_bar_home.removeAllViews();
        rollover_bar_home.setViews(data);
    }

    /**
     * A null or empty navigation list hides the grid. A non-null slider list reaches displayBanner
     * even when empty, and in that case the placeholder is shown.
     */
    private void findedHomeData(APPIndexEntity.DataBean appIndexEntity) {
        final List<APPIndexEntity.DataBean.NavigationBean> navigations = appIndexEntity.getNavigation();
        sliders = appIndexEntity.getSlider();
        if (navigations != null && navigations.size() > 0) {
            displayGridViewNavigations(navigations);
        } else {
            gv_main_options.setVisibility(View.GONE);
        }
        if (sliders!=null){
            displayBanner();
            bannerNavigations.setOnBannerClickListener(this);
        }
    }

    /**
     * Visibility is set back to VISIBLE because an earlier reply may have hidden the grid.
     */
    private void displayGridViewNavigations(final List<APPIndexEntity.DataBean.NavigationBean> navigations) {
        gv_main_options.setVisibility(View.VISIBLE);
        final GvNavigationsAdapter gvNavigationsAdapter = new GvNavigationsAdapter(getActivity(), navigations);
        gv_main_options.setAdapter(gvNavigationsAdapter);
        gvNavigationsAdapter.setOnItemClickListener(new GvNavigationsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The length of the item's folder array picks the target. Four elements open the
                // folder list, two go through a permission check, and null or any other length
                // does nothing.
                String[] folder = navigations.get(position).getFoldeRid();
                if(folder!=null&&folder.length==4){
                    Intent intent = new Intent(getActivity(), FolderListActivity.class);
                    // With four elements, index 0 is sent as pid, index 2 as sid and index 3 as
                    // name; index 1 is not passed on.
                    intent.putExtra("pid", folder[0]);
                    intent.putExtra("sid", folder[2]);
                    intent.putExtra("name", folder[3]);
                    startActivity(intent);
                }else if(folder!=null&&folder.length==2){
                    LogUtils.i("返回：课件列表");
                    getPermission(folder);
                }
            }
        });
    }

    /*
    * 获取权限*/
    private void getPermission(String[] folder) {
        // The folder is stored before the request is sent, because the reply listener gets the
        // folder only through this field.
        folderArray = folder;
        Request<FolderPermissionEntity> requestFolderHot = new JavaBeanRequest<>("http://api.app.example/Folder/permission", FolderPermissionEntity.class);
        requestFolderHot.addHeader("authorization", (String) SharePreUtil.getData(getActivity(), AppConstance.JWT, ""));
        requestFolderHot.add("folderid", folder[0]);
        ((Main2Activity) getActivity()).request(3, requestFolderHot, permissionHotHttpListener, true, false);
    }

    /**
     * If the reply grants permission, the course list opens. Otherwise canpay opens the
     * open-course page built from the returned item id, and if neither is true only a toast is
     * shown.
     */
    protected HttpListener<FolderPermissionEntity> permissionHotHttpListener = new HttpListener<FolderPermissionEntity>() {
        @Override
        public void onSucceed(int what, Response<FolderPermissionEntity> response) {
            FolderPermissionEntity.DataBean folderPermissionEntity = response.get().getData();
            boolean canpay = folderPermissionEntity.isCanpay();//是否可支付
            boolean permission = folderPermissionEntity.isPermission();//是否开通，是否有查看权限
            String itemid = folderPermissionEntity.getItemid();//如果可支付，返回展示用商品ID。
            LogUtils.w("返回：" + canpay + "=====" + permission + "======" + itemid);
            if (permission) {
                //跳入课件列表
                Intent intent = new Intent(getActivity(), CourseListActivity.class);
                intent.putExtra("folderid", folderArray[0]);
                intent.putExtra("foldername", folderArray[1]);
                getActivity().startActivity(intent);
            } else {
                if (canpay) {
                    //跳入开通页面
                    Intent intent = new Intent(getActivity(), OpenCourseActivity.class);
                    // The item id becomes part of the page path. For example, an item id of 42
                    // yields a path ending in /sharecourse/42.html?source=0.
                    String url = "http://wap.app.example/sharecourse/" + itemid + ".html?source=0";
                    intent.putExtra("openUrl", url);
                    intent.putExtra("title", folderArray[1]);
                    intent.putExtra("id", folderArray[0]);
                    getActivity().startActivity(intent);
                } else {
                    //不支持开通
                    Toast.makeText(getActivity(), "不支持开通", Toast.LENGTH_SHORT).show();
                }
            }
        }
        @Override
        public void onFailed(int what, Response<FolderPermissionEntity> response) {
            LogUtils.w("onFailed: " + response.getException().getMessage());
        }
    };


    private void displayBanner() {
        // A null or empty list shows the not_banner drawable as the background. Otherwise,
        // resource 0 clears the background.
        if (sliders == null || sliders.size() == 0) {
            bannerNavigations.setBackgroundDrawable(getResources().getDrawable(R.drawable.not_banner));
        } else {
            bannerNavigations.setBackgroundResource(0);
            bannerNavigations.setBannerStyle(4);
            // Collects the image URLs in slide order, which OnBannerClick relies on when it maps a
            // position back to a slide.
            ArrayList imgList = new ArrayList();
            for (APPIndexEntity.DataBean.SliderBean b : sliders) {
                imgList.add(b.getImage_url());
            }
            bannerNavigations.setImages(imgList);

            // Images are loaded with Glide with animation turned off.
            bannerNavigations.setImageLoader(new ImageLoader() {
                @Override
                public void displayImage(Context context, Object path, ImageView imageView) {
                    Glide.with(context).load(path).dontAnimate().into(imageView);
                }
            });
            bannerNavigations.setBannerAnimation(Transformer.DepthPage);
            bannerNavigations.isAutoPlay(true);
            // Pages advance automatically every 2000 ms. start is called last, after the images,
            // loader and timing are set.
            bannerNavigations.setDelayTime(2000);
            bannerNavigations.setIndicatorGravity(6);
            bannerNavigations.start();
        }
    }

    /**
     * Treats position as 1-based, so position 3 reads sliders index 2. With a single slide, the
     * position is forced to 1, so index 0 is read whatever the banner reports. A slide typed
     * "none" does nothing; any other slide opens the course list with its folder id at index 0 and
     * its name at index 1.
     */
    @Override
    public void OnBannerClick(int position) {
        if (sliders != null) {
            LogUtils.w("sliders " + sliders.size());
            LogUtils.w("position " + position);
            if (sliders.size() == 1) {
                position = 1;
            }
            String type = sliders.get(position - 1).getType();
            LogUtils.w("  type: " + type);
            if (!"none".equals(type)) {
                String[] folder = sliders.get(position - 1).getFolde();
                Intent intent = new Intent(getActivity(), CourseListActivity.class);
                intent.putExtra("folderid", folder[0]);
                intent.putExtra("foldername", folder[1]);
                startActivity(intent);
            }
        }
    }

    /*
    * 滚动公告
    * */
    protected HttpListener<NoticeListEntity> courseNoticeListHttpListener = new HttpListener<NoticeListEntity>() {
        @Override
        public void onSucceed(int what, Response<NoticeListEntity> response) {
            // Passes the whole entity on, because findedNoticeList needs both the total and the
            // list.
            NoticeListEntity noticeListEntity = response.get();
            findedNoticeList(noticeListEntity);
        }

        @Override
        public void onFailed(int what, Response<NoticeListEntity> response) {
            LogUtils.w("onFailed: " + response.getException().getMessage());
        }
    };

    /*
    * 展示滚动公告
    * */
    private void findedNoticeList(NoticeListEntity noticeListEntity) {
        //total大于0时显示滚动公告，否则隐藏
        if (Integer.parseInt(noticeListEntity.getData().getTotal()) > 0) {
            // total arrives as a string and is parsed as an int. When total is 0, the container
            // and the bottom line are hidden, but the bar's old entries stay inside it.
            displayRolloverBar(noticeListEntity);
            ll_message_bottom_line.setVisibility(View.VISIBLE);
            ll_message_container.setVisibility(View.VISIBLE);
        } else {
            ll_message_bottom_line.setVisibility(View.GONE);
            ll_message_container.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Notices are refreshed only on a RESULT_OK return for CONSTAT_MESSAGE_CHANGED, the code
        // used when the notice bar opens MessageClassifyActivity; other codes do nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CONSTAT_MESSAGE_CHANGED:
                    LogUtils.e("=========onActivityResult=============");
                    // Uses the same request, id and listener as initView, so the reply goes
                    // through findedNoticeList again.
                    Request<NoticeListEntity> requestNoticelist = new JavaBeanRequest<>("http://api.app.example/Notice/list", NoticeListEntity.class);
                    requestNoticelist.addHeader("authorization", (String) SharePreUtil.getData(getActivity(), AppConstance.JWT, ""));
                    requestNoticelist.add("p", "1");
                    ((Main2Activity) getActivity()).request(2, requestNoticelist, courseNoticeListHttpListener, true, false);
            }
        }
    }

    @OnClick({R.id.rollover_bar_home, R.id.ll_fg_home_more})
    public void onViewClicked(View view) {
        // Ids other than the two cases are ignored. The notice bar uses startActivityForResult so
        // that its return can trigger the notice refresh.
        switch (view.getId()) {
            case R.id.rollover_bar_home:
                //跳转到公告列表页面
                startActivityForResult(new Intent(getActivity(), MessageClassifyActivity.class), CONSTAT_MESSAGE_CHANGED);
                break;
            case R.id.ll_fg_home_more:
                //热门课程
                startActivity(new Intent(getActivity(), HotCourseActivity.class));
                break;
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        LogUtils.w(" onSupportVisible: ");
        // Runs each time the fragment becomes visible, so the hot-folder list, limited to 10
        // entries, is fetched again on every return.
        Request<FolderHotEntity> requestFolderHot = new JavaBeanRequest<>("http://api.app.example/Folder/hot", FolderHotEntity.class);
        requestFolderHot.addHeader("authorization", (String) SharePreUtil.getData(getActivity(), AppConstance.JWT, ""));
        requestFolderHot.add("num", "10");
        ((Main2Activity) getActivity()).request(8, requestFolderHot, folderHotHttpListener, true, false);

    }

    protected HttpListener<FolderHotEntity> folderHotHttpListener = new HttpListener<FolderHotEntity>() {
        @Override
        public void onSucceed(int what, Response<FolderHotEntity> response) {
            FolderHotEntity.DataBean data = response.get().getData();
            displayAdapter(data);
        }

        @Override
        public void onFailed(int what, Response<FolderHotEntity> response) {
            LogUtils.w("onFailed: " + response.getException().getMessage());
        }
    };

    /**
     * Builds a fresh adapter, attaches it to the list, and then hands it the data list.
     */
    private void displayAdapter(FolderHotEntity.DataBean data) {
        mListViewAdapter = new LvHotCourseAdapter(getActivity());
        lv_home_bottom.setAdapter(mListViewAdapter);
        mListViewAdapter.setData(data.getDatalist());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields once the view is destroyed.
        ButterKnife.reset(this);
    }

}
