/*
 * Robolectric tests of CHSdkManager's static entry points. Each test starts from
 * AndroidHost.newProcess and a MainActivity launched with the permission granted. What the game
 * receives is read from log lines under UnityPlayer.TAG, in the form object.method: arguments.
 * What reaches the SDK is read from StubSDKInstance.TAG lines. ShadowLog.clear runs between
 * phases, so each assertion sees only its own output.
 */
package com.dg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dg.dgsdk.callback.UserLoginCallBack;
import com.dg.dgsdk.core.StubSDKInstance;
import com.dg.usercenter.core.UserCenterInstance;
import com.unity3d.player.UnityPlayer;
import com.wellavia.lzqy.MainActivity;
import com.wellavia.msyh.NutsApplication;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import assetserver.AssetServer;
import host.AndroidHost;

@RunWith(RobolectricTestRunner.class)
public class CHSdkManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AndroidHost.newProcess(tmp.newFolder());
        main = AndroidHost.launch(true).get();
        // Logs in once during setup; the clear that follows removes that output, so each test
        // counts only its own messages.
        CHSdkManager.ChUserLogin("GameRoot", "OnLogin");
        ShadowLog.clear();
    }

    private List<String> game() {
        return AndroidHost.logs(UnityPlayer.TAG);
    }

    @Test
    public void loginSendsTheUserToTheGame() {
        CHSdkManager.ChUserLogin("GameRoot", "OnLogin");

        assertEquals(1, game().size());
        // The expected line is GameRoot.OnLogin followed by deviceID, deviceNo, UserID, UserName,
        // SourceID and Token, comma-joined in SdkHelper.onLoginResult's order. The token must be
        // 36 characters of hex digits and dashes.
        assertTrue(game().get(0), game().get(0).matches(
                "GameRoot\\.OnLogin: \\d+,robolectric,guest\\d+,guest,1000,[0-9a-f-]{36}"));
    }

    @Test
    public void failedLoginOnlyToasts() {
        // Replacing the public static sdkInstance makes the next login return a fail status. The
        // raw message then appears as a toast, and nothing is sent to the game.
        CHSdkManager.sdkInstance = new StubSDKInstance(main) {
            @Override
            public void CH_Login(UserLoginCallBack callBack) {
                callBack.callBack("{\"status\":\"fail\",\"data\":{\"UserID\":\"u1\"}}");
            }
        };
        CHSdkManager.ChUserLogin("GameRoot", "OnLogin");

        assertEquals("{\"status\":\"fail\",\"data\":{\"UserID\":\"u1\"}}", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.emptyList(), game());
        assertFalse(Utils.checkResponseStatus("not json"));
    }

    @Test
    public void shareAndInviteResultsReachTheGame() {
        // The game receives the kind of result followed by the first two arguments; the URLs and
        // text are left out.
        CHSdkManager.UC_share(2, "title", "https://post", "https://image", "text");
        CHSdkManager.UC_invite(3, "friends", "come");

        assertEquals(Arrays.asList("GameRoot.OnUCShareResult: share,2,title",
                "GameRoot.OnUCInviteResult: invite,3,friends"), game());
    }

    @Test
    public void ucSharePicksPlatformAndWayByOneBasedIndex() {
        // Only the first call logs. Indexes are one-based, so platform 2 is WEIXIN_CIRCLE and way
        // 1 is TEXT, while platform 0, platform 5 and way 4 are out of range and share nothing.
        CHSdkManager.UCShare(2, 1, "ds", "describe");
        CHSdkManager.UCShare(0, 1, "ds", "describe");
        CHSdkManager.UCShare(5, 1, "ds", "describe");
        CHSdkManager.UCShare(1, 4, "ds", "describe");

        assertEquals(Arrays.asList("UC_SDKShare WEIXIN_CIRCLE TEXT ds describe"),
                AndroidHost.logs(UserCenterInstance.TAG));
    }

    @Test
    public void brightnessDimsAndRestores() {
        // Level 1 sets 20 on the 0-255 scale, stored as 20/255 ≈ 0.0784. Level 5 leaves it
        // unchanged, and level 0 returns to -1, the window's value before dimming.
        CHSdkManager.DCBrightness(1);
        assertEquals(20 / 255f, main.getWindow().getAttributes().screenBrightness, 0.0001);
        CHSdkManager.DCBrightness(5);
        assertEquals(20 / 255f, main.getWindow().getAttributes().screenBrightness, 0.0001);
        CHSdkManager.DCBrightness(0);
        assertEquals(-1f, main.getWindow().getAttributes().screenBrightness, 0.0001);
    }

    @Test
    public void versionsAndIds() {
        assertEquals("1.0", CHSdkManager.GetAppVersion());
        assertEquals(1, CHSdkManager.GetAppVersionCode());
        assertEquals("1.0", CHSdkManager.GetSDKVersion());
        assertEquals("1000", CHSdkManager.GetSourceId());
    }

    @Test
    public void assetState() {
        // QueryAssetsIsDownloaded follows NutsApplication's download flag: false here until
        // setDownloadFlag(true).
        assertEquals(false, CHSdkManager.QueryAssetsIsDownloaded());
        NutsApplication.setDownloadFlag(true);
        assertEquals(true, CHSdkManager.QueryAssetsIsDownloaded());
        assertEquals(NutsApplication.ZIP_PATH, CHSdkManager.getDownloadDir());

        CHSdkManager.AssertsDownloadedFinish();
        assertEquals(Arrays.asList("GameRoot.OnAssetsDownloadedFinishResult: true"), game());
    }

    @Test
    public void callsThatOnlyReachTheSdkArriveWithTheirArguments() {
        // Each SDK call logs its name with its arguments in brackets, comma-separated and in
        // order. The pay call also records the status unpaid.
        CHSdkManager.ChEnterGame("s1", "Server", "r9", "Hero", 12, "mage", "g2", "v3", "900", "p7");
        CHSdkManager.ChUserUpLevel(13);
        CHSdkManager.ChUserInfoBind("token");
        CHSdkManager.setTencentPlatForm("qq");
        CHSdkManager.ChPayAction("o1", "s1", 6, "Gems", 600, 60);
        CHSdkManager.ChUserLogout();
        CHSdkManager.ChUserLogout1();
        CHSdkManager.UC_showCenter();
        // The URL returned is checked here, and the matching SDK call is logged with no arguments.
        assertEquals("https://hotpatch.example/us.com.gamekini.jyzb/", CHSdkManager.getHotPatchUrl("1000", "1.0"));
        CHSdkManager.SetNotificationInfos(1, "20:00", "Title", "Message");
        CHSdkManager.ReportConnectionLose("battle", "timeout");

        assertEquals(Arrays.asList(
                "CH_EnterGame[s1, Server, r9, Hero, 12, mage, g2, v3, 900, p7]", "CH_UserUpLevel[13]",
                "CH_UserInfoBind[token]", "CH_SetPlatFormStr[qq]", "CH_PayAction[o1, s1, 6, Gems, 600, 60, unpaid]",
                "CH_UserLogout[]", "CH_UserLogout1[]", "UC_ShowCenter[]", "SYS_GetHotPatchUrl[]",
                "UC_SetNotification[1, 20:00, Title, Message]", "SYS_ReportConnectionLose[battle, timeout]"),
                AndroidHost.logs(StubSDKInstance.TAG));
    }

    private String httpsResponse(String url) throws Exception {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("id", "a b");
        CHSdkManager.getHttpsResponse(url, "GET", parms, "GameRoot", "OnHttp");
        // The response arrives later, so this polls every 10 ms for up to about 10 seconds. If
        // nothing arrives, get(0) throws and the test fails.
        for (int i = 0; i < 1000 && game().isEmpty(); i++) {
            Thread.sleep(10);
        }
        return game().get(0);
    }

    @Test
    public void httpsResponseGivesTheGameTheBodyOrNothing() throws Exception {
        File folder = new File(AssetServer.SAMPLE_FILES);
        AssetServer server = new AssetServer(folder, 0);
        // The game must receive the served file's bytes unchanged, read as UTF-8.
        String md5 = new String(Files.readAllBytes(new File(folder, "md5.txt").toPath()), "UTF-8");
        assertEquals("GameRoot.OnHttp: " + md5, httpsResponse(server.uri() + "md5.txt"));
        server.stop();
        // Clearing the log makes the poll wait for the new answer. With the server stopped, the
        // game still gets a call, but with an empty body.
        ShadowLog.clear();
        assertEquals("GameRoot.OnHttp: ", httpsResponse(server.uri() + "md5.txt"));
    }
}
