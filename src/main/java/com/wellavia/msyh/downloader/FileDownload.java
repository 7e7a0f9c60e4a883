/*
 * Downloads the MD5 list first, then every listed zip that is absent or fails its MD5. Results go
 * to the given Handler: what 1 carries arg1 = total bytes so far and obj = file name; what 3
 * carries arg1 = a string resource and obj = a detail; what 2 means every zip is valid. Each start
 * of a stage makes one Listener, whose completed callback moves the txt stage into the zip stage
 * and checks each zip. The shared sizes and missing collections track the current stage's files,
 * and a network error restarts the whole stage after a delay chosen from the shared retry count.
 */
package com.wellavia.msyh.downloader;

import android.os.Handler;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.wellavia.msyh.NutsApplication;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import us.com.gamekini.jyzb.R;

/**
 * Fetches the MD5 list (txt stage), then every zip it names (zip stage), and reports to
 * DownloadActivity's handler: 1 progress, 3 status text, 2 finished.
 */
public class FileDownload {

    /** Network errors up to this count retry at once; later ones wait RETRY_DELAY ms. */
    private static final int QUICK_RETRIES = 3;
    private static final long RETRY_DELAY = 5000;

    private final Handler handle;

    /** File name to {bytes so far, total bytes}. */
    private final Map<String, long[]> sizes = new HashMap<>();

    /** The zips of this stage that are not yet there with their MD5. */
    private final Set<String> missing = new HashSet<>();

    public FileDownload(Handler handle) {
        this.handle = handle;
    }

    /**
     * Downloads md5.txt again on every start. On completion the txt flag is set, the list is
     * parsed and the zip stage begins, all from the same callback.
     */
    public void startTxt() {
        fetch(FilesValidate.MD5_FILE, NutsApplication.TXT_TAG, new Listener() {
            @Override
            void stage() {
                startTxt();
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                NutsApplication.setDownloadTxt(true);
                FilesValidate.loadMd5File();
                startZip();
            }
        });
    }

    public void startZip() {
        // Both collections are cleared because a restarted stage recounts from the files on disk.
        // Files that are already valid enter sizes at full length, so progress counts them as
        // done.
        sizes.clear();
        missing.clear();
        Listener listener = new Listener() {
            @Override
            void stage() {
                startZip();
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                String name = task.getFilename();
                if (FilesValidate.isValid(name)) {
                    // A finished zip is counted at full size in the totals, the same way as files
                    // that were valid at the start.
                    long length = FilesValidate.getFile(name).length();
                    update(name, length, length);
                    missing.remove(name);
                    // Only the completion that empties missing sends what 2.
                    if (missing.isEmpty()) {
                        handle.sendEmptyMessage(2);
                    }
                } else {
                    // A zip that downloaded but fails its MD5 is deleted, reported by name and
                    // fetched again with the same listener. That retry stays within the current
                    // stage and leaves RE_CONN_NUM unchanged.
                    FilesValidate.getFile(name).delete();
                    handle.obtainMessage(3, R.string.file_check_error, 0, name).sendToTarget();
                    fetch(name, NutsApplication.ZIP_TAG, this);
                }
            }
        };
        // getFileNames returns a copy in list order, so reloading the list elsewhere cannot change
        // this loop.
        for (String name : FilesValidate.getFileNames()) {
            if (FilesValidate.isValid(name)) {
                long length = FilesValidate.getFile(name).length();
                sizes.put(name, new long[] {length, length});
            } else {
                missing.add(name);
            }
        }
        // When nothing is missing, finished is sent at once and the loop below starts no download.
        if (missing.isEmpty()) {
            handle.sendEmptyMessage(2);
        }
        for (String name : missing) {
            fetch(name, NutsApplication.ZIP_TAG, listener);
        }
    }

    private void fetch(String name, String tag, Listener listener) {
        // The URL is DOWNLOAD_URI with the name appended, and the target is the same file that
        // isValid checks. Force re-download fetches again even when a file already sits at that
        // path.
        FileDownloader.getImpl().create(NutsApplication.DOWNLOAD_URI + name)
                .setPath(FilesValidate.getFile(name).getPath())
                .setForceReDownload(true)
                .setTag(tag)
                .setListener(listener)
                .start();
    }

    /**
     * Sums the bytes of all files into NutsApplication's sizes and sends them as progress.
     */
    private void update(String name, long soFar, long total) {
        // Replaces this file's entry and re-sums every entry, so the sent figure includes both
        // valid files and partial downloads. For example, 7116 and 24118 done plus 5000 of 14122
        // give 36234 of 45356.
        sizes.put(name, new long[] {soFar, total});
        long done = 0, all = 0;
        for (long[] size : sizes.values()) {
            done += size[0];
            all += size[1];
        }
        NutsApplication.ToalFileSize = (int) all;
        NutsApplication.DownLoadFileSize = (int) done;
        handle.obtainMessage(1, (int) done, 0, name).sendToTarget();
    }

    /**
     * One listener per start of a stage: its first network error starts the stage again, and the
     * errors of the stage's other files are dropped.
     */
    private abstract class Listener extends FileDownloadListener {

        /**
         * Set by the first error this listener sees; later errors on the same listener return
         * early.
         */
        private boolean failed = false;

        abstract void stage();

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            update(task.getFilename(), soFarBytes, totalBytes);
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            // Once the activity has set ACT_STOP, no status is shown and no restart is scheduled.
            if (failed || NutsApplication.ACT_STOP) {
                return;
            }
            failed = true;
            // Pauses every task that uses this listener, which halts the stage's other downloads
            // before the stage starts again.
            FileDownloader.getImpl().pause(this);
            NutsApplication.RE_CONN_NUM++;
            // The count is shared by both stages. The first three errors retry at once, so the
            // fourth (RE_CONN_NUM 4 > 3) shows the other message and waits RETRY_DELAY, 5000 ms.
            boolean quick = NutsApplication.RE_CONN_NUM <= QUICK_RETRIES;
            handle.obtainMessage(3, quick ? R.string.network_error_reconnect_quick : R.string.network_error_reconnect,
                    0, String.valueOf(NutsApplication.RE_CONN_NUM)).sendToTarget();
            // ACT_STOP is checked again when the delay ends, because the activity can stop while a
            // retry is waiting.
            handle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!NutsApplication.ACT_STOP) {
                        stage();
                    }
                }
            }, quick ? 0 : RETRY_DELAY);
        }

        /**
         * pending, paused and warn need no action; the pause issued from error ends in paused and
         * so triggers nothing more.
         */
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void warn(BaseDownloadTask task) {
        }
    }
}
