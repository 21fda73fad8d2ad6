/*
 * Checks that the game-facing calls of UnityPlayerActivity reach the ad, billing, analytics and
 * Unity layers, and that their answers come back. Before each test, launchAndInit launches the
 * activity, runs InitGameSDK, and then clears ShadowLog and the recorded Flurry events, so each
 * assertion sees only what that test's own calls produced. Results are read back in three ways: as
 * log messages grouped by tag through Host.logged, as Flurry events captured by the FlurryEvents
 * shadow, or as intents the shadowed activity recorded as started.
 */
package com.selrilix.poolnight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.adControler.AdControler;
import com.anysdk.framework.GoogleWrapper;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryEventRecordStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * FlurryAgent's package is instrumented so that Robolectric routes its logEvent to the
 * FlurryEvents shadow instead of the analytics SDK.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameCallsTest.FlurryEvents.class, instrumentedPackages = "com.flurry.android.FlurryAgent")
public class GameCallsTest {
    /** Records the events that reach FlurryAgent. */
    @Implements(FlurryAgent.class)
    public static class FlurryEvents {
        /**
         * The list is static, so it outlives each test; launchAndInit empties it before every
         * test.
         */
        static final List<String> logged = new ArrayList<>();

        @Implementation
        protected static FlurryEventRecordStatus logEvent(String name, Map<String, String> params, boolean timed) {
            // Stores the name followed by the map's toString, so a one-entry map gives, for
            // example, "level_end" plus "{score=10}".
            logged.add(name + params);
            return FlurryEventRecordStatus.kFlurryEventRecorded;
        }
    }

    private UnityPlayerActivity activity;

    @Before
    public void launchAndInit() {
        activity = Host.launch(Host.launcher()).get();
        activity.InitGameSDK();
        // Clearing only after InitGameSDK keeps the set-up's own log lines out of every test's
        // assertions.
        ShadowLog.clear();
        FlurryEvents.logged.clear();
    }

    @Test
    public void flurryEventReachesFlurryWithItsParameters() {
        // The test expects the first comma field to be skipped, the second to be the event name,
        // and the rest to be read as key, value pairs.
        activity.SendFlurryEvent("x,level_end,score,10");
        assertEquals(List.of("level_end{score=10}"), FlurryEvents.logged);
    }

    @Test
    public void flurryEventWithAnOddCountIsRejected() {
        // Neither string leaves an even count of key and value fields, so the test expects each to
        // be rejected with one error line and nothing sent to Flurry.
        activity.SendFlurryEvent("");
        activity.SendFlurryEvent("x,level_end,score");
        assertEquals(List.of("FlurryEvent args error", "FlurryEvent args error"), Host.logged("UnitySDK--->"));
        assertTrue(FlurryEvents.logged.isEmpty());
    }

    @Test
    public void adCallsReachTheAdNetworkAndAnswerItsReadiness() {
        // Values 1 to 5 are expected to map in turn to onStart, onStop, onPause, onResume and
        // onDestroy, as the list below spells out.
        for (int value = 1; value <= 5; value++) {
            activity.AdLifeCycle(value);
        }
        activity.ShowBottomADBannar("s1");
        activity.ShowNativeADBannar("s2");
        activity.ShowInterstitialAD();
        activity.HiddenBottomADBannar();
        activity.HiddenNativeADBannar();
        activity.HiddenAllAds();
        assertEquals(List.of("onStart", "onStop", "onPause", "onResume", "onDestroy",
                "showBottomADBannar s1", "showNativeADBannar s2", "showInterstitialAD",
                "hiddenBottomADBannar", "hiddenNativeADBannar", "hiddenAllAds"), Host.logged("AdControler"));
        // AdControler answers false to every readiness query, so each Is…Suc call must pass that
        // answer through.
        assertFalse(activity.IsBannerSuc() || activity.IsInterstitialADSuc()
                || activity.IsNativeBannerSuc() || activity.IsRewardVideoSuc());
    }

    @Test
    public void adLifeCycleOutsideOneToFiveReachesNothing() {
        activity.AdLifeCycle(0);
        activity.AdLifeCycle(6);
        assertTrue(Host.logged("AdControler").isEmpty());
    }

