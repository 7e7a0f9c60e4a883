package com.wellavia.lzqy;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.dg.CHSdkManager;
import com.dg.DCSdkManager;
import com.dg.SdkHelper;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Unity host activity. It passes each lifecycle event on to CHSdkManager.sdkInstance when that
 * instance exists. On API 23+ it holds back DC SDK init and the "downloadAsserts" screen until
 * READ_PHONE_STATE is granted.
 */
public class MainActivity extends UnityPlayerActivity {

    private DCSdkManager dcm;

    private PowerManager.WakeLock wakeLock;
    private boolean queried = false;

    /**
     * Makes sure InitDcSdk happens once per activity instance, whether it runs from onCreate or
     * from the grant callback. onResume opens the "downloadAsserts" screen only once it is set.
     */
    private boolean isInit = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dcm = new DCSdkManager(this);
        dcm.recordBrightness();

        CHSdkManager.SetSdkHelper(new SdkHelper(), this);
        CHSdkManager.InitChSdk();

        // Runtime permissions start at API 23. Older devices grant at install time, so init runs
        // at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            reqPermission();
        } else {
            // InitChSdk has already run above, so the DC SDK is always initialised after it.
            initDcSdk();
        }
    }

    /** Initialises the DC SDK; the resume that follows opens the download screen. */
    private void initDcSdk() {
        CHSdkManager.InitDcSdk(dcm);
        isInit = true;
    }

    private void reqPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionInfo pi = addPermissions();
            String[] autoRequestPermissions = pi.array;
            // addPermissions leaves array null, so by default only READ_PHONE_STATE is requested.
            if (autoRequestPermissions == null) {
                autoRequestPermissions = new String[] {Manifest.permission.READ_PHONE_STATE};
            }

            List<String> newPermission = new ArrayList<>();
            for (String per : autoRequestPermissions) {
                // Only permissions not yet granted are kept.
                if (checkSelfPermission(per) != PackageManager.PERMISSION_GRANTED) {
                    newPermission.add(per);
                }
            }

            // READ_PHONE_STATE is added even when addPermissions omits it, and the indexOf check
            // keeps it from being listed twice.
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED && newPermission.indexOf(
                Manifest.permission.READ_PHONE_STATE) == -1) {
                newPermission.add(Manifest.permission.READ_PHONE_STATE);
            }

            // An empty list means every permission is already held, so no request is sent and
            // init runs at once, as no result callback will come.
            if (newPermission.size() > 0) {
                final String[] requested = new String[newPermission.size()];
                for (int i = 0; i < requested.length; i++) {
                    requested[i] = newPermission.get(i);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // pi.flag is 0, which matches the only request code handled in
                        // onRequestPermissionsResult.
                        requestPermissions(requested, pi.flag);
                    }
                });
            } else {
                initDcSdk();
            }
        }
    }

    /**
     * Supplies the permissions to request and the request code. A null array means the
     * READ_PHONE_STATE-only default.
     */
    public PermissionInfo addPermissions() {
        PermissionInfo pi = new PermissionInfo();
        pi.flag = 0;

        return pi;
    }

    class PermissionInfo {
        String[] array = null;
        Integer flag = null;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull
        int[] grantResults) {
        if (permissions == null || grantResults == null) {
            return;
        }

        // Only answers the request sent by reqPermission, which uses code 0.
        if (requestCode == 0) {
            int len = permissions.length;
            for (int i = 0; i < len; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    Toast.makeText(this, permissions[i] + "未得到许可！", Toast.LENGTH_LONG).show();
                }
                if (Manifest.permission.READ_PHONE_STATE.equals(permissions[i]) && grantResults[i] ==
                    PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, permissions[i] + "得到许可！", Toast.LENGTH_LONG).show();
                    // The grant can be reported more than once, and this guard keeps init single.
                    if (!isInit) {
                        initDcSdk();
                    }

                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (CHSdkManager.sdkInstance != null) {
            CHSdkManager.sdkInstance.CH_SDKStop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Until assets are downloaded, every resume after init opens the download screen. The
        // permission answer and onCreate both come before a resume. The SDK resume runs only after
        // download completes.
        if( !CHSdkManager.isDownloaded ) {
            if (isInit) {
                System.out.println("MainActivity  onResume ----1");
                Intent intent = new Intent( "downloadAsserts" );
                startActivity( intent );
            }
        } else {
            if (CHSdkManager.sdkInstance != null) {
                CHSdkManager.sdkInstance.CH_SDKResume();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (CHSdkManager.sdkInstance != null) {
            CHSdkManager.sdkInstance.CH_SDKPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (CHSdkManager.sdkInstance != null) {
            CHSdkManager.sdkInstance.CH_SDKDestroy();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();

        if (CHSdkManager.sdkInstance != null) {
            CHSdkManager.sdkInstance.CH_SDKRestart();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (CHSdkManager.sdkInstance != null) {
            CHSdkManager.sdkInstance.CH_SDKNewIntent(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (CHSdkManager.sdkInstance != null) {
            CHSdkManager.sdkInstance.CH_SDKActivityResult(requestCode, resultCode, data);
        }
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (CHSdkManager.sdkInstance != null) {
            CHSdkManager.sdkInstance.CH_SDKSaveInstanceState(outState);
        }
    }
}
