/*
 * Robolectric tests of MainActivity's start-up around READ_PHONE_STATE, and of how its lifecycle
 * reaches the SDK. A granted permission, whether answered through AndroidHost.launch or held
 * before start, creates the SDK instance, enables the brightness calls and opens DownloadActivity
 * once; a denial only shows a toast. Opened screens are counted from the started-activity queue,
 * and each count drains that queue.
 */
package com.wellavia.lzqy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.dg.CHSdkManager;
import com.dg.dgsdk.core.StubSDKInstance;
import com.wellavia.msyh.DownloadActivity;
import com.wellavia.msyh.NutsApplication;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import host.AndroidHost;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        AndroidHost.newProcess(tmp.newFolder());
    }

    /** The "downloadAsserts" starts since the last call, each checked to open DownloadActivity. */
    private int downloadScreenStarts() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        int count = 0;
        // Takes every started activity off the queue, so each count covers only starts since the
        // previous call; other actions are skipped.
        for (Intent intent; (intent = app.getNextStartedActivity()) != null; ) {
            if ("downloadAsserts".equals(intent.getAction())) {
                // The intent carries only an action, so resolving it also checks that
                // DownloadActivity is the activity declared for that action.
                assertEquals(DownloadActivity.class.getName(), RuntimeEnvironment.getApplication()
                        .getPackageManager().resolveActivity(intent, 0).activityInfo.name);
                count++;
            }
        }
        return count;
    }

    @Test
    public void grantedPermissionInitsAndOpensTheDownloadScreen() {
        ActivityController<MainActivity> main = AndroidHost.launch(true);

        assertEquals(Arrays.asList("android.permission.READ_PHONE_STATE"),
                Arrays.asList(shadowOf(main.get()).getLastRequestedPermission().requestedPermissions));
        assertNotNull(CHSdkManager.sdkInstance);
        // Only create and launch's pause reach the SDK. The resumes done by setup and launch log
        // nothing, because the assets are not downloaded yet.
        assertEquals(Arrays.asList("CH_SDKOnCreate[]", "CH_SDKPause[]"), AndroidHost.logs(StubSDKInstance.TAG));
        assertEquals("android.permission.READ_PHONE_STATE得到许可！", ShadowToast.getTextOfLatestToast());
        // the grant's start only, none before it nor on the resume after it
        assertEquals(1, downloadScreenStarts());
        // Brightness level 1 taking effect shows that the grant also tied the brightness calls to
        // this activity's window.
        CHSdkManager.DCBrightness(1);
        assertEquals(20 / 255f, main.get().getWindow().getAttributes().screenBrightness, 0.0001);
    }

    @Test
    public void permissionHeldAtLaunchInitsWithoutARequest() {
        // Granting before build means the activity finds the permission already held and never
        // asks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();

        assertNull(shadowOf(main.get()).getLastRequestedPermission());
        assertEquals(1, downloadScreenStarts());
        CHSdkManager.DCBrightness(1);
        assertEquals(20 / 255f, main.get().getWindow().getAttributes().screenBrightness, 0.0001);
    }

    @Test
    public void deniedPermissionOnlyToasts() {
        ActivityController<MainActivity> main = AndroidHost.launch(false);

        assertEquals("android.permission.READ_PHONE_STATE未得到许可！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, downloadScreenStarts());
        CHSdkManager.DCBrightness(1);
        // The window stays at its default of -1, because without a grant the brightness level has
        // no effect.
        assertEquals(-1f, main.get().getWindow().getAttributes().screenBrightness, 0.0001);
    }

    @Test
    public void lifecycleReachesTheSdkAndResumeWaitsForTheAssets() {
        ActivityController<MainActivity> main = AndroidHost.launch(true);
        // Drains the start made during launch, so later counts begin at zero.
        downloadScreenStarts();

        // With the assets not yet downloaded, the first resume opens the download screen again
        // instead of reaching the SDK. Once the flag is set, a resume is passed on as CH_SDKResume
        // and opens nothing.
        main.pause().stop().restart();
        main.resume();
        assertEquals(1, downloadScreenStarts());
        NutsApplication.setDownloadFlag(true);
        main.pause().resume();
        assertEquals(0, downloadScreenStarts());
        Intent intent = new Intent("next");
        main.newIntent(intent);
        main.get().onActivityResult(7, 1, intent);
        main.saveInstanceState(new Bundle());
        main.pause().stop().destroy();

        List<String> calls = AndroidHost.logs(StubSDKInstance.TAG);
        // The Bundle's printed contents are not fixed by the test, so the save-state entry is cut
        // down to CH_SDKSaveInstanceState[Bundle].
        calls.replaceAll(call -> call.replaceFirst("^(CH_SDKSaveInstanceState\\[Bundle).*", "$1]"));

        // Trace: launch's pause; then pause, stop and restart, with the next resume logging
        // nothing; then the pause and resume after the flag; then the new intent, the result, the
        // save, and the final pause, stop and destroy.
        assertEquals(Arrays.asList("CH_SDKOnCreate[]", "CH_SDKPause[]", "CH_SDKPause[]", "CH_SDKStop[]", "CH_SDKRestart[]",
                "CH_SDKPause[]", "CH_SDKResume[]", "CH_SDKNewIntent[" + intent + "]",
                "CH_SDKActivityResult[7, 1, " + intent + "]", "CH_SDKSaveInstanceState[Bundle]",
                "CH_SDKPause[]", "CH_SDKStop[]", "CH_SDKDestroy[]"), calls);
        // No service is started at any point in the lifecycle.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
