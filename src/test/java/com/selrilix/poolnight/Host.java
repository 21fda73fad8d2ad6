package com.selrilix.poolnight;

import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The host's part in tests: launches the game as Android does and reads back what was logged. */
final class Host {
    static final String SDK_MANAGER = "UnitySendMessage (singleton)SDKManager ";

    static Intent launcher() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.selrilix.poolnight");
    }

    /** Created, started and resumed, as from the launcher. */
    static ActivityController<UnityPlayerActivity> launch(Intent intent) {
        return Robolectric.buildActivity(UnityPlayerActivity.class, intent).setup();
    }

    static List<String> logged(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
