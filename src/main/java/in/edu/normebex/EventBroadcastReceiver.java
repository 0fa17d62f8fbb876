/*
 * Builds and posts one notification each time the alarm broadcast arrives. Tapping it starts
 * AppLaunchActivity and removes the notification. On Android 8.0 and later the notification needs
 * a channel, so the channel is created here before every post.
 */
package in.edu.normebex;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import in.edu.normebex.activity.launch.AppLaunchActivity;

/**
 * Fires the "class starting" reminder that the live-class screens schedule with AlarmManager
 * after a "notify me". The alarm carries no extras, so the notification opens the app.
 */
public class EventBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent launchIntent = new Intent(context, AppLaunchActivity.class);
        // A receiver's context is not an activity, so NEW_TASK is needed to start one from here.
        // CLEAR_TOP brings an existing AppLaunchActivity forward and closes anything above it.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every reminder.
        // Since launchIntent has no extras, every notification opens the same screen.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // This channel id must match the one created below, or the notification has no channel on
        // Android 8.0 and later.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "notify_001")
                .setSmallIcon(R.drawable.icon)
                .setContentTitle("Live class")
                .setContentText("Your live class is about to start. Tap to join.")
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists with this id keeps the existing one, so
            // repeating this on every broadcast does no harm.
            notificationManager.createNotificationChannel(new NotificationChannel("notify_001", "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The id is seconds since the epoch, wrapped by Integer.MAX_VALUE. Example: 3,000,000,000
        // seconds gives 852,516,353. Reminders in different seconds get separate ids and stay side
        // by side, while two in the same second share an id and the later replaces the earlier.
        notificationManager.notify((int) (System.currentTimeMillis() / 1000 % Integer.MAX_VALUE), builder.build());
    }
}
