/*
 * Small working replacement for the local push library. Per message id it keeps on/off (on until
 * turned off) and a delay in seconds in SharedPreferences. a() starts a set of changes,
 * a(ctx, id, ...) records them and b(ctx) applies them: an AlarmManager alarm delay seconds ahead
 * for an id that is on, the alarm cancelled for one that is off. b() and c() mark the game in
 * front and behind; when an alarm fires while the game is behind, Receiver posts a notification
 * whose tap opens the app's launch activity with the int extra "tag" set to the id.
 */
package com.talefun.notification.alarmservice;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class a {
    private static final String NAME = "alarmservice";
    private static Context context;
    private static SharedPreferences.Editor changes;
    private static final Set<Integer> changedIds = new HashSet<>();
    private static boolean inFront;

    public static void a(Context appContext) {
        context = appContext;
    }

    public static void a() {
        changes = prefs().edit();
        changedIds.clear();
    }

    public static void a(Context ctx, int id, int delaySeconds) {
        changes.putInt("delay" + id, delaySeconds);
        changedIds.add(id);
    }

    public static void a(Context ctx, int id, boolean on) {
        changes.putBoolean("on" + id, on);
        changedIds.add(id);
    }

    public static void b(Context ctx) {
        changes.commit();
        AlarmManager alarms = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        for (int id : changedIds) {
            Intent fire = new Intent(ctx, Receiver.class).putExtra("id", id);
            PendingIntent alarm = PendingIntent.getBroadcast(ctx, id, fire,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            if (a(id)) {
                long delayMillis = prefs().getInt("delay" + id, 0) * 1000L;
                alarms.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayMillis, alarm);
            } else {
                alarms.cancel(alarm);
            }
        }
    }

    public static boolean a(int id) {
        return prefs().getBoolean("on" + id, true);
    }

    public static void b() {
        inFront = true;
    }

    public static void c() {
        inFront = false;
    }

    private static SharedPreferences prefs() {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            if (inFront) {
                return;
            }
            int id = intent.getIntExtra("id", 0);
            Intent open = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName()).putExtra("tag", id);
            PendingIntent tap = PendingIntent.getActivity(ctx, id, open,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            NotificationManager notifications = ctx.getSystemService(NotificationManager.class);
            notifications.createNotificationChannel(
                    new NotificationChannel(NAME, NAME, NotificationManager.IMPORTANCE_DEFAULT));
            Notification notification = new Notification.Builder(ctx, NAME)
                    .setSmallIcon(ctx.getApplicationInfo().icon)
                    .setContentTitle(ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()))
                    .setContentIntent(tap)
                    .setAutoCancel(true)
                    .build();
            notifications.notify(id, notification);
        }
    }
}
