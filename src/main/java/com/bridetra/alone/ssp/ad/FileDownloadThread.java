/*
 * Downloads one file over HTTP into a .tmp file next to the target path, then renames it to the
 * .apk path and reports status to a Handler. run calls fetchFile and then finishDownload.
 * fetchFile first probes the URL once. If the size is unknown or ranges are unsupported, it
 * streams the whole body. Otherwise it resumes from the current temp-file length in ranged chunks.
 * The two steps share state through downloadComplete and expectedLength, which finishDownload
 * reads to choose between rename and failure.
 */
package com.bridetra.alone.ssp.ad;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.bridetra.alone.ssp.download.DownloadServices;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

public class FileDownloadThread implements Runnable {
    private static final String TAG = "DownFileThread";
    /**
     * Size from Content-Length: -1 when the header is absent, -2 when the probe did not return
     * 200; finishDownload checks the temp file's size only when this is zero or more.
     */
    private int expectedLength;
    /**
     * Space that must stay free: 1024*1024*200 = 209,715,200 bytes (200 MiB), checked before any
     * write and again against the remaining bytes in ranged mode.
     */
    private long minFreeSpace = 1024 * 1024 * 200;
    private String url;
    private Handler handler;
    private String urlSuffix;
    private String apkPath;
    private String tmpPath;
    /**
     * Progress and pause messages use separate throttle clocks, so a pause notice never holds back
     * a progress update or the other way round.
     */
    private long lastProgressTime;
    private long lastStatusTime;
    private Context context;
    private boolean ignoreNetworkCheck;
    /**
     * Set by fetchFile or its helpers and read by finishDownload and getApkPath; it stays false on
     * every path that does not reach a finished state.
     */
    private boolean downloadComplete;

    /**
     * filePath is a base path with no extension; the temp file and the final file differ only by
     * the .tmp and .apk suffix, so the temp file can be renamed in place.
     */
    public FileDownloadThread(Context context, Handler handler, String url, boolean ignoreNetworkCheck, String filePath, String suffix) {
        Logger.debug(TAG, url);
        this.context = context;
        this.handler = handler;
        this.url = url;
        this.ignoreNetworkCheck = ignoreNetworkCheck;
        apkPath = filePath + ".apk";
        tmpPath = filePath + ".tmp";
        urlSuffix = suffix;
    }

    private void fetchFile() throws IOException {
        int originalSize;

        try {
            // An existing .apk counts as already downloaded; no request is made, and
            // finishDownload then reports success because only the .apk exists.
            if (new File(apkPath).exists()){
                Logger.debug(TAG, "file exists " + apkPath);
                downloadComplete = true;
                return;
            }

            URL httpUrl = new URL(url);
            HttpURLConnection conn = null;
            String acceptRanges;

            try {
                // -2 marks a probe that did not return 200; only a 200 response overwrites it.
                originalSize = -2;
                conn = (HttpURLConnection) httpUrl.openConnection();
                conn.setDoInput(true);
                conn.setUseCaches(false);
                conn.connect();
                acceptRanges = conn.getHeaderField("Accept-Ranges");
                // A missing Accept-Ranges header is treated like an explicit none, which selects
                // the single-stream path below.
                acceptRanges = acceptRanges == null ? "none" : acceptRanges;
                int response = conn.getResponseCode();

                if (response == 200) {
                    Iterator i = conn.getHeaderFields().keySet().iterator();

                    while(i.hasNext()) {
                        String key = (String)i.next();
                        Logger.debug(TAG, "head  " + key + " = " + conn.getHeaderField(key));
                    }

                    // Gives -1 when Content-Length is absent, which later selects the unknown-size
                    // path.
                    originalSize = conn.getHeaderFieldInt("Content-Length", -1);
                } else {
                    Logger.debug(TAG, "getResponseCode " + conn.getResponseCode());
                }
            } catch (Exception ex) {
                Logger.debug(TAG, "getFileSize " + ex.getMessage());
                ExceptionHandler.handle(this.context, ex);
                // Returning here leaves downloadComplete false, so finishDownload reports a
                // failure.
                return;
            }

            Logger.debug(TAG, "originalSize=" + originalSize);
            // A zero length counts as finished without creating or writing a temp file.
            if (originalSize == 0) {
                downloadComplete = true;
                return;
            }

            RandomAccessFile raf;

            try {
                // Mode rw opens an existing temp file without truncating it, so its current length
                // is the resume point for ranged downloads.
                raf = new RandomAccessFile(tmpPath, "rw");

                Logger.debug(TAG, "tmp file init length " + raf.length());
            } catch (FileNotFoundException ex) {
                Logger.debug(TAG, "RandomAccessFile FileNotFoundException");
                return;
            } catch (IOException ex) {
                Logger.debug(TAG, "RandomAccessFile IOException");
                return;
            }

            // 可用空间（存储卡）不能满足文件存储要求时不下载。剩余空间留200M
            long availableSize = StorageUtil.getAvailableSize();
            // Example: with 150 MiB free the check fails because fewer than 209,715,200 bytes are
            // available, and nothing is written.
            if(availableSize < minFreeSpace) {
                sendStatus(DownloadServices.DOWNLOAD_FAILD, "存储空间不足！");
                raf.close();
                return;
            }

            expectedLength = originalSize;
            // With no known size the download cannot resume, so earlier partial content is
            // discarded and the probe connection's body is read to its end.
            if (originalSize < 0) {
                raf.setLength(0);
                copyStream(conn.getInputStream(), raf);
                raf.close();
            }
            else if ("none".equals(acceptRanges)) {
                copyStream(conn.getInputStream(), raf);
                raf.close();
            }
            else {
                // Each range request asks for up to 204,800 bytes (200 KiB).
                int requestLength = 100 * 1024 * 2;
                // 分段下载，不读首次连接的完整内容
                conn.disconnect();

                // 存储空间不能满足文件存储要求
                if (minFreeSpace > StorageUtil.getAvailableSize() - originalSize + raf.length()) {
                    sendStatus(DownloadServices.DOWNLOAD_FAILD, "存储空间不足！");
                    raf.close();
                    return;
                }

                // Places the file pointer at the end of what is already on disk, so each range is
                // appended.
                raf.seek(raf.length());
                // A call to downloadRange that pauses or fails leaves the length unchanged, so the
                // same range is requested again on the next pass. After downloadRange closes raf,
                // length() throws IOException, the outer catch logs it, and downloadComplete stays
                // false.
                while (raf.length() < originalSize) {
                    downloadRange(httpUrl, requestLength, originalSize, raf);
                }

                raf.close();
                downloadComplete = true;
                return;
            }
        } catch (Exception ex) {
            // Errors here are only logged; downloadComplete keeps its current value and run still
            // calls finishDownload.
            Logger.debug(TAG, "fetchFile " + ex.getMessage());
        }

    }

