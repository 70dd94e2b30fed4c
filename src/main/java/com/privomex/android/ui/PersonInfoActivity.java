/*
 * Shows and edits the signed-in user's profile: avatar, real name, gender, username and signature.
 * Every onResume fetches the profile with the stored JWT as the authorization header.
 * userinfoHttpListener passes the data to findedUserInfoData, which fills sex, face and mySign,
 * the state the click handlers later read. A gender change goes through a two-option dialog that
 * posts the new value at once. On large screens the avatar runs picker or camera, then
 * onActivityResult, crop, Luban compression, showResult and a multipart upload whose reply updates
 * face. The back icon returns face to the caller, while the hardware back key returns RESULT_OK
 * without it.
 */
package com.privomex.android.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.githang.statusbar.StatusBarCompat;
import com.privomex.android.BaseActivity;
import com.privomex.android.R;
import com.privomex.android.constance.AppConstance;
import com.privomex.android.entity.ErrorEntity;
import com.privomex.android.entity.UserAvatarEntity;
import com.privomex.android.entity.UserInfoEntity;
import com.privomex.android.nohttp.HttpListener;
import com.privomex.android.nohttp.JavaBeanRequest;
import com.privomex.android.util.DialogUtils;
import com.privomex.android.util.LogUtils;
import com.privomex.android.util.PhotoDealUtil;
import com.privomex.android.util.SharePreUtil;
import com.yalantis.ucrop.UCrop;
import com.yanzhenjie.nohttp.BasicBinary;
import com.yanzhenjie.nohttp.FileBinary;
import com.yanzhenjie.nohttp.OnUploadListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class PersonInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code matched in onActivityResult; that result's extras must hold a "sex" string,
     * where "0" means male and anything else female.
     */
    private static final int CONSTAT_CHANGE_GENDER = 17;
    private static final int CONSTAT_CHANGE_REALNAME = 18;
    /**
     * These injected fields must already be set when setOnClickLesteners runs in onCreate, or that
     * call throws a NullPointerException.
     */
    @InjectView(R.id.iv_course_rec_back)
    ImageView iv_course_rec_back;

    @InjectView(R.id.iv_person_phopto)
    ImageView iv_person_phopto;

    @InjectView(R.id.tv_person_name)
    TextView tv_person_name;

    @InjectView(R.id.tv_person_gender)
    TextView tv_person_gender;

    @InjectView(R.id.tv_person_uername)
    TextView tv_person_uername;

    @InjectView(R.id.rl_person_phopto)
    RelativeLayout rl_person_phopto;

    @InjectView(R.id.rl_person_name)
    RelativeLayout rl_person_name;

    @InjectView(R.id.rl_person_gender)
    RelativeLayout rl_person_gender;

    @InjectView(R.id.rl_person_mysign)
    RelativeLayout rl_person_mysign;

    @InjectView(R.id.tv_person_mysign)
    TextView tv_person_mysign;

    /**
     * Tag handed to the upload progress listener. It is separate from the request's own what value
     * of 2.
     */
    private final int WHAT_UPLOAD_SINGLE = 1;//传头像
    /**
     * Views inside the gender dialog. They are re-bound each time alert() inflates a new dialog,
     * and switchIcon dereferences them, so switchIcon must not run before the first alert().
     */
    private LinearLayout ll_person_choosed_man;
    private LinearLayout ll_person_choosed_women;
    private ImageView iv_gender_man;
    private ImageView iv_gender_fimenil;

    /**
     * Content URI of the camera's output file. It is the fallback when the camera result carries
     * no data URI.
     */
    private Uri photoUri;
    private String realname;
    /**
     * Gender code: "0" is shown as male and any other value as female. It stays "0" until the
     * profile load replaces it with the server value.
     */
    private String sex = "0";
    private String mySign = "";
    /**
     * Avatar reference taken from the profile load or from the latest upload reply. It is passed
     * to the portrait editor and returned through the back icon.
     */
    private String face;
    private List<String> listExtra;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The listener setup reads injected view fields, so it runs after super.onCreate rather
        // than before it.
        super.onCreate(savedInstanceState);
        setOnClickLesteners();
        // The status bar tint is applied only on phones, where isPad is false, and only from API
        // 21 up.
        if (!isPad(this)) {//只有手机可用
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                StatusBarCompat.setStatusBarColor(this, this.getResources().getColor(R.color.textColor_269));
            }
        }
    }

    @Override
    protected void onResume() {
        // The profile is reloaded every time the screen comes back to the front. That way, edits
        // made in MySignActivity or the portrait editor show up without any result handling here.
        // If no JWT is stored, the empty-string default is sent as the header.
        super.onResume();
        JavaBeanRequest<UserInfoEntity> userinfoReuest = new JavaBeanRequest<>("https://api.service.example/User/info", UserInfoEntity.class);
        userinfoReuest.addHeader("authorization", (String) SharePreUtil.getData(this, AppConstance.JWT, ""));
        // A what value of 0 marks the profile fetch; updates use 1 and the avatar upload uses 2.
        request(0, userinfoReuest, userinfoHttpListener, false, true);
    }

    @Override
    public int getLayOutId() {
        return R.layout.activity_person_info;
    }

    private void setOnClickLesteners() {
        iv_course_rec_back.setOnClickListener(this);
        rl_person_phopto.setOnClickListener(this);
        rl_person_name.setOnClickListener(this);
        rl_person_gender.setOnClickListener(this);
        rl_person_mysign.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_course_rec_back:
                // The caller gets the current face, which may be the value from an upload made on
                // this screen.
                setResult(RESULT_OK, new Intent().putExtra("face", face));
                finish();
                break;
            case R.id.rl_person_phopto:
                LogUtils.w("---头像---");
                // Phones open the portrait editor with the current face; large screens pick or
                // shoot a photo in place through chooseOpenWay.
                if (!isPad(this)) {
                    Intent intent = new Intent(this, EditPersoinPortraitActivity.class);
                    intent.putExtra("face", face);
                    startActivity(intent);
                } else {
                    chooseOpenWay();
                }
                break;
            case R.id.rl_person_name:
                // No screen edits the real name (CONSTAT_CHANGE_REALNAME has no screen), so it is
                // shown only.
                LogUtils.w("---姓名---");
                break;
            case R.id.rl_person_gender:
                LogUtils.w("---性别---");
                alert();
                break;
            case R.id.rl_person_mysign:
                LogUtils.w("---个性签名---");
                // mySign comes from the last profile load and is the editor's starting text; the
                // edited value shows up through the reload in onResume.
                Intent intent = new Intent(this, MySignActivity.class);
                intent.putExtra("mySign", mySign);
                startActivity(intent);
                break;
        }
    }

    /**
     * Builds the gender dialog and stores its views in fields so that switchIcon can repaint them.
     * switchIcon runs once before any tap so the current sex is marked.
     */
    public void alert() {
        WindowManager manager = getWindowManager();
        Display d = manager.getDefaultDisplay();//获取屏幕宽、高用
        int width = d.getWidth();
        int height = d.getHeight();
        View v = getLayoutInflater().inflate(R.layout.edit_person_sex, null);
        final AlertDialog alert = new AlertDialog.Builder(this).create();
        alert.show();
        // The dialog is sized from the screen: on a 1080×1920 display, 1080 / 1.2 gives a width of
        // 900 and 1920 / 4 gives a height of 480.
        alert.getWindow().setLayout((int) (width / 1.2), height / 4);// 定义宽高
        alert.getWindow().setContentView(v);// 自定义布局应该在这里添加，要在dialog.show()的后面
        iv_gender_man = (ImageView) v.findViewById(R.id.iv_gender_man);
        iv_gender_fimenil = (ImageView) v.findViewById(R.id.iv_gender_fimenil);
        ll_person_choosed_man = (LinearLayout) v.findViewById(R.id.ll_person_choosed_man);
        ll_person_choosed_women = (LinearLayout) v.findViewById(R.id.ll_person_choosed_women);
        switchIcon();
        ll_person_choosed_man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping an option sets sex and repaints both the dialog and the screen label. It
                // then sends the update without waiting for the reply and closes the dialog 500 ms
                // later on the main thread, so the new selection stays visible briefly.
                sex = "0";
                switchIcon();
                JavaBeanRequest<ErrorEntity> userinfoUpdateReuest = new JavaBeanRequest<>("https://api.service.example/User/update", ErrorEntity.class);
                userinfoUpdateReuest.addHeader("authorization", (String) SharePreUtil.getData(PersonInfoActivity.this, AppConstance.JWT, ""));
                userinfoUpdateReuest.add("sex", sex);
                request(1, userinfoUpdateReuest, userinfoUpdateHttpListener, false, true);

                //利用Handler的postDelayed方法
                Handler handler = new Handler(Looper.getMainLooper());//指定主线程Looper
                Runnable runnable = new Runnable() {
                    public void run() {
                        alert.dismiss();
                    }
                };
                handler.postDelayed(runnable, 500);
            }
        });

        ll_person_choosed_women.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the male option, but with "1".
                sex = "1";
                switchIcon();

                JavaBeanRequest<ErrorEntity> userinfoUpdateReuest = new JavaBeanRequest<>("https://api.service.example/User/update", ErrorEntity.class);
                userinfoUpdateReuest.addHeader("authorization", (String) SharePreUtil.getData(PersonInfoActivity.this, AppConstance.JWT, ""));
                userinfoUpdateReuest.add("sex", sex);
                request(1, userinfoUpdateReuest, userinfoUpdateHttpListener, false, true);

                //利用Handler的postDelayed方法
                Handler handler = new Handler(Looper.getMainLooper());//指定主线程Looper
                Runnable runnable = new Runnable() {
                    public void run() {
                        alert.dismiss();
                    }
                };
                handler.postDelayed(runnable, 500);
            }
        });
    }

    /**
     * Repaints the screen's gender label and both dialog icons from sex. Any value other than "0"
     * counts as female.
     */
    private void switchIcon() {
        if (sex.equals("0")) {
            tv_person_gender.setText("男");
            iv_gender_man.setBackground(getResources().getDrawable(R.drawable.gender_selected));
            iv_gender_fimenil.setBackground(getResources().getDrawable(R.drawable.gender_normal));
        } else {
            tv_person_gender.setText("女");
            iv_gender_fimenil.setBackground(getResources().getDrawable(R.drawable.gender_selected));
            iv_gender_man.setBackground(getResources().getDrawable(R.drawable.gender_normal));
        }
    }


    /**
     * Offers album, camera or cancel. The album option closes the dialog at once, and the camera
     * option closes it only after a capture has been launched.
     */
    private void chooseOpenWay() {
        final Dialog dialog = DialogUtils.createDialog(this, R.layout.change_image_dialog);
        TextView tvOpenAlbum = (TextView) dialog.findViewById(R.id.tv_openAlbum);
        TextView tvOpenCamera = (TextView) dialog.findViewById(R.id.tv_openCamera);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        tvOpenAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoDealUtil.openAlbum(PersonInfoActivity.this);
                dialog.dismiss();
            }
        });
        tvOpenCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check is for CAMERA despite the variable's name. When permission is missing,
                // the code requests it with code 222 and returns early, leaving the dialog open so
                // the user can tap again.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    int hasWriteStoragePermission = ContextCompat.checkSelfPermission(PersonInfoActivity.this, Manifest.permission.CAMERA);
                    if (hasWriteStoragePermission == PackageManager.PERMISSION_GRANTED) {
                        openCamera();
                    } else {//没有权限，向用户请求权限
                        ActivityCompat.requestPermissions(PersonInfoActivity.this, new String[]{Manifest.permission.CAMERA}, 222);
                        return;
                    }
                } else {
                    openCamera();
                }
                dialog.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The pattern has second resolution, so two shots taken in the same second get the same file
     * name. The result carries no extension; openCamera adds ".jpg".
     */
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        return "IMG_" + dateFormat.format(date);
    }

    /**
     * Does nothing when external storage is not mounted. Otherwise it creates the DCIM directory
     * with a one-level mkdir if needed and builds a content URI under the "<package>.fileprovider"
     * authority. The camera writes its photo there, and the result comes back under request code
     * 5.
     */
    private void openCamera() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File pictureFileDir = new File(path);
            if (!pictureFileDir.exists()) {
                pictureFileDir.mkdir();
            }
            String photoFileName = getPhotoFileName() + ".jpg";
            Intent takePhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // The URI is kept in a field because the camera result may carry no data URI when
            // EXTRA_OUTPUT is set.
            photoUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(path + photoFileName));
            takePhoto.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(takePhoto, 5);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not OK, including cancelled pickers and cameras, are ignored in every
        // case.
        if (resultCode == RESULT_OK) {
            Uri uri = null;
            switch (requestCode) {
                case 1://打开相册
                    if (data != null && data.getData() != null) {
                        Uri picUri = data.getData();
                        // The cropped image comes back through the UCrop.REQUEST_CROP case below.
                        PhotoDealUtil.startCropActivity(picUri, this, 1, 1);
                    }
                    break;
                case 5://拍照
                    // A data URI in the result takes precedence; photoUri is used only when none
                    // is present.
                    if (data != null && data.getData() != null) {
                        uri = data.getData();
                    }
                    if (uri == null) {
                        if (photoUri != null) {
                            uri = photoUri;
                        }
                    }
                    if (uri != null) {
                        try {
                            PhotoDealUtil.startCropActivity(uri, this, 100, 100);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case UCrop.REQUEST_CROP://裁剪之后的处理
                    if (data != null) {
                        handleCropResult(data);
                    }
                    break;
                case CONSTAT_CHANGE_GENDER:
                    // data must be non-null here. The label, the field and the server are updated
                    // only when the returned value differs from sex, so picking the same gender
                    // again sends no request.
                    Bundle bundle = data.getExtras();
                    String sex = bundle.getString("sex");
                    if (!this.sex.equals(sex)) {
                        if (sex.equals("0")) {
                            tv_person_gender.setText("男");
                        } else {
                            tv_person_gender.setText("女");
                        }
                        this.sex = sex;
                        JavaBeanRequest<ErrorEntity> userinfoUpdateReuest = new JavaBeanRequest<>("https://api.service.example/User/update", ErrorEntity.class);
                        userinfoUpdateReuest.addHeader("authorization", (String) SharePreUtil.getData(this, AppConstance.JWT, ""));
                        userinfoUpdateReuest.add("sex", sex);
                        request(1, userinfoUpdateReuest, userinfoUpdateHttpListener, false, true);
                    }
                    break;
            }
        }
    }

    private void handleCropResult(Intent result) {
        // The crop output URI is turned into a file path. The single path goes into a list because
        // compression takes a list.
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            try {
                File file = new File(resultUri.getPath());
                listExtra = new ArrayList<>();
                listExtra.add(file.getAbsolutePath());
                compressWithLs(listExtra);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Compressed files are written into getPath()'s directory, and images under 50 KB are left as
     * they are. Each successful output continues to showResult and so to the upload. onError does
     * nothing, so a failed compression leaves the avatar and the server unchanged.
     */
    private void compressWithLs(final List<String> photos) {
        Luban.with(this)
                .load(photos)                                   //传人要压缩的图片列表
                .ignoreBy(50)                                  //忽略不压缩图片的大小
                .setTargetDir(getPath())                        //设置压缩后文件存储位置
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {
                        // 压缩开始前调用
                    }

                    @Override
                    public void onSuccess(final File file) {
                        try {
                            showResult(photos, file);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // 压缩成功后调用，返回压缩后的图片文件
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 当压缩过去出现问题时调用
                    }
                }).launch();    //启动压缩

    }

    private void showResult(List<String> photos, File file) {
        // Shifting file.length() right by 10 converts bytes to whole KB, rounding down: for
        // example, 153600 bytes gives 150k. The dimensions and size are only logged.
        final int[] thumbSize = computeSize(file.getAbsolutePath());
        final String thumbArg = String.format(Locale.CHINA, "压缩后参数：%d*%d, %dk", thumbSize[0], thumbSize[1], file.length() >> 10);
        LogUtils.e("压缩后的图片: " + file.getAbsolutePath());
        LogUtils.e("thumbArg: " + thumbArg);
        // The local file is shown right away; face changes only when the upload reply arrives.
        Glide.with(this).load(file.getAbsolutePath()).dontAnimate().placeholder(R.drawable.default_portrait_icon).into(iv_person_phopto);
        LogUtils.w("---头像的路径: " + file.getAbsolutePath());
        LogUtils.w("---getName: " + file.getName());
        postImageFile(file);//上传头像
    }

    /**
     * With inJustDecodeBounds set, only the image header is read, so the width and height come
     * back without any pixels being allocated. A file that cannot be decoded leaves both values at
     * -1.
     */
    private int[] computeSize(String srcImg) {
        int[] size = new int[2];
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        BitmapFactory.decodeFile(srcImg, options);
        size[0] = options.outWidth;
        size[1] = options.outHeight;
        return size;
    }

    private String getPath() {
        // mkdirs creates the whole directory chain and returns false when it already exists. Its
        // result is not needed, because the path is returned either way.
        String path = Environment.getExternalStorageDirectory() + "/HCY_PHOTO/image/";
        File file = new File(path);
        if (file.mkdirs()) {
        }
        return path;
    }

    private void postImageFile(File filePicture) {
        // Keeps the text after the last '/': /a/b/IMG_1.jpg gives IMG_1.jpg. The value is only
        // logged.
        String shortPath = filePicture.getPath().substring(filePicture.getPath().lastIndexOf("/") + 1);
        LogUtils.w("shortPath========" + shortPath);

        JavaBeanRequest<UserAvatarEntity> userinfoReuest = new JavaBeanRequest<>("https://api.service.example/User/avatar", UserAvatarEntity.class);
        userinfoReuest.addHeader("authorization", (String) SharePreUtil.getData(this, AppConstance.JWT, ""));
        BasicBinary binary = new FileBinary(filePicture);
        binary.setUploadListener(WHAT_UPLOAD_SINGLE, mOnUploadListener);
        // The file is sent as the multipart part "upfile", with progress reported to
        // mOnUploadListener under WHAT_UPLOAD_SINGLE.
        userinfoReuest.add("upfile", binary);
        request(2, userinfoReuest, userAvatarHttpListener, false, true);
    }

    /**
     * Every upload callback is empty, so no progress or upload error reaches the UI.
     */
    private OnUploadListener mOnUploadListener = new OnUploadListener() {
        @Override
        public void onStart(int what) {
        }

        @Override
        public void onCancel(int what) {
        }

        @Override
        public void onProgress(int what, int progress) {
        }

        @Override
        public void onFinish(int what) {
        }

        @Override
        public void onError(int what, Exception exception) {
        }
    };

    /**
     * Stores the server's avatar reference in face for the back icon to return. The image view is
     * not reloaded, since showResult already shows the local file.
     */
    private HttpListener<UserAvatarEntity> userAvatarHttpListener = new HttpListener<UserAvatarEntity>() {

        @Override
        public void onSucceed(int what, Response<UserAvatarEntity> response) {
            String face = response.get().getData().getFace();
            LogUtils.w(" --jwt: face: " + face);
            PersonInfoActivity.this.face = face;
        }

        @Override
        public void onFailed(int what, Response<UserAvatarEntity> response) {
            LogUtils.e("onFailed: " + response.getException().getMessage());
        }
    };


    /**
     * Only logs the outcome; on failure, the gender already changed locally stays as it was set.
     */
    private HttpListener<ErrorEntity> userinfoUpdateHttpListener = new HttpListener<ErrorEntity>() {

        @Override
        public void onSucceed(int what, Response<ErrorEntity> response) {
            LogUtils.e("onSucceed: " + response.get().getMsg());
        }

        @Override
        public void onFailed(int what, Response<ErrorEntity> response) {
            LogUtils.e("onFailed: " + response.getException().getMessage());
        }
    };


    /**
     * A successful fetch passes the profile data to findedUserInfoData; a failure only logs,
     * leaving the views with their previous text.
     */
    private HttpListener<UserInfoEntity> userinfoHttpListener = new HttpListener<UserInfoEntity>() {

        @Override
        public void onSucceed(int what, Response<UserInfoEntity> response) {
            UserInfoEntity.DataBean userInfoEntity = response.get().getData();
            findedUserInfoData(userInfoEntity);
        }

        @Override
        public void onFailed(int what, Response<UserInfoEntity> response) {
            LogUtils.e("onFailed: " + response.getException().getMessage());
        }
    };

    /**
     * DCIM directory on external storage, ending in a separator so that openCamera can append the
     * file name directly.
     */
    private String path = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator;

    /**
     * Overwrites the local edit state with the server's values. An empty name, username or
     * signature leaves that view's previous text, while the gender label is always rewritten.
     * Glide shows the placeholder until face is loaded.
     */
    private void findedUserInfoData(UserInfoEntity.DataBean dataBean) {
        realname = dataBean.getRealname();
        sex = dataBean.getSex();
        face = dataBean.getFace();
        mySign = dataBean.getMysign();
        if (!TextUtils.isEmpty(realname)) {
            tv_person_name.setText(realname);
        }
        if (!TextUtils.isEmpty(dataBean.getUsername())) {
            tv_person_uername.setText(dataBean.getUsername());
        }
        if (!TextUtils.isEmpty(dataBean.getMysign())) {
            tv_person_mysign.setText(dataBean.getMysign());
        }
        if (sex.equals("0")) {
            tv_person_gender.setText("男");
        } else {
            tv_person_gender.setText("女");
        }
        Glide.with(this).load(face).placeholder(R.drawable.default_portrait_icon).dontAnimate().into(iv_person_phopto);
    }

    public static boolean isPad(Context context) {
        // Masks screenLayout down to its size bits and compares them with LARGE. Because the size
        // constants rise from SMALL through NORMAL and LARGE to XLARGE, both LARGE and XLARGE
        // count as a pad.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key returns RESULT_OK with no "face" extra, unlike the back icon; all
        // other keys fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
