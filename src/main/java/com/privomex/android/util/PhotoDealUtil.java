package com.privomex.android.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Picture helpers of the avatar and cover screens: the album picker, the uCrop screen and
 * down-sampling.
 */
public class PhotoDealUtil {
    /**
     * Opens the system picture picker with request code 1, which the callers' onActivityResult
     * crops; the chosen picture's Uri comes back as the result's data.
     */
    public static void openAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, 1);
    }

    /**
     * Opens uCrop on the picture at the given ratio. The cropped JPEG is written into the app's
     * cache folder, and UCrop.getOutput of the UCrop.REQUEST_CROP result gives its file Uri.
     */
    public static void startCropActivity(Uri source, Activity activity, int aspectX, int aspectY) {
        File cropped = new File(activity.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        UCrop.of(source, Uri.fromFile(cropped))
                .withAspectRatio(aspectX, aspectY)
                .start(activity);
    }

    /**
     * Re-decodes the bitmap with the given sample size, e.g. 2 halves its width and height; the
     * decoder rounds the size down to a power of two, and 1 or less keeps the size.
     */
    public static Bitmap compressBitmapToBitmap(Bitmap bitmap, int inSampleScale) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        byte[] bytes = out.toByteArray();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = Math.max(1, inSampleScale);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }
}
