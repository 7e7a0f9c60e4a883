/*
 * Plays Android's part for the app under Robolectric. newProcess resets the static state that
 * tests would otherwise share, and launch starts MainActivity and answers its permission prompt.
 * logs reads back what was logged under a tag, and runUntil keeps started services and the main
 * looper running while background work completes. One instance keeps each started service alive,
 * so repeated starts reach the same object.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.dg.CHSdkManager;
import com.wellavia.lzqy.MainActivity;
import com.wellavia.msyh.NutsApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * What Android does for the app under Robolectric: the permission answer, started services and
 * the main looper.
 */
public final class AndroidHost {

    /**
     * Keyed by service class name. startId counts starts across all services, beginning at 1.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId;

    /**
     * Robolectric keeps the app's static fields between tests: a new process starts with these.
     */
    public static void newProcess(File zipPath) {
        // InitDcSdk(null) runs so that, as deniedPermissionOnlyToasts expects, brightness calls
        // have no effect until the app initializes them again.
        CHSdkManager.isDownloaded = false;
        CHSdkManager.downLoadedDir = "";
        CHSdkManager.sdkInstance = null;
        CHSdkManager.InitDcSdk(null);
        NutsApplication.RE_CONN_NUM = 0;
        NutsApplication.ACT_STOP = false;
        // Each test passes its own folder, so downloads and md5.txt never carry over between
        // tests.
        NutsApplication.ZIP_PATH = zipPath.getPath();
    }

    /**
     * Starts MainActivity and answers its permission request as the user would: the dialog pauses
     * the activity, and the answer comes before it resumes.
     */
    public static ActivityController<MainActivity> launch(boolean grant) {
        // The pause models the permission dialog covering the activity. getLastRequestedPermission
        // is null when nothing was requested, so the permission must not already be held.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup().pause();
        ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Granting in the shadow app too makes later permission checks agree with the answer.
        if (grant) {
            shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // Resume comes after the answer, as it does when the dialog closes.
        return controller.resume();
    }

    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        // Messages come back in the order they were logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Runs started services and the main looper until done, for at most timeoutMs. */
    public boolean runUntil(BooleanSupplier done, long timeoutMs) throws Exception {
        // Reports 1,048,576 (1 << 20) blocks each for total, free and available at /, so StatFs
        // queries see free space.
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
        long end = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Intent intent;
            // Robolectric only queues the intents of started services, so they are run here. The
            // first start builds and creates the service; later starts hand the same instance the
            // new intent.
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                String name = intent.getComponent().getClassName();
                ServiceController<? extends Service> service = services.get(name);
                if (service == null) {
                    service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                    services.put(name, service);
                } else {
                    service.withIntent(intent);
                }
                service.startCommand(0, ++startId);
            }
            // The real sleep lets network threads make progress. idleFor then moves the looper
            // clock forward 5 ms, so a 5000 ms postDelayed retry runs after about 1000 rounds.
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        }
        return true;
    }
}
