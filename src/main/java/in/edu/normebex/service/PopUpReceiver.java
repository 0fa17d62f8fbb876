/*
 * Opens the pocket-money pop-up screen when a broadcast arrives and the app is not in the
 * foreground, passing the broadcast's pop-up type along.
 */
package in.edu.normebex.service;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.List;

public class PopUpReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        try{
            Log.i("received","receivedddd");

            // When the app is already in the foreground nothing opens, and the call is only
            // logged.
            if(!isAppRunning(context,context.getPackageName() )) {

                PackageManager manager = context.getPackageManager();
                Intent i = new Intent();
                i.setComponent(new ComponentName(context.getPackageName(), "in.edu.normebex.activity.sp.PopPocketMoney"));
                i.putExtra("receiverType", "POPUP");
                // Missing extras throw here, and the empty catch below swallows the error.
                i.putExtra("popUpType", intent.getExtras().getString("popUpType"));
                // NEW_TASK is needed because a receiver's context is not an activity.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
            else {
                Log.i("received","lose");
            }

        }catch(Exception e){

        }

    }

    /**
     * Returns true only when a process whose name equals the package is at foreground importance.
     * A null process list counts as not running.
     */
    public static boolean isAppRunning(Context context, String packageName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
        if (procInfos != null)
        {
            for (ActivityManager.RunningAppProcessInfo processInfo : procInfos) {
                if (processInfo.processName.equals(packageName) && processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }
}
