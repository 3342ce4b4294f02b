/*
 * Downloads an upgrade package on a background thread while a progress dialog runs on the UI
 * thread, and starts the package installer once the reported progress reaches the full length.
 * onPreExecute shows the dialog, doInBackground streams the file to filePath, resuming with an
 * HTTP Range request when a partial file exists, and onProgressUpdate moves the bar. The dialog's
 * cancel button leads to CancelListener and then an abandon dialog whose buttons either resume
 * with a fresh task (ResumeListener) or quit or report failure (AbandonListener). Those listeners
 * read the package-private fields directly.
 */
package com.dravilia.express.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dravilia.express.service.UpgradeListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Describe：Android客户端异步后台下载任务
 */
public class DownloadTask extends AsyncTask<Void, Integer, Boolean> {

    private ProgressDialog progressDialog;
    /**
     * When true, abandoning the download exits the whole app instead of notifying callback.
     */
    boolean forceUpgrade;
    String url;
    String filePath;
    Context context;
    UpgradeListener callback;

    /**
     * 构造函数
     * 
     * @param context 上下文信息
     * @param url 下载地址
     * @param filePath 保存文件路径
     * @param forceUpgrade 放弃下载时是否退出应用
     * @param callback 下载回调
     */
    public DownloadTask(Context context, String url, String filePath, boolean forceUpgrade, UpgradeListener callback) {
        this.context = context;
        this.url = url;
        this.filePath = filePath;
        this.forceUpgrade = forceUpgrade;
        this.callback = callback;
    }

    void showAbandonUpgradeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("确定要放弃升级新版？");
        builder.setMessage("放弃将退出青禾送餐版");
        builder.setNegativeButton("放弃", new AbandonListener(DownloadTask.this));
        builder.setPositiveButton("继续下载", new ResumeListener(DownloadTask.this));
        builder.setCancelable(false);
        builder.show();
    }

    private void installApk(String filename) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The package MIME type makes the system offer its installer for the file.
        intent.setDataAndType(Uri.fromFile(new File(filename)), "application/vnd.android.package-archive");
        // NEW_TASK is needed because context may not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    protected Boolean downloadFile(Void... params) {

        // A missing url or path fails at once, before any connection is opened.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(filePath)) {
            return false;
        }

        HttpURLConnection httpConn = null;

        OutputStream os = null;
        InputStream is = null;

        try {

            // 设置连接超时时间
            httpConn = (HttpURLConnection) (new URL(url)).openConnection();
            httpConn.setReadTimeout(30 * 1000);
            httpConn.setConnectTimeout(30 * 1000);
            httpConn.setRequestMethod("GET");
            httpConn.setDoInput(true);

            int downloadLength = 0;// 已下载长度

            boolean supportRange = false;// 是否支持断点续传

            // 检查下载文件是否已存在
            File file = new File(filePath);

            if (file.exists() && file.isFile()) {

                long length = file.length();

                // Bytes already on disk count as downloaded; e.g. a 1000-byte partial file
                // requests bytes=1000- and the new data is appended.
                downloadLength = (int) length;

                if (downloadLength > 0) {
                    // 期望再次下载后面的内容
                    String byteRange = "bytes=" + downloadLength + "-";

                    httpConn.setRequestProperty("Range", byteRange);
                    supportRange = true;
                }
            }

            // 打开连接
            httpConn.connect();

            int responseCode = httpConn.getResponseCode();

            // Only 200 (full body) and 206 (partial content for the Range) are accepted; anything
            // else, e.g. 416, fails.
            if (responseCode != 200 && responseCode != 206) {
                return false;
            }

            // 200：服务器忽略了Range，发来完整文件，从头写入
            if (responseCode == 200) {
                // Resetting both values makes the FileOutputStream below overwrite the partial
                // file instead of appending a second full copy.
                downloadLength = 0;
                supportRange = false;
            }

            // 本次需要下载的长度（字节）
            int rawDataLength = httpConn.getContentLength();

            // 文件完整长度
            int fileLength = rawDataLength + downloadLength;

            // 远程读取内容并写入
            os = new BufferedOutputStream(new FileOutputStream(filePath, supportRange));
            is = new BufferedInputStream(httpConn.getInputStream());

            // The full length is the remaining content length plus the bytes already on disk: a
            // 1000-byte partial file with 3000 bytes in the 206 response gives 4000, and progress
            // counts from 1000.
            byte[] buff = new byte[4096];
            int readLen = -1;

            while ((readLen = is.read(buff)) != -1) {

                // 用户取消下载
                if (isCancelled()) {
                    // Cancellation leaves the partial file in place, which a later task resumes
                    // from via the Range header.
                    break;
                }

                downloadLength += readLen;

                os.write(buff, 0, readLen);

                // Progress is only published when the total is positive; getContentLength returns
                // -1 when the server sends no length.
                if (fileLength > 0) {
                    publishProgress(downloadLength, fileLength);
                }
            }

            os.flush();

            return true;
        } catch (MalformedURLException e) {
            // Do nothing
        } catch (IOException e) {

        } finally {

            if (is != null) {

                try {
                    is.close();
                } catch (IOException e) {
                    // Do nothing
                }
            }

            if (os != null) {

                try {
                    os.close();
                } catch (IOException e) {
                    // Do nothing
                }
            }

            // 释放连接资源
            if (httpConn != null) {
                httpConn.disconnect();
            }

        }

        // Reached only after a malformed URL or an I/O error, both of which are swallowed.
        return false;
    }

    protected void handleResult(Boolean result) {
        super.onPostExecute(result);
    }

    protected void handleProgress(Integer... values) {
        super.onProgressUpdate(values);

        if (progressDialog != null) {
            // The long multiplication keeps 100 times the byte count from overflowing int; e.g.
            // 2000 of 4000 bytes gives 50.
            int progress = (int) (100L * values[0] / values[1]);

            progressDialog.setProgress(progress);

            // The installer starts only when the downloaded count exactly equals the total, so a
            // stream that ends early never triggers it.
            if (values[0].intValue() == values[1].intValue()) {
                progressDialog.dismiss();
                installApk(filePath);
            }
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return downloadFile(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        handleResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("新版下载中，请稍候");
        progressDialog.setCancelable(false);
        progressDialog.setProgress(0);
        // The cancel button is the only way out, because the dialog itself is not cancelable.
        progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "取消", new CancelListener(
                DownloadTask.this));
        progressDialog.show();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        handleProgress(values);
    }

}
