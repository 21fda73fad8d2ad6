/*
 * Tests the daily local push that the activity keeps through the alarmservice helper. The on/off
 * choice is stored in SharedPreferences, so it survives a relaunch, and an alarm's broadcast posts
 * a notification only while the game is paused. The notification's tap is checked to reopen
 * UnityPlayerActivity with tag 10086, the value LaunchTest treats as an opening from push.
 */
package com.selrilix.poolnight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Test
    public void closePushCancelsTheAlarmAndLastsAcrossLaunchesAndOpenPushSetsItADayAhead() {
        UnityPlayerActivity activity = Host.launch(Host.launcher()).get();
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));

        activity.ClosePush();
        // The second launch is expected to read the stored off state and leave no alarm scheduled.
        activity = Host.launch(Host.launcher()).get();
        assertFalse(activity.GetPushState());
        assertNull(alarms.peekNextScheduledAlarm());

        activity.OpenPush();
        assertTrue(activity.GetPushState());
        long ahead = alarms.peekNextScheduledAlarm().getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(ahead > 86_390_000L && ahead <= 86_400_000L);
    }

    @Test
    public void alarmNotifiesOnlyWhileTheGameIsBehindAndTheTapOpensTheGameFromPush() throws Exception {
        ActivityController<UnityPlayerActivity> controller = Host.launch(Host.launcher());
        // The alarm set at launch is a broadcast to the helper's Receiver, carrying the message id
        // as the "id" extra.
        PendingIntent alarm = shadowOf(controller.get().getSystemService(AlarmManager.class))
                .peekNextScheduledAlarm().operation;
        NotificationManager manager = controller.get().getSystemService(NotificationManager.class);
        ShadowNotificationManager notifications = shadowOf(manager);

        alarm.send();
        // Idling the main looper delivers the broadcast, since the receiver runs there.
        shadowOf(Looper.getMainLooper()).idle();
        // The game is in front, so Receiver returns before notifying.
        assertEquals(0, notifications.size());

        controller.pause();
        alarm.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification notification = notifications.getNotification(10086);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(UnityPlayerActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(10086, tap.getIntExtra("tag", -1));

        controller.resume();
        // Clearing the earlier notification means that a count of zero afterwards proves the
        // resumed game blocked a new one.
        manager.cancelAll();
        alarm.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, notifications.size());
    }
}
