/*
 * Covers what launching UnityPlayerActivity sets up and how later lifecycle and push intents reach
 * the game. Each test launches its own activity through Host and checks one of these: the view
 * tree, the marker's blinking as driven through the main looper, the day-ahead push alarm, the
 * step codes InitGameSDK returns, the push tag that tells the game it was opened from a
 * notification, the lifecycle calls UnityPlayer logs, or the service the launch starts.
 */
package com.selrilix.poolnight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayer;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launchShowsUnityWithAdLayoutAndBlinkingMarkerAndSchedulesDailyPush() throws Exception {
        ActivityController<UnityPlayerActivity> controller = Host.launch(Host.launcher());
        UnityPlayerActivity activity = controller.get();
        assertTrue(Host.logged("UnitySDK--->").contains("Application onCreate"));

        // Later children draw over earlier ones, so the ad layout and the 10-by-10 marker sit
        // above the Unity view.
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        assertTrue(content.getChildAt(1) instanceof RelativeLayout);
        ImageView marker = (ImageView) content.getChildAt(2);
        assertEquals(10, marker.getLayoutParams().width);
        assertEquals(10, marker.getLayoutParams().height);

        ShadowLooper main = shadowOf(Looper.getMainLooper());
        main.idle();
        // The test expects tasks for the marker to be queued on the main looper during this
        // real-time wait; running them one at a time records the alpha after each.
        Thread.sleep(350);
        Set<Float> shown = new HashSet<>();
        while (!main.isIdle()) {
            main.runOneTask();
            shown.add(marker.getAlpha());
        }
        // The alpha is expected to alternate between exactly these two values.
        assertEquals(Set.of(0f, 0.004f), shown);

        controller.pause();
        // Work queued before the pause took effect is drained first; after that, no task may
        // change the alpha, so the blink must stop while paused.
        Thread.sleep(150);
        main.idle();
        float paused = marker.getAlpha();
        Thread.sleep(350);
        while (!main.isIdle()) {
            main.runOneTask();
            assertEquals(paused, marker.getAlpha(), 0f);
        }

        assertTrue(activity.GetPushState());
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        long ahead = alarms.peekNextScheduledAlarm().getTriggerAtMs() - System.currentTimeMillis();
        // 86,400,000 ms is one day, and the lower bound of 86,390,000 ms leaves 10 seconds between
        // scheduling and this check.
        assertTrue(ahead > 86_390_000L && ahead <= 86_400_000L);
    }

    @Test
    public void initGameSdkAfterLaunchInitialisesEverySdk() {
        UnityPlayerActivity activity = Host.launch(Host.launcher()).get();
        // One code per set-up step; a failed step is expected to show its number negated, as the
        // next test shows.
        assertEquals("1,2,3,4,5", activity.InitGameSDK());
        assertFalse(Host.logged("Unity").contains(Host.SDK_MANAGER + "SendReturnGameByPullMsg "));
    }

    @Test
    public void initGameSdkBeforeCreateFailsOnlyThePayStep() {
        // get() without setup() returns the activity uncreated, so InitGameSDK runs before
        // onCreate, and only the third step is expected to fail.
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).get();
        assertEquals("1,2,-3,4,5", activity.InitGameSDK());
    }

    @Test
    public void launchFromPushTellsTheGame() {
        // 10086 is the id the push notification puts in the "tag" extra, as PushTest shows; the
        // message is checked after InitGameSDK runs.
        UnityPlayerActivity launched = Host.launch(Host.launcher().putExtra("tag", 10086)).get();
        launched.InitGameSDK();
        assertTrue(Host.logged("Unity").contains(Host.SDK_MANAGER + "SendReturnGameByPullMsg "));
    }

    @Test
    public void pushHandedToRunningGameTellsTheGameAndOtherTagsDoNot() {
        ActivityController<UnityPlayerActivity> controller = Host.launch(Host.launcher().putExtra("tag", 5));
        controller.get().InitGameSDK();
        assertFalse(Host.logged("Unity").contains(Host.SDK_MANAGER + "SendReturnGameByPullMsg "));

        // newIntent hands the tap to the already running activity, and the message is expected
        // after the next InitGameSDK call.
        controller.newIntent(Host.launcher().putExtra("tag", 10086));
        controller.get().InitGameSDK();
        assertTrue(Host.logged("Unity").contains(Host.SDK_MANAGER + "SendReturnGameByPullMsg "));
    }

    @Test
    public void lifecycleReachesUnity() {
        ActivityController<UnityPlayerActivity> controller = Host.launch(Host.launcher());
        controller.windowFocusChanged(true);
        Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        // stop is expected to log nothing under "Unity", so the log ends with the second resume,
        // the last pause and the quit from destroy.
        controller.pause().resume().pause().stop().destroy();

        String log = String.join("\n", Host.logged("Unity"));
        assertTrue(log.contains("resume\nwindowFocusChanged true\nconfigurationChanged "));
        assertTrue(log.endsWith("resume\npause\nquit"));
    }

    @Test
    public void launchStartsGameServiceWhichRedeliversAndTicks() throws Exception {
        Host.launch(Host.launcher());
        // Robolectric records services started with startService instead of running them, so the
        // recorded intent is used to build the service by hand.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GameService.class.getName(), started.getComponent().getClassName());

        ServiceController<GameService> service = Robolectric.buildService(GameService.class, started).create();
        assertEquals(Service.START_REDELIVER_INTENT, service.get().onStartCommand(started, 0, 1));
        assertNull(service.get().onBind(started));
        // More than a second of real time lets the service's periodic work log "draw" at least
        // once.
        Thread.sleep(1300);
        assertTrue(Host.logged("---------->").contains("draw"));
    }
}
