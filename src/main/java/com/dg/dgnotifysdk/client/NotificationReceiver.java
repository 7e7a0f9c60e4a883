/*
 * Receives broadcasts as a final BroadcastReceiver and keeps a helper that checks whether a named
 * activity class is the top activity of the most recent running task.
 */
package com.dg.dgnotifysdk.client;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class NotificationReceiver
  extends BroadcastReceiver
{
  private static final String LOGTAG = LogUtil.makeLogTag(NotificationReceiver.class);
  
  private boolean isRunning(Context context, String ActivityName)
  {
    ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);

    // Asks for at most one task, the most recent, and takes its top activity.
    ActivityManager.RunningTaskInfo info = am.getRunningTasks(1).get(0);
    String className = info.topActivity.getClassName();
    return (className != null) && (className.equals(ActivityName));
  }
  
  public void onReceive(Context context, Intent intent) {}
}