    @Test
    public void rewardedVideoOutcomesReachTheGame() {
        // AdControler.showRewardVideo calls the registered listener's rewardVideoFailed at once,
        // and the next two calls play the remaining listener callbacks by hand. Each expected line
        // ends in a space because UnityPlayer joins object, method and an empty message with
        // spaces.
        activity.ShowRewardVideo();
        activity.rewaredVideoCompleted();
        activity.rewaredVideoReady();
        assertEquals(List.of(Host.SDK_MANAGER + "onVideoFailed ", Host.SDK_MANAGER + "onVideoComplete ",
                Host.SDK_MANAGER + "OnRewaredVideoCompleted "), Host.logged("Unity"));
    }

    @Test
    public void adServerConfigReachesTheGameUnlessEmpty() {
        // setConfigConstant triggers the config listener the activity registered, which is
        // expected to forward the config only when it is not empty.
        AdControler.setConfigConstant("");
        assertTrue(Host.logged("Unity").isEmpty());
        AdControler.setConfigConstant("{\"banner\":1}");
        assertEquals(List.of(Host.SDK_MANAGER + "GetAdServerConfig {\"banner\":1}"), Host.logged("Unity"));
    }

    @Test
    public void purchaseAnswersUnpaidUnlessTheStoreSaysPaid() throws Exception {
        activity.PurchaseProductWithIndentifier("coins_100");
        // The flag is static, so the finally block puts it back for the tests that follow.
        GoogleWrapper.setPaid(true);
        try {
            activity.PurchaseProductWithIndentifier("coins_100");
        } finally {
            GoogleWrapper.setPaid(false);
        }
        assertEquals(List.of(Host.SDK_MANAGER + "PayFailed coins_100", Host.SDK_MANAGER + "PaySuc coins_100"),
                Host.logged("Unity"));
    }

    @Test
    public void orderAndActivityResultReachTheStore() {
        activity.DoOrder("order-1");
        // Robolectric delivers request code 7 with RESULT_OK, whose value -1 shows up in the
        // logged message.
        shadowOf(activity).callOnActivityResult(7, Activity.RESULT_OK, null);
        assertEquals(List.of("consumePurchase order-1 com.selrilix.poolnight", "onActivityResult 7 -1"),
                Host.logged("GoogleWrapper"));
    }

    @Test
    public void versionsAnswerTheAppsAndTheSystems() {
        assertEquals("1.1.2222", activity.GetAppVersion());
        assertEquals(Build.VERSION.RELEASE, activity.GetOSVersion());
    }

    @Test
    public void mailOpensAChooserAroundAMailtoIntent() {
        activity.SendAndroidEMail("a@b.c", "Hi", "Body");
        // getNextStartedActivity hands back the first intent the activity started, here the
        // chooser that wraps the mail intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Please select a mail type", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:a@b.c"), mail.getData());
        assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Body", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateOpensTheStorePage() {
        // Robolectric records the market intent without checking that any app handles it, so it is
        // the first started activity.
        activity.TurnToRate();
        assertEquals(Uri.parse("market://details?id=com.selrilix.poolnight"),
                shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void rateFallsBackToTheWebPageWithoutAStoreApp() {
        // Only this web URL gets an activity to resolve to; the market URL stays unresolved.
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=com.selrilix.poolnight");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        // With the check on, starting an intent that no activity resolves throws
        // ActivityNotFoundException, so TurnToRate is expected to catch it and start the web
        // intent instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.TurnToRate();
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void inputReachesUnity() {
        long now = SystemClock.uptimeMillis();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        // This constructor builds an ACTION_MULTIPLE key event carrying the characters "ab".
        activity.dispatchKeyEvent(new KeyEvent(now, "ab", android.view.KeyCharacterMap.VIRTUAL_KEYBOARD, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        MotionEvent scroll = MotionEvent.obtain(now, now, MotionEvent.ACTION_SCROLL, 1, 1, 0);
        scroll.setSource(InputDevice.SOURCE_MOUSE);
        activity.dispatchGenericMotionEvent(scroll);
        // Five inputs were dispatched (two keys, one character event, one touch and one scroll),
        // and each is expected to be injected into UnityPlayer once.
        assertEquals(5, Host.logged("Unity").stream().filter(m -> m.startsWith("injectEvent")).count());
    }
}
