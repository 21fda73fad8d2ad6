/*
 * Plain stand-in for the Firebase set-up plug-in: Firebase's own set-up needs google-services
 * values and merged library resources that this project does not have, so this only logs.
 */
package com.plugins.lib.firebase;

import android.content.Context;
import android.util.Log;

public class a {
    public static void a(Context context) {
        Log.i("Firebase", "set up for " + context.getPackageName());
    }
}