    public String getApkPath() {
        // Returns the .apk path whenever downloadComplete is set, whatever the size check in
        // finishDownload decides.
        return downloadComplete ? apkPath : null;
    }

    private void sendStatus(int state, String info) {
        // Not throttled: every call posts a message, unlike sendThrottledStatus.
        handler.sendMessage(handler.obtainMessage(state, createMessageBundle(info)));
    }

    private void sendThrottledStatus(int state, String info) {
        // The first call always passes because lastStatusTime starts at 0; later calls are dropped
        // until 5000 ms have passed since the last message that was sent.
        if (lastStatusTime <= 0L || System.currentTimeMillis() - lastStatusTime >= 5000L) {
            lastStatusTime = System.currentTimeMillis();
            Logger.debug(TAG, "file req RANGE " + state);
            handler.sendMessage(handler.obtainMessage(state, createMessageBundle(info)));
        }

    }

    private Bundle createMessageBundle(String info) {
        Bundle bundle = new Bundle();
        // The url key holds a hash of url plus suffix, not the URL itself, so a receiver must
        // compute the same hash to match it; the s key carries the display text.
        String cacheKey = StringUtil.hash(url + urlSuffix);
        bundle.putString("url", cacheKey);
        bundle.putString("s", info);
        return bundle;
    }

    private void copyStream(InputStream is, RandomAccessFile raf) {
        try {
            byte[] buffer = new byte[102400];

            int len;
            do {
                len = is.read(buffer);
                // End of stream counts as success, and this is the only place copyStream sets
                // downloadComplete to true.
                if(len <= 0) {
                    downloadComplete = true;
                    return;
                }

                raf.write(buffer, 0, len);
                reportProgress(raf.length());
            } while(NetworkUtil.isConnected(this.context) || ignoreNetworkCheck);

            throw new Exception();
        } catch (Exception ex) {
            downloadComplete = false;
        }
    }

    private void reportProgress(long length) {
        // Same 5000 ms throttle rule as sendThrottledStatus, but on its own clock.
        if (lastProgressTime <= 0L || System.currentTimeMillis() - lastProgressTime >= 5000L) {
            lastProgressTime = System.currentTimeMillis();
            Logger.debug(TAG, "file req RANGE " + length);
            // 此处有延时，即显示的下载值实际小于当前已下载值
            Bundle bundle = createMessageBundle("已下载 " + Math.round(Math.max(length, 10486) * 100L / 1024L / 1024L) / 100.0 + "M");
            Message msg = handler.obtainMessage(DownloadServices.DOWNLOAD_UPDATE, bundle);
            handler.sendMessage(msg);
        }

    }

