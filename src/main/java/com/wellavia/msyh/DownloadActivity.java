/*
 * Shows a download screen and runs a two-stage asset download: a text file first, then zip files,
 * with progress sent back through a Handler. Message 1 carries downloaded bytes in arg1 and a file
 * name in obj, message 3 carries a string resource id in arg1 and a value to insert in obj, and
 * message 2 marks the download finished and closes the screen. onResume starts whichever stage is
 * still pending and onStop pauses all transfers. Shared counters and the persisted done-flags live
 * as statics on NutsApplication.
 */
package com.wellavia.msyh;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellavia.msyh.downloader.FileDownload;
import com.wellavia.msyh.downloader.FilesValidate;
import com.liulishuo.filedownloader.FileDownloader;

import us.com.gamekini.jyzb.R;

/**
 * 下载小管家
 */
public class DownloadActivity extends Activity{

    String tag = "DownloadActivity";

    ProgressBar progressbar;

    TextView dataText = null;
    TextView msgText = null;

    /**
     * Bound to the looper of the thread that builds the activity, so handleMessage runs on that
     * thread and may touch views.
     */
    Handler handle = new Handler(Looper.myLooper()){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            String txt;
            switch(msg.what) {
                case 1 :
                    Log.w(tag, "arg1:" + msg.arg1 + "toal:" + NutsApplication.ToalFileSize);
                    if(progressbar != null && dataText != null && msgText != null) {
                        progressbar.setProgress(msg.arg1);
                        progressbar.setMax(NutsApplication.ToalFileSize);
                        // Sizes are bytes cut to whole KB by integer division, e.g. arg1 524288 of
                        // 2097152 shows "512KB/2048KB", and 1500 bytes shows 1KB.
                        int downloadedKb = msg.arg1 / 1024;
                        int totalKb = NutsApplication.ToalFileSize / 1024;
                        dataText.setText(downloadedKb + "KB" + "/" + totalKb + "KB");
                        txt = getResources().getString(R.string.downloading_file);
                        txt = txt.replace("{fileName}", (CharSequence) msg.obj);
                        msgText.setText(txt);
                    }
                    break;
                case 3 :
                    txt = getResources().getString(msg.arg1);
                    // Retry messages fill {retryingTimes} and all others fill {fileName}, so obj
                    // must be a CharSequence in either case.
                    if(msg.arg1 == R.string.network_error_reconnect || msg.arg1 == R.string.network_error_reconnect_quick) {
                        txt = txt.replace("{retryingTimes}", (CharSequence) msg.obj);
                        msgText.setText(txt);
                    } else {
                        txt = txt.replace("{fileName}", (CharSequence) msg.obj);
                        msgText.setText(txt);
                    }
                    break;
                case 2 :
                    // Saving both flags makes later resumes skip both stages.
                    // setDownloadFlag(true) also sets CHSdkManager.isDownloaded, which sends
                    // MainActivity's onResume to the SDK resume branch instead of back here.
                    NutsApplication.setDownloadFlag(true);
                    NutsApplication.setDownloadTxt(true);

                    if(FileDownloader.getImpl() != null) {
                        FileDownloader.getImpl().unBindServiceIfIdle();
                    }

                    synchronized (NutsApplication.ACT_STOP) {
                        NutsApplication.ACT_STOP = true;
                    }

                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(tag, "onDestroy");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //设置无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.lynsdk__download);

        progressbar = findViewById(R.id.progressDownload);
        dataText = findViewById(R.id.tv_show_1);
        msgText = findViewById(R.id.tv_show_0);

        Log.i(tag, "onCreate");

        // When the zip stage is already recorded as done, the completion message closes the screen
        // without any download.
        if(NutsApplication.isDownload()) {
            //通知首页
            Message msg = Message.obtain(handle);
            msg.what = 2;
            msg.sendToTarget();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.i(tag, "onResume");

        // Each resume starts the reconnect count from zero.
        synchronized (NutsApplication.RE_CONN_NUM) {
            NutsApplication.RE_CONN_NUM = 0;
        }

        synchronized (NutsApplication.ACT_STOP) {
            NutsApplication.ACT_STOP = false;
        }

        // The text stage must finish before the zip stage starts. The MD5 list is loaded right
        // before the zip download.
        if (!NutsApplication.isDownloadTxt()) {
            Log.i(tag, "开始下载txt");
            FileDownload td = new FileDownload(handle);
            td.startTxt();
        } else if (!NutsApplication.isDownload() && NutsApplication.isDownloadTxt()) {
            Log.i(tag, "开始下载zip");

            FilesValidate.loadMd5File();

            FileDownload td = new FileDownload(handle);
            td.startZip();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(tag, "onStop");


        // The flag is set and every transfer paused. The next onResume clears the flag and
        // restarts the pending stage.
        synchronized (NutsApplication.ACT_STOP) {
            NutsApplication.ACT_STOP = true;
        }

        if(FileDownloader.getImpl() != null) {
            FileDownloader.getImpl().pauseAll();
        }
    }

    /**
     * 屏蔽退出操作
     */
    @Override
    public void onBackPressed () {
        // super is not called, so Back never leaves this screen.
        Log.i(tag, "onBackPressed");
    }
}
