/*
 * Uploads one local video in pieces from a background Service. A START_UPLOAD intent carries a
 * FileInfo, and a worker thread cuts the file into 5 MB parts written as numbered .mp4 files in
 * the app's Video folder. Each part goes through the main-thread Handler to postChunkFile, which
 * posts it with the key, chunk index, chunk count and checksum. An empty response, or a JSON
 * response with status, bumps progress and broadcasts UP_LOAD_FILE; the status response also
 * stores the result, empties the Video folder and stops the service. The shared uploadFailed flag
 * halts splitting and posting after the first error.
 */
package com.welberia.ebanhui_android.uploadfile;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.privomex.android.EbhApplication;
import com.privomex.android.bean.PostVideoFileBean;
import com.privomex.android.constance.AppConstance;
import com.privomex.android.net.HttpUtil;
import com.privomex.android.net.ResponseListener;
import com.privomex.android.util.PostVideoHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadService extends Service {
    private static String START_UPLOAD = "START_UPLOAD";
    private FileInfo fileInfo;
    private File fileDir;
    /**
     * Count of acknowledged chunks, sent with every UP_LOAD_FILE broadcast alongside the total.
     */
    private int progress = 0;
    /**
     * Set when a chunk upload fails, so splitting and posting stop for this run.
     */
    private volatile boolean uploadFailed = false;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // Any exception here, such as a wrong extra type, is printed and no split thread
            // starts.
            if (START_UPLOAD.equals(intent.getAction())) {
                fileInfo = (FileInfo) intent.getSerializableExtra("fileInfo");
                // Cleared so a failure from an earlier run does not block this upload.
                uploadFailed = false;
                new SplitFileThread().start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public class SplitFileThread extends Thread {
        @Override
        public void run() {
            long fileLength = fileInfo.getFileLength();
            // 5 * 1024 * 1024 = 5,242,880 bytes per chunk.
            int chunkMaxSize = 1024 * 1024 * 5;
            //计算分多少段上传
            int chunks =(int) (fileLength % chunkMaxSize == 0 ? fileLength / chunkMaxSize : fileLength / chunkMaxSize + 1);
            int chunk =0;
            // Used as the seek stride and the byte target for every chunk except the last.
            long end = chunkMaxSize;
            RandomAccessFile randomAccessFile = null;
            OutputStream out = null;
            // Same folder the response handlers empty after success or failure.
            fileDir = new File(EbhApplication.fileDir,"Video");
            if (!fileDir.exists()){
                fileDir.mkdir();
            }
            File folder= new File(fileInfo.getFilePath());
            try {
                randomAccessFile = new RandomAccessFile(folder, "r");
                // The volatile flag lets an error seen on the main thread stop further splitting
                // here.
                for (chunk = 0; chunk <chunks && !uploadFailed ; chunk++) {
                    // Names restart at 0.mp4 each run; FileOutputStream truncates a leftover file
                    // of the same name.
                    File file = new File(fileDir, chunk+".mp4");
                    if (!file.exists()){
                        file.createNewFile();
                    }
                    out = new FileOutputStream(file);

                    // end is a long, so the offset is computed in long arithmetic; chunk 2 seeks
                    // to 10,485,760.
                    randomAccessFile.seek(chunk * end);
                    // The last chunk reads to end of file in 1 KB steps, so it holds the
                    // remainder, e.g. 2,097,152 bytes for the 12 MB file.
                    if(chunk >= chunks-1){
                        byte bytes[] = new byte[1024];
                        int len = -1;
                        while ((len  = randomAccessFile.read(bytes)) != -1){
                            out.write(bytes, 0 , len);
                        }
                    }else {
                        int beginnnig = 0;
                        byte bytes [] = new byte[chunkMaxSize];
                        // Runs for beginnnig = 0, 1M, 2M, 3M and 4M, five 1 MB reads making one 5
                        // MB chunk.
                        while (beginnnig <= end-1){
                            beginnnig += 1024*1024;
                            int len2 = randomAccessFile.read(bytes, 0, 1024*1024);
                            out.write(bytes, 0 ,len2);
                        }
                    }
                    // Closed before the message is sent so the chunk file is complete when
                    // postChunkFile reads it.
                    out.close();
                    ChunkInfo chunkInfo = new ChunkInfo();
                    chunkInfo.setCurrentNum(chunk);
                    chunkInfo.setTotalNum(chunks);
                    chunkInfo.setFile(file);
                    // Hands the chunk to the Handler, which runs on the main thread where the
                    // service was created.
                    handler.obtainMessage(0, chunkInfo).sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (out != null) {
                    out.close();
                }
                if (randomAccessFile != null) {
                    randomAccessFile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    ChunkInfo chunkInfo = (ChunkInfo) msg.obj;
                    Log.i("test","当前段数===="+ chunkInfo.getCurrentNum());
                    // Rechecked because chunk messages queued before a failure can still arrive
                    // afterwards.
                    if (!uploadFailed) {
                        postChunkFile(chunkInfo.getCurrentNum(),chunkInfo.getTotalNum(), chunkInfo.getFile());
                    }
                    break;
            }
        }
    };
    private void postChunkFile(final int chunk, final int fileNums, File file) {
        String path = fileInfo.getFilePath();
        // Keeps the text after the last slash, so "/sdcard/a/v.mp4" gives "v.mp4"; a path without
        // a slash is used whole. This name is the key of the single file part sent under the field
        // "Filedata".
        String realPath = path.substring(path.lastIndexOf("/") + 1);
        Map<String, String> params = new HashMap<String, String>();
        params.put("ukey", fileInfo.getK());
        params.put("chunk",chunk+"");
        params.put("chunks",fileNums+"");
        params.put("checksum",fileInfo.getMd5());
        Map<String, File> files = new HashMap<String, File>();
        files.put(realPath, file);
        Log.i("test","path====="+path+ "========chunk"+chunk+"=======chunks"+fileNums);
        HttpUtil.postFile("http://up.videoupload.example/uploadv2.html", params, "Filedata", files, new ResponseListener() {
            @Override
            public void onResponse(String response) throws JSONException, ParseException {
                Log.i("test","上传视频返回数据"+response);
                // An empty body is taken as a chunk acknowledgement and only reports progress,
                // here as an ordered broadcast.
                if (TextUtils.isEmpty(response)){
                    progress++;
                    Intent it = new Intent();
                    it.setAction("UP_LOAD_FILE");
                    it.putExtra("progress",progress);
                    it.putExtra("total",fileNums);
                    EbhApplication.context.sendOrderedBroadcast(it,null);
                }
                if (!TextUtils.isEmpty(response)) {
                    JSONObject object = new JSONObject(response);
                    // A JSON body with status ends the upload: it stores the result, reports
                    // progress, stops the service and deletes every file inside Video. A non-empty
                    // body without status is ignored and not counted.
                    if (object.has("status")) {
                        PostVideoFileBean postVideoFileBean = new Gson().fromJson(object.toString(), PostVideoFileBean.class);
                        PostVideoHelper.setPostVideoFileBean(postVideoFileBean);
                        progress++;
                        Intent it = new Intent();
                        it.setAction("UP_LOAD_FILE");
                        it.putExtra("progress",progress);
                        it.putExtra("total",fileNums);
                        EbhApplication.context.sendBroadcast(it);
                        stopSelf();
                        File videoFile = new File(EbhApplication.fileDir,"Video");
                        if (videoFile.exists() && videoFile.length() > 0){
                            File[] files = videoFile.listFiles();
                            for (int i = 0; i < files.length; i++) {
                                  files[i].delete();
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(String e) {
                Log.i("test","上传文件错误"+e);
                // Only the first error acts, so one failure broadcast is sent even if several
                // chunks fail.
                if (uploadFailed) {
                    return;
                }
                uploadFailed = true;
                // On the first chunk error, all chunk files are removed before the failure broadcast
                // is sent and the service stops.
                File videoFile = new File(EbhApplication.fileDir,"Video");
                if (videoFile.exists() && videoFile.length() > 0){
                    File[] files = videoFile.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        files[i].delete();
                    }
                }
                Intent it = new Intent();
                it.setAction(AppConstance.UPLOAD_FILE_FAILD);
                EbhApplication.context.sendBroadcast(it);
                stopSelf();
            }
        });
    }
}
