/*
 * Application class on MultiDex support. Once per process start it passes the application context
 * to two library init calls, then logs.
 */
package com.selrilix.poolnight;

import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.plugins.lib.firebase.a;

public class MultiCenter extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        a.a(this.getApplicationContext());
        com.talefun.notification.alarmservice.a.a(this.getApplicationContext());
        Log.i("UnitySDK--->","Application onCreate");
    }
}
