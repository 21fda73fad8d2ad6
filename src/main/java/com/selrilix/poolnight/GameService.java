/*
 * Keeps a logging timer alive for as long as the service lives. onCreate schedules a repeating
 * task on the shared Timer field and onDestroy cancels it, while onStartCommand only logs.
 */
package com.selrilix.poolnight;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Started service only: onBind returns null so it cannot be bound. Once created, a timer logs
 * every 3 seconds until the service is destroyed.
 */
public class GameService extends Service {
    public static final String TAG = "XXXXX: ";

    private Timer mTimer = new Timer();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("---------->","hello");
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                Log.i("---------->","draw");
            }
        };
        // The first run comes 1000 ms after creation, then every 3000 ms on the Timer's own
        // background thread.
        mTimer.schedule(timerTask,1000,3000);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // A cancelled Timer cannot take new tasks, so the service must be created again to restart
        // the logging.
        mTimer.cancel();
        Log.d(TAG, "onDestroy() executed");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++onStartCommand() executed");
        // If the process is killed, the system restarts the service and delivers the last intent
        // again.
        return START_REDELIVER_INTENT;
    }


}
