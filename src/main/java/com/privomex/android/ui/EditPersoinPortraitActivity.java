/*
 * Lets the user replace a profile portrait. The current image from the "face" extra is shown in a
 * square view, and tapping the row opens a dialog offering the album or the camera. The chosen
 * image returns through onActivityResult and goes to the uCrop cropper. The cropped file is then
 * compressed with Luban, shown in the view and uploaded as a multipart file to the avatar endpoint
 * with the stored JWT. The camera route shares photoUri between openCamera and onActivityResult,
 * because a capture result may carry no data Uri.
 */
package com.privomex.android.ui;

import android.Manifest.permission;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.githang.statusbar.StatusBarCompat;
import com.privomex.android.BaseActivity;
import com.privomex.android.R;
import com.privomex.android.constance.AppConstance;
import com.privomex.android.entity.UserAvatarEntity;
import com.privomex.android.nohttp.HttpListener;
import com.privomex.android.nohttp.JavaBeanRequest;
import com.privomex.android.util.DialogUtils;
import com.privomex.android.util.LogUtils;
import com.privomex.android.util.PhotoDealUtil;
import com.privomex.android.util.SharePreUtil;
import com.privomex.android.util.Utils;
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

public class EditPersoinPortraitActivity extends BaseActivity {
    @InjectView(R.id.iv_course_rec_back)
    ImageView iv_course_rec_back;
    @InjectView(R.id.ll_update_portrait)
    LinearLayout ll_update_portrait; //点击更换头像
    @InjectView(R.id.iv_update_portrait)
    ImageView iv_update_portrait; //展示图片
    /**
     * Holds the single cropped-file path handed to Luban; a new list is built for each crop
     * result.
     */
    private ArrayList<String> listExtra;
    /**
     * Tag passed with the upload listener so its callbacks can tell which upload an event belongs
     * to.
     */
    private final int WHAT_UPLOAD_SINGLE = 1; //上传单个文件
    /**
     * Set in openCamera and read back for request code 5 when the camera returns no data Uri.
     */
    private Uri photoUri; //相机存储图片路径
    /**
     * Ends with a separator, so openCamera can append a file name directly.
     */
    private String path = android.os.Environment.getExternalStorageDirectory() +
            File.separator + Environment.DIRECTORY_DCIM
            + File.separator; //相机位置
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view fields are read right after this call, so they must already be bound when it
        // returns.
        super.onCreate(savedInstanceState);
        //将imageview控件设置为正方形
        //获取屏幕宽度
        WindowManager wm = this.getWindowManager();
        // The full display width becomes the side of the square preview; for example, a
        // 1080-pixel-wide screen gives 1080 for both height limits.
        int width = wm.getDefaultDisplay().getWidth();
        iv_update_portrait.setMaxHeight(width);
        iv_update_portrait.setMinimumHeight(width);
        Intent intent = getIntent();
        if (intent != null) {
            // Glide shows the placeholder drawable until the face image has loaded.
            String face = intent.getStringExtra("face");
            Glide.with(this).load(face).dontAnimate().placeholder(R.drawable.big_default_portrait).into(iv_update_portrait);
        }
        setOncliclListeners();
        // The status bar colour is set only when Utils.isPad reports a non-pad device; on pads it
        // is left unchanged.
        if (!Utils.isPad(EditPersoinPortraitActivity.this)) {
            StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.textColor_269));
        }
    }


    /**
     * Back finishes the activity; the portrait row opens the source chooser.
     */
    private void setOncliclListeners() {
        iv_course_rec_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ll_update_portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseOpenWay();
            }
        });
    }

    @Override
    public int getLayOutId() {
        return R.layout.activity_edit_persoin_portrait;
    }


    /**
     * Builds the source chooser. Each button dismisses the dialog after acting, except the camera
     * button when permission still has to be requested.
     */
    private void chooseOpenWay() {
        final Dialog dialog = DialogUtils.createDialog(this, R.layout.change_image_dialog);
        TextView tvOpenAlbum = dialog.findViewById(R.id.tv_openAlbum);
        TextView tvOpenCamera = dialog.findViewById(R.id.tv_openCamera);
        TextView tvCancel = dialog.findViewById(R.id.tv_cancel);

        tvOpenAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoDealUtil.openAlbum(EditPersoinPortraitActivity.this);
                dialog.dismiss();
            }
        });

        tvOpenCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runtime permission checks apply only from API 23; below that the camera opens
                // directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    //判断是否有相机权限
                    int checkCallPhonePermission = ContextCompat.checkSelfPermission(EditPersoinPortraitActivity.this, permission.CAMERA);
                    //6.0才用动态权限
                    if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                        //没有获得授权，申请授权
                        ActivityCompat.requestPermissions(EditPersoinPortraitActivity.this, new String[]{permission.CAMERA}, 222);
                        // After asking with request code 222 the tap ends here: the camera is not
                        // opened and the dialog stays open.
                        return;

                    } else {
                        openCamera();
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
     * 使用当前时间戳拼接一个唯一的文件名
     */
    private String getPhotoFileName() {
        // The pattern gives IMG_ followed by eight date digits, an underscore and six time digits.
        // Resolution is one second, so two calls within the same second return the same name.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        return "IMG_" + dateFormat.format(date);
    }

    private void openCamera() {
        // When external storage is not mounted nothing happens: no camera intent is started and
        // photoUri keeps its previous value.
        String state = android.os.Environment.getExternalStorageState();
        if (state.equals(android.os.Environment.MEDIA_MOUNTED)) {
            File file = new File(path);
            // mkdir creates only the final directory level of path.
            if (!file.exists()) {
                file.mkdir();
            }
            String fileName = getPhotoFileName() + ".jpg";
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The authority must match a FileProvider declared for this package; for example,
            // package com.example.app needs com.example.app.fileprovider. getUriForFile throws if
            // the file lies outside the provider's configured paths.
            photoUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(path + fileName));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            // Request code 5 is the one onActivityResult routes to the camera case.
            startActivityForResult(intent, 5);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request code 1 takes the Uri from the returned data; a result without one is not
                // sent to cropping.
                case 1:
                    if (data != null && data.getData() != null) {
                        PhotoDealUtil.startCropActivity(data.getData(), this, 1, 1);
                    }
                    break;
                case 5:
                    Uri uri = null;
                    // Camera apps given EXTRA_OUTPUT often return no data Uri, so the Uri saved in
                    // openCamera is used as a fallback.
                    if (data != null && data.getData() != null) {
                        uri = data.getData();
                    }
                    if (uri == null && photoUri != null) {
                        uri = photoUri;
                    }
                    if (uri != null) {
                        try {
                            // Exceptions from starting the cropper are caught and only printed, so
                            // the activity keeps running.
                            PhotoDealUtil.startCropActivity(uri, this, 100, 100);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // This is uCrop's own request code; the cropped output is read from the returned
                // intent.
                case UCrop.REQUEST_CROP:
                    if (data != null) {
                        handleCropResult(data);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * @param result 处理剪切成功的返回值
     */
    private void handleCropResult(Intent result) {
        Uri resultUri = UCrop.getOutput(result);
        if (null != resultUri) {
            //压缩图片
            try {
                // resultUri.getPath() is used as a file path, so this relies on the cropper
                // returning a file Uri.
                File file = new File(resultUri.getPath());
                listExtra = new ArrayList<>();
                listExtra.add(file.getAbsolutePath());

                // Compression runs asynchronously; the display and upload start from its success
                // callback, not here.
                compressWithLs(listExtra);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     *
     * @param photos 压缩图片
     */
    private void compressWithLs(final List<String> photos) {
        // ignoreBy(50) is in KB: files smaller than 50 KB are copied without compression. If
        // compression fails, a message is shown and nothing is uploaded.
        Luban.with(this)
                .load(photos)
                .ignoreBy(50)
                //压缩的图片小于设置的值，就不会压缩
                .setTargetDir(getPath())
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        // 压缩开始前调用
                    }

                    // Runs once per loaded path. With the single path from handleCropResult, it
                    // runs once and hands on the compressed file.
                    @Override
                    public void onSuccess(File file) {
                        // 压缩成功后调用，返回压缩后的图片文件
                        try {
                            // Errors while displaying or uploading are caught and printed, so they
                            // do not propagate out of the compression callback.
                            showResult(photos, file);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 当压缩过程出现问题时调用
                        LogUtils.e("compress onError: " + e);
                        // After the toast, the previous portrait stays in the view.
                        Toast.makeText(EditPersoinPortraitActivity.this, "头像更换失败", Toast.LENGTH_SHORT).show();
                    }
                }).launch();
    }

    /**
     * 压缩后展示结果并上传
     * @param photos 原图片路径
     * @param file 压缩后的图片
     */
    private void showResult(List<String> photos, File file) {
        // Reads only the image bounds of the compressed file, for the log line.
        int[] thumbSize = computeSize(file.getAbsolutePath());
        String thumbArg = String.format(Locale.CHINA, "压缩后参数：%d*%d, %dk",
                thumbSize[0], thumbSize[1], (file.length() >> 10));

        LogUtils.e("压缩后的图片: " + file.getAbsolutePath());
        LogUtils.e("thumbArg: " + thumbArg);
        // The view is updated with the compressed local file before the upload starts, so it shows
        // the new image whatever the upload outcome.
        Glide.with(this).load(file.getAbsolutePath()).dontAnimate().placeholder(R.drawable.big_default_portrait).into(iv_update_portrait);
        LogUtils.w("---头像的路径: " + file.getAbsolutePath());
        LogUtils.w("---getName: " + file.getName());
        postImageFile(file);
    }

    /**
     * 获取图片大小
     * @param srcImg 图片路径
     * @return 宽和高
     */
    private int[] computeSize(String srcImg) {
        int[] size = new int[2];
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile returns no bitmap and only fills outWidth and
        // outHeight; if the file cannot be decoded they are -1.
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        BitmapFactory.decodeFile(srcImg, options);
        size[0] = options.outWidth;
        size[1] = options.outHeight;
        return size;
    }

    /**
     * 获取压缩图片存放路径
     * @return 路径
     */
    private String getPath() {
        // Luban writes into this folder on external storage. mkdirs returns false when the folder
        // already exists, and the path is returned either way.
        String path = Environment.getExternalStorageDirectory() + "/EBH_PHOTO/image/";
        File file = new File(path);
        if (file.mkdirs()) {
        }
        return path;
    }

    /**
     * Registered on the file binary under tag WHAT_UPLOAD_SINGLE to receive its upload events.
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
     * @param filePicture 要上传的头像图片
     */
    private void postImageFile(File filePicture) {
        // Takes the text after the last slash; for example, /sdcard/EBH_PHOTO/image/abc.jpg gives
        // abc.jpg. The value is only logged.
        String shortPath = filePicture.getPath().substring(filePicture.getPath().lastIndexOf("/") + 1);
        LogUtils.w("shortPath========" + shortPath);
        Request<UserAvatarEntity> request = new JavaBeanRequest<>("https://api.app.example/User/avatar", UserAvatarEntity.class);
        // The stored JWT goes in the authorization header; if none is saved, the default empty
        // string is sent.
        request.addHeader("authorization", (String) SharePreUtil.getData(EditPersoinPortraitActivity.this, AppConstance.JWT, ""));
        BasicBinary binary = new FileBinary(filePicture);
        binary.setUploadListener(WHAT_UPLOAD_SINGLE, mOnUploadListener); // 设置上传监听。
        // The file is sent under the multipart field name upfile.
        request.add("upfile", binary);

        // Queued through the superclass request helper; the result comes back on
        // userAvatarHttpListener.
        request(2, request, userAvatarHttpListener, false, true);
    }

    private HttpListener<UserAvatarEntity> userAvatarHttpListener = new HttpListener<UserAvatarEntity>() {
        @Override
        public void onSucceed(int what, Response<UserAvatarEntity> response) {
            // Only logs the face value from the response; the view already shows the local
            // compressed file.
            String face = response.get().getData().getFace();
            LogUtils.w(" --jwt: " + "face: " + face);
        }

        @Override
        public void onFailed(int what, Response<UserAvatarEntity> response) {
            // Logs the failure only; nothing is shown to the user and the local preview is not
            // reverted.
            LogUtils.e("onFailed: " + response.getException().getMessage());
        }
    };


}
