/*
 * A Robolectric test runs the app's start-up the way its hosts would and prints what each one saw.
 * It serves sample files from a local asset server and launches MainActivity. It picks up the
 * "downloadAsserts" intent that MainActivity started, runs DownloadActivity until it finishes,
 * then brings MainActivity back. It then calls the CHSdkManager bridge methods one after another,
 * as the game would. Finally it prints the log lines recorded under the channel SDK, user-center
 * and UnityPlayer tags.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.dg.CHSdkManager;
import com.dg.dgsdk.core.StubSDKInstance;
import com.dg.usercenter.core.UserCenterInstance;
import com.unity3d.player.UnityPlayer;
import com.wellavia.lzqy.MainActivity;
import com.wellavia.msyh.DownloadActivity;
import com.wellavia.msyh.NutsApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;

import assetserver.AssetServer;
import us.com.gamekini.jyzb.R;

/**
 * The README's start: the hosts' part (asset server, Android, the Unity game) around the app.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void run() throws Exception {
        // Port 0 makes the server take any free port, so uri() is the only way to learn the
        // address.
        AssetServer server = new AssetServer(new File(AssetServer.SAMPLE_FILES), 0);
        // This is assigned before any activity is created, so the start-up flow below sees the
        // local server's address.
        NutsApplication.DOWNLOAD_URI = server.uri();
        AndroidHost host = new AndroidHost();

        ActivityController<MainActivity> main = AndroidHost.launch(true);
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        // Started activities are queued, so this loop skips earlier intents until it reaches the
        // download one; if the queue runs out first, getNextStartedActivity returns null and
        // getAction throws NullPointerException.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (!"downloadAsserts".equals(intent.getAction())) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // MainActivity is paused and stopped, as Android does when another activity covers it.
        main.pause().stop();
        // setup() takes the download screen through create, start and resume with the captured
        // intent, so it sees the same extras MainActivity sent.
        DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class, intent).setup().get();
        // The host keeps running until the screen finishes itself, with a limit of 60000.
        host.runUntil(screen::isFinishing, 60000);
        System.out.println("download screen: " + ((TextView) screen.findViewById(R.id.tv_show_0)).getText()
                + " " + ((TextView) screen.findViewById(R.id.tv_show_1)).getText() + " -> " + NutsApplication.ZIP_PATH);
        // Restarting and resuming MainActivity mirrors the return from the download screen, and
        // the bridge calls below act on it.
        main.restart().resume();

        CHSdkManager.ChUserLogin("GameRoot", "OnLogin");
        CHSdkManager.ChEnterGame("1", "S1", "r1", "Hero", 10, "mage", "g1", "0", "900", "p1");
        CHSdkManager.ChUserUpLevel(11);
        CHSdkManager.ChUserInfoBind("bind-token");
        CHSdkManager.setTencentPlatForm("qq");
        CHSdkManager.ChPayAction("order-1", "1", 6, "Gems", 600, 60);
        CHSdkManager.UC_share(1, "title", "https://post", "https://image", "description");
        CHSdkManager.UC_invite(1, "invite", "come and play");
        CHSdkManager.UC_showCenter();
        CHSdkManager.UCShare(2, 1, "ds", "describe");
        CHSdkManager.DCBrightness(1);
        // The brightness is read back from MainActivity's window attributes after each
        // DCBrightness call, to show what each argument did.
        System.out.println("brightness after DCBrightness(1): " + main.get().getWindow().getAttributes().screenBrightness);
        CHSdkManager.DCBrightness(0);
        System.out.println("brightness after DCBrightness(0): " + main.get().getWindow().getAttributes().screenBrightness);
        System.out.println("GetAppVersion: " + CHSdkManager.GetAppVersion() + ", GetAppVersionCode: "
                + CHSdkManager.GetAppVersionCode() + ", GetSDKVersion: " + CHSdkManager.GetSDKVersion()
                + ", GetSourceId: " + CHSdkManager.GetSourceId());
        System.out.println("QueryAssetsIsDownloaded: " + CHSdkManager.QueryAssetsIsDownloaded()
                + ", getDownloadDir: " + CHSdkManager.getDownloadDir());
        CHSdkManager.AssertsDownloadedFinish();
        System.out.println("getHotPatchUrl: " + CHSdkManager.getHotPatchUrl(CHSdkManager.GetSourceId(), "1.0"));
        CHSdkManager.SetNotificationInfos(1, "20:00", "Daily", "Come back");
        CHSdkManager.ReportConnectionLose("battle", "timeout");
        CHSdkManager.ChUserLogout1();
        CHSdkManager.ChUserLogout();
        CHSdkManager.getHttpsResponse(server.uri() + "md5.txt", "GET", new HashMap<String, String>(), "GameRoot", "OnHttp");
        // The reply arrives later, as a message to GameRoot.OnHttp, so the test waits for "OnHttp"
        // in the UnityPlayer log before it stops the server that must answer the request.
        host.runUntil(() -> AndroidHost.logs(UnityPlayer.TAG).toString().contains("OnHttp"), 10000);
        server.stop();

        System.out.println("channel SDK calls: " + AndroidHost.logs(StubSDKInstance.TAG));
        System.out.println("user center: " + AndroidHost.logs(UserCenterInstance.TAG));
        System.out.println("the game received:");
        for (String message : AndroidHost.logs(UnityPlayer.TAG)) {
            System.out.println("  " + message);
        }
    }
}