    private void downloadRange(URL url, int requestLength, int fileLength, RandomAccessFile raf) {
        try {
            // 网络无效时暂停下载
            if(!NetworkUtil.isConnected(this.context) && !ignoreNetworkCheck) {
                sendThrottledStatus(DownloadServices.DOWNLOAD_UPDATE, "暂停下载！");

                try {
                    Thread.sleep(5000L);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ExceptionHandler.handle(this.context, ex);
                }
                return;
            }

            int from = (int)raf.length();
            // Example: with 500,000 bytes on disk and a 600,000-byte file, from is 500,000 and to
            // is min(600,000, 704,800) = 600,000.
            int to = Math.min(fileLength, from + requestLength);

            Logger.debug(TAG, "file req RANGE " + from + "-" + to);
            HttpURLConnection conn = null;

            try {
                conn = (HttpURLConnection)url.openConnection();
            } catch (Exception ex) {
                Logger.debug(TAG, "DownFileThread" + ex.getMessage());
                ExceptionHandler.handle(this.context, ex);
            }

            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("RANGE", "bytes=" + from + "-" + to);

            // Reading a header sends the request with the range property set above, so this header
            // comes from the ranged response.
            String disposition = conn.getHeaderField("Content-Disposition");
            disposition = disposition == null ? "" : disposition;
            // The response is accepted only when the hash of url plus its Content-Disposition
            // equals the hash of url plus urlSuffix.
            if(!StringUtil.hash(this.url + disposition).equals(StringUtil.hash(this.url + urlSuffix))) {
                raf.setLength(0);//setLength(0) 清空文件内容
                raf.close();//服务器上已不是这个文件：关闭后fetchFile的循环结束，下载失败
                return;
            }

            byte[] buffer = new byte[102400];

            while(true) {
                // Reads until this response ends, then returns so the loop in fetchFile computes
                // the next range from the new file length.
                int len = conn.getInputStream().read(buffer);
                if(len <= 0) {
                    return;
                }

                try {
                    // Each write goes to the file pointer, which started at the old end, so every
                    // chunk extends the file.
                    raf.write(buffer, 0, len);
                } catch (Exception ex) {
                    sendStatus(DownloadServices.DOWNLOAD_FAILD, "文件读写错误");
                    Logger.debug(TAG, "DownFileThread" + ex.getMessage());

                    try {
                        Thread.sleep(5000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        ExceptionHandler.handle(this.context, e);
                    }

                    ExceptionHandler.handle(this.context, ex);
                    return;//下次从文件实际长度续传
                }

                reportProgress(raf.length());
            }
        } catch (Exception ex) {
            Logger.debug(TAG, "DownFileThread" + ex.getMessage());
            // Network and stream errors are reported as a pause, not a failure; the loop in
            // fetchFile retries from the current length after 5 seconds.
            sendThrottledStatus(DownloadServices.DOWNLOAD_UPDATE, "暂停下载！");

            try {
                Thread.sleep(5000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
                ExceptionHandler.handle(this.context, e);
            }

            ExceptionHandler.handle(this.context, ex);
        }
    }

    private void finishDownload() {
        if(downloadComplete) {
            File tmp = new File(tmpPath);
            File realApk = new File(apkPath);

            if(tmp.exists()) {//临时文件存在
                // A negative expected length means there is no size to check against.
                if(expectedLength >= 0) {
                    // On any mismatch the temp file is deleted, so the next attempt starts from
                    // zero.
                    if(tmp.length() == expectedLength) {//临时文件真实大小等于文件期望大小
                        tmp.renameTo(realApk);
                        sendStatus(DownloadServices.DOWNLOAD_OK, "下载完成，请点击安装！");
                    } else {//临时文件真实大小不等于文件期望大小
                        sendStatus(DownloadServices.DOWNLOAD_FAILD, "文件校验错误！");
                        tmp.delete();
                    }
                } else {//文件期望大小为负数，强制执行临时文件重命名
                    tmp.renameTo(realApk);
                    sendStatus(DownloadServices.DOWNLOAD_OK, "下载完成，请点击安装！");
                }
            } else if (realApk.exists()) {
                sendStatus(DownloadServices.DOWNLOAD_OK, "下载完成，请点击安装！");
            }
        } else {
            sendStatus(DownloadServices.DOWNLOAD_FAILD, "文件下载失败！");
        }
    }

    @Override
    public void run() {
        try {
            fetchFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Runs even if fetchFile threw, because this step turns downloadComplete and
        // expectedLength into the final success or failure message.
        finishDownload();
    }
}
