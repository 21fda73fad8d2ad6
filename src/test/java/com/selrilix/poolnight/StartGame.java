package com.selrilix.poolnight;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: Robolectric is the Android host. It creates MultiCenter, launches UnityPlayerActivity
 * from the app's launcher intent through create, start and resume, then makes the game's first
 * call, InitGameSDK, and prints its result. Run with:
 * mvn -q test -Dtest=StartGame -Drobolectric.logging=stdout
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
    @Test
    public void start() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.selrilix.poolnight");
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class, launch)
                .setup().get();
        System.out.println("init sdk result: " + activity.InitGameSDK());
    }
}
