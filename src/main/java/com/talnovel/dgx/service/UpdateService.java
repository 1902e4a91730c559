/*
 * Downloads an application package from a given URL on a background thread, shows the progress in
 * a dialog and starts the package installer when the download completes. A bound client calls
 * UpdateBinder.start, which validates the URL, deletes an earlier file, resets counters, builds
 * the dialog and starts the download thread. The thread follows redirects and streams the body to
 * disk. It talks to the main thread only through mHandler messages: 0 for done, 1 for progress, 2
 * for a user stop and 3 for an error. The volatile isStop flag, set by the close button, is
 * checked after every chunk so the loop can end early.
 */
package com.talnovel.dgx.service;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.talnovel.dgx.R;
import com.talnovel.dgx.utils.DMConstant;
import com.talnovel.dgx.utils.FormatUtil;
import com.talnovel.dgx.widgets.RoundCornerProgressBar;
import com.talnovel.dgx.widgets.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 应用自动更新服务类
 */
public class UpdateService extends Service {

    /**
     * Upper bound on the 3xx hops that downloadByHttp follows before the last response is checked
     * for 200.
     */
    private static final int MAX_REDIRECT_COUNT = 5;
    private UpdateBinder binder;
    private boolean isForceToUpdate = false;
    private TextView progress_tv;
    private ImageView close_iv;
    /**
     * Written by the close button on the main thread and read by the download thread after each
     * chunk, hence volatile.
     */
    private volatile boolean isStop;
    private RoundCornerProgressBar progress_pb;
    /**
     * Percentage from 0 to 100, written by the download thread and shown by mHandler case 1.
     */
    private int progress;
    private Thread downLoadThread;
    private String saveFileName = "";
    private String downloadUrl;
    /**
     * The service itself, used to start the installer activity with FLAG_ACTIVITY_NEW_TASK; the
     * caller's context below is used for the dialog and toasts.
     */
    private Context mContext = UpdateService.this;
    private long currentSize = 0L;
    private long totalSize = 0L;
    private long updateTotalSize = 0L;
    private Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new UpdateBinder();
        stopForeground(true);
    }

    public class UpdateBinder extends Binder {
        public void start(Context context, String downloadUrl, boolean isForceToUpdate) {
            UpdateService.this.context = context;
            UpdateService.this.downloadUrl = downloadUrl;
            UpdateService.this.isForceToUpdate = isForceToUpdate;
            if (!FormatUtil.validateUrl(downloadUrl)) {
                errorHandle("下载失败！");
                return;
            }
            // Each run writes to the same file name, and the old file is deleted first so the new
            // download starts from an empty file.
            UpdateService.this.saveFileName = DMConstant.StringConstant.DEFAULT_SAVE_FILE_PATH + "san_nong_zhi_fu.apk";
            File tempFile = new File(UpdateService.this.saveFileName);
            if (tempFile.exists()) {
                tempFile.delete();
            }
            // totalSize accumulates bytes across reads, so it must be zeroed before every download
            // or progress would include the previous run.
            totalSize = 0;
            progress = 0;
            setUpNotification();
            startDownload();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private void startDownload() {
        downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    dlg.cancel();
                    installApk();
                    ToastUtil.newInstance().show(getApplicationContext(), "下载完成！");
                    downLoadThread = null;
                    break;
                case 1:
                    // Progress is drawn only below 100 and only while the dialog views exist;
                    // reaching 100 stops the service instead.
                    if (progress < 100 && progress_tv != null && progress_pb != null) {
                        progress_tv.setText(progress + "%");
                        progress_pb.setProgress(progress);
                    } else {
                        stopSelf();
                    }
                    break;
                case 2:
                    dlg.cancel();
                    downLoadThread = null;
                    // Clearing the flag lets a later start run a download loop that does not break
                    // on its first chunk.
                    isStop = false; // reset flag to default
                    break;
                case 3:
                    String errorMsg = msg.getData().getString("tip");
                    ToastUtil.newInstance().show(context, errorMsg);
                    if (dlg != null) {
                        dlg.cancel();
                    }
                    stopSelf();
                    break;
            }
        }
    };

    private void setUpNotification() {
        // 从布局文件中获取布局
        View view = View.inflate(context, R.layout.alert_update, null);
        dlg = new AlertDialog.Builder(context).create();
        dlg.setView(view);
        dlg.show();
        Window window = dlg.getWindow();
        // The views are looked up from the window after setContentView, so these ids must exist in
        // alert_update.
        window.setContentView(R.layout.alert_update);
        window.setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));
        progress_tv = (TextView) window.findViewById(R.id.progress_tv);
        close_iv = (ImageView) window.findViewById(R.id.close_iv);
        progress_pb = (RoundCornerProgressBar) window.findViewById(R.id.progress_pb);
        // A forced update hides the close button, and the dialog is made non-cancelable below, so
        // the user cannot leave until the download ends or fails.
        close_iv.setVisibility(isForceToUpdate ? View.GONE : View.VISIBLE);
        close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isForceToUpdate) {
                    // is set stop flag = true
                    isStop = true;
                    dlg.dismiss();
                    stopSelf();
                }
            }
        });
        dlg.setCancelable(false);
        dlg.setCanceledOnTouchOutside(false);
    }

    private AlertDialog dlg = null;

    /**
     * when the download is over, start to install the apk
     */
    private void installApk() {
        File apkfile = new File(saveFileName);
        if (!apkfile.exists()) {
            return;
        }
        if (!apkfile.exists()) {
            return;
        }
        // 通过Intent安装APK文件
        Intent i = new Intent();
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setAction(Intent.ACTION_VIEW);
        // From API 24 a content URI from the FileProvider authority, with a read grant, is needed;
        // file URIs are used only below that level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //如果SDK版本>=24，即：Build.VERSION.SDK_INT >= 24
            //适配Android 7.0文件共享问题
            Uri uri = FileProvider.getUriForFile(context, "com.talnovel.dgx.fileprovider", apkfile);
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            i.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            i.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
        }
        mContext.startActivity(i);
    }

    /**
     * download the apk runnable instance
     */
    private Runnable mdownApkRunnable = new Runnable() {
        @Override
        public void run() {
            File rootFile = new File(DMConstant.StringConstant.DEFAULT_SAVE_FILE_PATH);
            // 存在文件夹并且根目录存在，无需新建，否则新建
            if (!(rootFile.exists() && rootFile.isDirectory())) {
                // A plain file at the target path is deleted so mkdirs can create the directory in
                // its place.
                rootFile.delete();
                rootFile.mkdirs();
            }
            File tmpFile = new File(saveFileName);
            UpdateService.this.downloadUpdateFile(downloadUrl, tmpFile);
        }
    };

    /**
     * this is a de facto update progress method
     */
    protected void updateProgress() {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                progress += 5;
                if (progress >= 100) {
                    if (timer != null) {
                        timer.cancel();
                    }
                    cancel();
                } else {
                    mHandler.sendEmptyMessage(1);
                }
            }
        }, 1000, 1000);
    }

    /**
     * 下载更新文件方法
     */
    public long downloadUpdateFile(String url, File outputFile) {
        return downloadByHttp(url, outputFile);
    }

    private long downloadByHttp(String url, File outputFile) {
        HttpURLConnection connection = createConnection(url);
        FileOutputStream fos = null;
        InputStream is = null;
        int redirectCount = 0;
        try {
            // Integer division maps any 3xx status to 3, e.g. 302 / 100 = 3. Each hop disconnects
            // the old connection and opens the Location header, at most five times.
            while (connection.getResponseCode() / 100 == 3 && redirectCount < MAX_REDIRECT_COUNT) {
                String location = connection.getHeaderField("Location");
                connection.disconnect();
                connection = createConnection(location);
                redirectCount++;
            }
            // Any final status other than 200 is reported as a failure, including a redirect still
            // pending after five hops.
            if (HttpURLConnection.HTTP_OK != connection.getResponseCode()) {
                errorHandle("下载失败！");
                return totalSize;
            }
            is = connection.getInputStream();
            fos = new FileOutputStream(outputFile, false);
            byte buff[] = new byte[1024 * 4];
            int count = 0;
            while ((count = is.read(buff)) != -1) {
                fos.write(buff, 0, count);
                totalSize += count;
                // 每隔一秒进行一次通知提醒
                if ((System.currentTimeMillis() - lastTimeMillis) > 1000) {
                    lastTimeMillis = System.currentTimeMillis();
                    progress = (int) (totalSize * 100 / updateTotalSize);
                    if (progress > 100) {
                        progress = 100;
                    }
                    mHandler.sendEmptyMessage(1);
                }
                // The stop flag is checked after each 4 KB chunk is written, so a stop sends
                // message 2 and skips the completion message below.
                if (isStop) {
                    mHandler.sendEmptyMessage(2);
                    break;
                }
            }
            if (!isStop) {
                mHandler.sendEmptyMessage(0);
            }
        } catch (IOException e) {
            errorHandle("下载失败！");
        } catch (Exception e) {
            errorHandle("下载失败！");
        } finally {
            // The connection and streams are closed in every outcome; close errors are only
            // printed.
            if (connection != null) {
                connection.disconnect();
            }
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Returns the number of bytes written in this run, which the download runnable does not
        // use.
        return totalSize;
    }

    private long lastTimeMillis = 0;

    /**
     * Errors from any thread are posted to mHandler as message 3 with the text under tip, so the
     * toast, dialog dismissal and stopSelf run on the main thread.
     */
    private void errorHandle(String errorMsg) {
        Message msg = new Message();
        msg.what = 3;
        Bundle bundle = new Bundle();
        bundle.putString("tip", errorMsg);
        msg.setData(bundle);
        UpdateService.this.mHandler.sendMessage(msg);
    }

    private HttpURLConnection createConnection(String url) {
        HttpURLConnection conn = null;
        try {
            URL reqUrl = new URL(url);
            conn = (HttpURLConnection) reqUrl.openConnection();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        conn.setRequestProperty("User-Agent", "PacificHttpClient");
        if (currentSize > 0) {
            conn.setRequestProperty("RANGE", "bytes=" + currentSize + "-");
        }
        conn.setConnectTimeout(10 * 1000);
        conn.setReadTimeout(20 * 1000);
        // getContentLength connects and returns -1 when the length is unknown. A fixed fallback
        // replaces that value so the progress division has a positive divisor. Every new
        // connection, including each redirect hop, overwrites the value.
        updateTotalSize = conn.getContentLength();
        if (updateTotalSize == -1) {
            updateTotalSize = 4299161;
        }
        return conn;
    }
}
