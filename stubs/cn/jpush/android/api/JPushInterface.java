// Stand-in for the JPush client (the push service can't be had here). Local notifications do their
// real work: each is an alarm at its broadcast time whose receiver posts it. The alias is
// answered through its callback (6002, a timeout, when there is no network); stopPush and
// resumePush switch push off and on.
package cn.jpush.android.api;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import java.util.Set;

import cn.jpush.android.data.JPushLocalNotification;

public class JPushInterface {
    private static final String TAG = "JPush";
    private static final String CHANNEL = "jpush_local";
    public static boolean pushStopped;

    /**
     * Answers at once on the caller's thread and checks only connectivity, unlike JPush, which
     * answers later from its own thread.
     */
    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        int code = info != null && info.isConnected() ? 0 : 6002;
        Log.i(TAG, "setAliasAndTags " + alias + " -> " + code);
        callback.gotResult(code, alias, tags);
    }

    public static void addLocalNotification(Context context, JPushLocalNotification ln) {
        Intent intent = new Intent(context, NotificationReceiver.class)
                .putExtra("id", (int) ln.getNotificationId())
                .putExtra("title", ln.getTitle())
                .putExtra("content", ln.getContent());
        alarms(context).set(AlarmManager.RTC_WAKEUP, ln.getBroadcastTime(),
                pending(context, ln.getNotificationId(), intent));
    }

    public static void removeLocalNotification(Context context, long notificationId) {
        alarms(context).cancel(pending(context, notificationId, new Intent(context, NotificationReceiver.class)));
    }

    public static void clearAllNotifications(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    public static void stopPush(Context context) {
        pushStopped = true;
    }

    public static void resumePush(Context context) {
        pushStopped = false;
    }

    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onKillProcess(Context context) {
    }

    private static AlarmManager alarms(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private static PendingIntent pending(Context context, long id, Intent intent) {
        return PendingIntent.getBroadcast(context, (int) id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Posts a local notification when its alarm goes off. */
    public static class NotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= 26) {
                nm.createNotificationChannel(new NotificationChannel(CHANNEL, "JPush",
                        NotificationManager.IMPORTANCE_DEFAULT));
                builder = new Notification.Builder(context, CHANNEL);
            } else {
                builder = new Notification.Builder(context);
            }
            nm.notify(intent.getIntExtra("id", 0), builder.setSmallIcon(android.R.drawable.ic_dialog_info)
                    .setContentTitle(intent.getStringExtra("title"))
                    .setContentText(intent.getStringExtra("content")).build());
        }
    }
}
