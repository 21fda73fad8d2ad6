/* The Facebook set-up helper: hands the application on to the real Facebook SDK. */
package com.a.a;

import android.app.Application;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

public class a {
    public static void a(Application application) {
        FacebookSdk.sdkInitialize(application);
        AppEventsLogger.activateApp(application);
    }
}
