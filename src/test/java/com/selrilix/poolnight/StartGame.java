package com.selrilix.poolnight;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        UnityPlayerActivity activity = Host.launch(Host.launcher()).get();
        System.out.println("init sdk result: " + activity.InitGameSDK());
    }
}
