/*
 * Robolectric tests of DownloadActivity and FileDownload against a local AssetServer. They cover a
 * full download, a zip that fails its MD5, a stopped server, and assets already present. Each test
 * copies the sample files into its own served folder so it can break them, points DOWNLOAD_URI at
 * the server, and downloads into a new zip folder. host.runUntil drives started services and the
 * main looper while the HTTP transfers run.
 */
package com.wellavia.msyh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dg.CHSdkManager;
import com.wellavia.msyh.downloader.FilesValidate;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import assetserver.AssetServer;
import host.AndroidHost;
import us.com.gamekini.jyzb.R;

@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final AndroidHost host = new AndroidHost();
    private AssetServer server;
    private File served;

    @Before
    public void setUp() throws Exception {
        // The new zip folder becomes ZIP_PATH, so nothing is downloaded yet and every listed zip
        // starts out missing.
        AndroidHost.newProcess(tmp.newFolder("zip"));
        served = tmp.newFolder("served");
        for (File file : new File(AssetServer.SAMPLE_FILES).listFiles()) {
            Files.copy(file.toPath(), new File(served, file.getName()).toPath());
        }
        server = new AssetServer(served, 0);
        NutsApplication.DOWNLOAD_URI = server.uri();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ActivityController<DownloadActivity> open() {
        return Robolectric.buildActivity(DownloadActivity.class, new Intent("downloadAsserts")).setup();
    }

    private String text(ActivityController<DownloadActivity> screen, int id) {
        return ((TextView) screen.get().findViewById(id)).getText().toString();
    }

    @Test
    public void downloadsEveryListedZipThenFinishes() throws Exception {
        ActivityController<DownloadActivity> screen = open();
        // Back is ignored while the download runs, so the screen keeps going.
        screen.get().onBackPressed();
        assertFalse(screen.get().isFinishing());

        assertTrue(host.runUntil(() -> screen.get().isFinishing(), 20000));

        FilesValidate.loadMd5File();
        assertEquals(3, FilesValidate.getFileNames().size());
        for (String name : FilesValidate.getFileNames()) {
            assertTrue(name, FilesValidate.isValid(name));
        }
        // ToalFileSize is the sum of the three zips, 45356 bytes. It shows as 44KB/44KB because
        // 45356 / 1024 is 44.29 and the fraction is dropped.
        assertEquals(7116 + 24118 + 14122, (int) NutsApplication.ToalFileSize);
        assertEquals("44KB/44KB", text(screen, R.id.tv_show_1));
        // The status line still shows the downloading text with the name of a zip.
        assertTrue(text(screen, R.id.tv_show_0).matches("正在下载 \\w+\\.zip"));
        assertTrue(NutsApplication.isDownload());
        assertTrue(NutsApplication.isDownloadTxt());
        assertTrue(CHSdkManager.QueryAssetsIsDownloaded());
        assertEquals(NutsApplication.ZIP_PATH, CHSdkManager.getDownloadDir());
    }

    @Test
    public void aBrokenZipIsDeletedAndFetchedAgain() throws Exception {
        File good = new File(tmp.getRoot(), "good.zip");
        // Both the served copy and the local copy of scenes.zip are now broken. The zip stage
        // marks it missing, and every download of it fails the MD5 check.
        Files.move(new File(served, "scenes.zip").toPath(), good.toPath());
        Files.write(new File(served, "scenes.zip").toPath(), "broken".getBytes());
        Files.write(new File(NutsApplication.ZIP_PATH, "scenes.zip").toPath(), "broken too".getBytes());

        ActivityController<DownloadActivity> screen = open();
        // Waits for the check-failure status. FileDownload keeps fetching the same file, so once
        // the good file is back, the next fetch passes and the screen finishes.
        assertTrue(host.runUntil(() -> text(screen, R.id.tv_show_0).equals("scenes.zip 校验失败，重新下载"), 20000));
        Files.copy(good.toPath(), new File(served, "scenes.zip").toPath(), StandardCopyOption.REPLACE_EXISTING);

        assertTrue(host.runUntil(() -> screen.get().isFinishing(), 20000));
        assertTrue(FilesValidate.isValid("scenes.zip"));
    }

    @Test
    public void networkErrorsRetryQuicklyThreeTimesThenSlowly() throws Exception {
        // With the server stopped before opening, the first md5.txt fetch fails, so the first
        // status is reconnect number 1 with no wait.
        server.stop();
        ActivityController<DownloadActivity> screen = open();

        assertTrue(host.runUntil(() -> !text(screen, R.id.tv_show_0).isEmpty(), 20000));
        assertEquals("网络异常，正在第1次重连", text(screen, R.id.tv_show_0));
        // Errors 1 to 3 restart at once. The fourth exceeds QUICK_RETRIES, so its message
        // announces a 5-second wait.
        assertTrue(host.runUntil(() -> NutsApplication.RE_CONN_NUM == 4, 20000));
        assertEquals("网络异常，5秒后第4次重连", text(screen, R.id.tv_show_0));
        // The txt stage never completed, so its flag stays false.
        assertFalse(NutsApplication.isDownloadTxt());
    }

    @Test
    public void alreadyDownloadedFinishesAtOnce() {
        // With both flags set there is nothing to fetch. isDownloaded is forced to false so the
        // test can see the screen set it.
        NutsApplication.setDownloadTxt(true);
        NutsApplication.setDownloadFlag(true);
        CHSdkManager.isDownloaded = false;

        ActivityController<DownloadActivity> screen = open();
        shadowOf(Looper.getMainLooper()).idle();

        // A single idle of the main looper is enough: the screen finishes, sets
        // CHSdkManager.isDownloaded and starts no service.
        assertTrue(screen.get().isFinishing());
        assertTrue(CHSdkManager.isDownloaded);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
