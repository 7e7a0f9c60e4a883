/*
 * Sets up the FileDownloader library once per process and holds download state shared with the
 * download screen. That state is static counters and flags, plus two booleans persisted through
 * SaveObjectUtils under "isDownloaded" and "isDownloaded_TXT". utils is only created in onCreate,
 * so the static accessors depend on it having run first.
 */
package com.wellavia.msyh;

import android.os.Environment;

import com.dg.CHSdkManager;
import com.dg.SaveObjectUtils;
import com.wellavia.lzqy.CmgameApplication;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.liulishuo.filedownloader.services.DownloadMgrInitialParams;

import java.io.File;
import java.net.Proxy;

public class NutsApplication extends CmgameApplication {

    public static final String ZIP_TAG = "tag-zip-download";
    public static final String TXT_TAG = "tag-txt-download";

    public static final String DISK_ERROR_TAG = "DISK_ERROR_TAG";

    public static String DOWNLOAD_URI = "https://downloads.example/jyzb/ZIP/" ;

    /**
     * Held in bytes; the progress display divides by 1024 for KB.
     */
    public static Integer ToalFileSize = 0;//文件总大小
    public static Integer DownLoadFileSize = 0;//已下载大小

    public static Integer RE_CONN_NUM = 0;//自动重连次数

    public static Boolean ACT_STOP = false;//Activity 是否onStop

    /**
     * External storage root followed by Android/data/<package>/files. setDownloadFlag(true) hands
     * this path to CHSdkManager.
     */
    public static String ZIP_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Android" + File.separator + "data" + File.separator + "us.com.gamekini.jyzb" + File.separator + "files";

    public static SaveObjectUtils utils;

    @Override
    public void onCreate() {
        super.onCreate();

        utils = new SaveObjectUtils(this, NutsApplication.class.getSimpleName());

        // Connect and read time out after 15 seconds, connections bypass any proxy, and up to 16
        // network threads run at once.
        FileDownloader.init(getApplicationContext(), new DownloadMgrInitialParams.InitCustomMaker()
                .connectionCreator(new FileDownloadUrlConnection
                .Creator(new FileDownloadUrlConnection.Configuration()
                .connectTimeout(15_000) // set connection timeout.
                .readTimeout(15_000) // set read timeout.
                .proxy(Proxy.NO_PROXY) // set proxy
        )));
        FileDownloader.getImpl().setMaxNetworkThreadCount(16);

    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        if(FileDownloader.getImpl() != null) {
            FileDownloader.getImpl().unBindServiceIfIdle();
        }
    }

    /**
     * A true value also sets CHSdkManager.downLoadedDir, while false only clears the flags. All
     * four static methods lock on the class.
     */
    public synchronized static void setDownloadFlag(boolean flag) {
        if(flag) {//已下载
            CHSdkManager.downLoadedDir = ZIP_PATH;
        }

        CHSdkManager.isDownloaded = flag;
        utils.setObject("isDownloaded", flag);
    }

    /**
     * A key that was never saved reads as false, as in isDownloadTxt.
     */
    public synchronized static boolean isDownload() {
        boolean flag = false;
        if(utils.contains("isDownloaded")) {
            flag = utils.getObject("isDownloaded", Boolean.class);
        }
        System.out.println("flag=" + flag);
        return flag;
    }

    public synchronized static void setDownloadTxt(boolean flag) {
        utils.setObject("isDownloaded_TXT", flag);
    }

    public synchronized static boolean isDownloadTxt() {
        boolean flag = false;
        if(utils.contains("isDownloaded_TXT")) {
            flag = utils.getObject("isDownloaded_TXT", Boolean.class);
        }
        return flag;
    }

}
