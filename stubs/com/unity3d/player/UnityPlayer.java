/*
 * Plain stand-in for the Unity engine's player view: no engine runs here. It is an empty
 * FrameLayout, and each call the activity makes on it is logged under the tag "Unity", so a run
 * shows what the game would receive.
 */
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    private static final String TAG = "Unity";

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String object, String method, String message) {
        Log.i(TAG, "UnitySendMessage " + object + " " + method + " " + message);
    }

    public boolean injectEvent(InputEvent event) {
        Log.i(TAG, "injectEvent " + event);
        return true;
    }

    public void pause() {
        Log.i(TAG, "pause");
    }

    public void resume() {
        Log.i(TAG, "resume");
    }

    public void quit() {
        Log.i(TAG, "quit");
    }

    public void windowFocusChanged(boolean hasFocus) {
        Log.i(TAG, "windowFocusChanged " + hasFocus);
    }

    public void configurationChanged(Configuration configuration) {
        Log.i(TAG, "configurationChanged " + configuration);
    }
}
