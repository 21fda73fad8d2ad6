/*
 * Hosts the Unity game view and bridges it to the ad, payment, analytics, crash-reporting and push
 * libraries. onCreate stacks the Unity player, an ad overlay layout and a tiny marker image. It
 * also sets up push scheduling, starts GameService and records whether the launch came from a
 * push. InitGameSDK sets up each library in its own try block and returns a comma-separated status
 * string. Ad, config and payment callbacks go back to Unity through UnitySendMessage on the object
 * named by mUnityReceiveObj. Input, focus and configuration events are passed into the
 * UnityPlayer. The pause flag set by onPause and onResume gates a 100 ms timer that blinks the
 * marker.
 */
package com.selrilix.poolnight;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.adControler.AdControler;
import com.adListener.BannerAdListener;
import com.adListener.ConfigConstantListener;
import com.adListener.RewardedVideoListener;
import com.anysdk.framework.GoogleWrapper;
import com.anysdk.framework.onPayListener;
import com.facebook.FacebookSdk;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talefun.notification.alarmservice.a;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public class UnityPlayerActivity extends Activity implements BannerAdListener,
                                                             ConfigConstantListener,
                                                             RewardedVideoListener,
                                                             onPayListener,
                                                             FlurryAgentListener {
    //--------------------------------------------------
    public static final String mLogTag = "UnitySDK--->";
    /**
     * Created in onCreate; every input forwarder and lifecycle override dereferences it, so those
     * methods rely on onCreate having run first.
     */
    protected UnityPlayer mUnityPlayer;
    //接口返回的对象需要有对象名，否则回传的函数会失败
    private String mUnityReceiveObj = "(singleton)SDKManager";
    //--------------------------------------------------
    //Google分析
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Passed as the app ID to CrashReport.initCrashReport in InitGameSDK.
     */
    private final String KEY_TENCENT_BUGLY = "YOUR_BUGLY_APP_ID";
    /**
     * Passed to FlurryAgent.Builder.build in InitGameSDK.
     */
    private final String KEY_FLURRY = "YOUR_FLURRY_API_KEY";
    //--------------------------------------------------
    //投放横幅
    private RelativeLayout mSDKRelativeLayout;
    //--------------------------------------------------
    //推送参数
    private final int PUSH_MESSAGE_ID = 10086;
    /**
     * 86400 = 24 × 60 × 60, a day in seconds, passed with PUSH_MESSAGE_ID in OpenPush and
     * onCreate.
     */
    private final int PUSH_DELAY_TIME = 86400;
    //--------------------------------------------------
    //UserID
    private String UserID="";
    //--------------------------------------------------
    //定时器
    private Timer mTimer = new Timer();
    /**
     * onPause and onResume write it on the main thread and the timer task reads it on the Timer
     * thread. It starts true, so the marker does not blink before the first onResume.
     */
    private boolean mPause = true;
    /**
     * Alpha of the marker image. The exact float comparison in the toggle works because only the
     * literals 0.004f and 0.0f are ever assigned.
     */
    private float mCurrentAlpha = 0.004f;
    /**
     * Created in onCreate on the main thread, so runnables posted from the Timer thread run on the
     * UI thread, where the ImageView may be changed.
     */
    private Handler handler = null;
    //--------------------------------------------------
    //启动类型 1:默认 0:推送启动
    private int LaunchType = 1;
    //--------------------------------------------------

    public UnityPlayerActivity()
    {
    }
    /**
     * Reads the first line of /proc/<pid>/cmdline. trim() drops the trailing NUL bytes there,
     * since it removes any character at or below a space. Any Throwable, such as an unreadable
     * file, leads to null.
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            // The finally block still closes the reader on this return path.
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        // Reached only after an exception; InitGameSDK treats null as the main process.
        return null;
    }

    /**
     :param :
     value : 1 start
     : 2 stop
     : 3 pause
     : 4 resume
     : 5 destroy
     :return:
     */
    //生命周期
    public void AdLifeCycle(int value) {
        // Values 1 to 5 map to the five AdControler lifecycle calls; any other value does nothing.
        switch (value) {
            case 1:
                AdControler.onStart();
                return;
            case 2:
                AdControler.onStop();
                return;
            case 3:
                AdControler.onPause();
                return;
            case 4:
                AdControler.onResume();
                return;
            case 5:
                AdControler.onDestroy();
                return;
            default:
                return;
        }
    }

    public void ClosePush() {
        // Same sequence as OpenPush, but without the call that passes PUSH_DELAY_TIME and with
        // false where OpenPush passes true.
        a.a();
        a.a(getApplicationContext(), PUSH_MESSAGE_ID, false);
        a.b(getApplicationContext());
        Log.i(mLogTag, "Close push");
    }

    public void DoOrder(String orderID) {
        GoogleWrapper.consumePurchase(orderID, getPackageName());
    }

    /**
     * Returns a fixed string rather than reading the installed package version.
     */
    public String GetAppVersion() {
        return "1.1.2222";
    }

    public String GetOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public boolean GetPushState() {
        // Queried with the same PUSH_MESSAGE_ID that OpenPush, ClosePush and onCreate use.
        return a.a(PUSH_MESSAGE_ID);
    }

    public void HiddenAllAds() {
        AdControler.hiddenAllAds();
    }

    public void HiddenBottomADBannar() {
        AdControler.hiddenBottomADBannar();
    }
    // 隐藏原生广告
    public void HiddenNativeADBannar() {
        AdControler.hiddenNativeADBannar();
    }


    /**
     * Each SDK is set up in its own try block, so a failure in one does not stop the rest. The
     * result holds five comma-joined codes, positive on success and negative on failure. For
     * example, "1,-2,3,4,5" means only the ad setup threw. Only Exception is caught, so an Error
     * from a library still propagates.
     */
    public String InitGameSDK() {
        String result = "";
        String place = "";
        // Flurry
        //---------------------------
        try {
            // Registering this activity as the listener is what makes Flurry call
            // onSessionStarted.
            new FlurryAgent.Builder()
                    .withLogEnabled(true)
                    .withCaptureUncaughtExceptions(true)
                    .withContinueSessionMillis(10)
                    .withLogEnabled(true)
                    .withLogLevel(1)
                    .withListener(UnityPlayerActivity.this)
                    .build(this, KEY_FLURRY);
            place += "1";
        } catch (Exception e) {
            place += "-1";
            Log.i(mLogTag, "init flurry error: " + e.toString());
        }

        result += place;
        place = "";
        result += ",";

        // Ads
        //---------------------------
        try {

            // mSDKRelativeLayout is created in onCreate, so this must run after onCreate. The same
            // activity also receives the rewarded-video and config callbacks.
            AdControler.init(this, this.mSDKRelativeLayout, true, this);
            AdControler.start();
            AdControler.setRewardedAdListener(this);
            AdControler.setConfigConstantListener(this);
            place += "2";
        } catch (Exception e2) {
            place += "-2";
            Log.i(mLogTag, "init ad error: " + e2.toString());
        }

        result += place;
        place = "";
        result += ",";
        // Google Pay
        //---------------------------
        try
        {
            // Uses the Unity player's context and registers this activity for onPaySuccess and
            // onPayFailed.
            GoogleWrapper.initPaySDK(this.mUnityPlayer.getContext());
            GoogleWrapper.setPayLisenter(this);
            place += "3";
        }
        catch (Exception e3) {
            place += "-3";
            Log.i(mLogTag, "init google pay error: " + e3.toString());
        }

        result += place;
        place = "";
        result += ",";

        // Facebook
        //---------------------------
        try
        {
            FacebookSdk.setApplicationId("YOUR_FACEBOOK_APP_ID");
            com.a.a.a.a(getApplication());
            place += "4";
        }
        catch (Exception e4)
        {
            place += "-4";
            Log.i(mLogTag, "init facebook error: " + e4.toString());
        }

        result += place;
        place = "";
        result += ",";

        // Bugly
        //---------------------------
        try {
            Context context = getApplicationContext();
            String packageName = context.getPackageName();
            // Crash uploads are enabled only for the main process. For a package "pkg", the
            // process "pkg:remote" gives false, and an unreadable name (null) counts as main.
            String processName = getProcessName(android.os.Process.myPid());

            boolean isMainProcess = (processName == null) || (processName.equals(packageName));
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
            strategy.setUploadProcess(isMainProcess);
            CrashReport.initCrashReport(getApplicationContext(), KEY_TENCENT_BUGLY, false, strategy);
            place += "5";
        } catch (Exception e5) {
            place += "-5";
            Log.i(mLogTag, "init other error: " + e5.toString());
        }

        // No comma follows the last step, so the string always has exactly five fields.
        result += place;

        Log.i(mLogTag, "init sdk result: " + result);

        //判断启动类型 若为推送，则发送消息
        if(LaunchType == 0) {
        	// Sent on every call while LaunchType is 0. onCreate or onNewIntent set it to 0 when
        	// the intent's "tag" extra equals PUSH_MESSAGE_ID, and no shown code sets it back.
        	UnityPlayer.UnitySendMessage(mUnityReceiveObj, "SendReturnGameByPullMsg","");
        }

        return result;
    }
    /**
     * These readiness checks only relay AdControler's state, so a caller can test one before the
     * matching Show method.
     */
    public boolean IsBannerSuc() {
        return AdControler.isBannerReady();
    }
    public boolean IsInterstitialADSuc() {
        return AdControler.isInterstitialReady();
    }
    // 是否准备好了激活原生广告
    public boolean IsNativeBannerSuc() {
        return AdControler.isNativeBannerReady();
    }
    public boolean IsRewardVideoSuc() {
        return AdControler.isRewardVideoReady();
    }
    // 打开消息推送
    public void OpenPush() {
        // Same sequence as onCreate's push block, but passes true where onCreate passes
        // GetPushState().
        a.a();
        a.a(getApplicationContext(), PUSH_MESSAGE_ID, PUSH_DELAY_TIME);
        a.a(getApplicationContext(), PUSH_MESSAGE_ID, true);
        a.b(getApplicationContext());
        Log.i(mLogTag, "Open push");
    }

    // 发动支付请求
    public void PurchaseProductWithIndentifier(String skuOrPrice) throws JSONException {
        // A JSONException propagates to the caller. Outcomes come later through the onPaySuccess
        // and onPayFailed listener registered in InitGameSDK.
        GoogleWrapper.purchaseProductWithIndentifier(skuOrPrice);
        Log.i(mLogTag, "Pay msg: " + skuOrPrice);
    }

    // 发送EMail
    public void SendAndroidEMail(String receiver, String title, String content) {
        // ACTION_SENDTO with a mailto: URI offers only apps that handle that scheme. Wrapping it
        // in a chooser lets startActivity find the system chooser even when no mail app exists.
        Intent data = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"+receiver));
        data.putExtra(Intent.EXTRA_SUBJECT, title);
        data.putExtra(Intent.EXTRA_TEXT, content);
        startActivity(Intent.createChooser(data, "Please select a mail type"));
        Log.i(mLogTag, "Send E-Mail Suc! content: " + content);
    }

    // Flurry 事件
    public void SendFlurryEvent(String parm) {
        // The first part is not read, the second is the event name, and the rest are key/value
        // pairs.
        String[] parts = parm.split(",");

        int i;

        // Odd counts are rejected. split drops trailing empty strings, so "x,Ev,k," gives three
        // parts and is rejected, and "" gives one part and is rejected too.
        if(parts.length%2 != 0) {
            Log.i(mLogTag, "FlurryEvent args error");
            return ;
        }

        Map<String, String> params = new HashMap<>();
        // For "x,Level,score,10" the loop puts score=10 and the event is "Level". A repeated key
        // keeps its last value, since HashMap.put overwrites.
        i = 2;

        while (i < parts.length) {
            params.put(parts[i], parts[i + 1]);
            i += 2;
        }

        // UserID is the ANDROID_ID read in onCreate.
        FlurryAgent.setUserId(UserID);
        // The third argument true logs this as a timed Flurry event.
        FlurryAgent.logEvent(parts[1], params, true);
        Log.i(mLogTag, "FlurryEvent: " + parm);
    }
    // 底部横幅
    public void ShowBottomADBannar(String sceneID) {
        AdControler.showBottomADBannar(sceneID);
        Log.i(mLogTag, "Show Banner!");
    }
    // 插屏广告
    public void ShowInterstitialAD() {
        AdControler.showInterstitialAD();
        Log.i(mLogTag, "Show InterstitialAD!");
    }
    // 原生广告
    public void ShowNativeADBannar(String sceneID) {
        AdControler.showNativeADBannar(sceneID);
        Log.i(mLogTag, "Show NativeBanner!");
    }
    // 显示视频广告
    public void ShowRewardVideo() {
        AdControler.showRewardVideo();
        Log.i(mLogTag, "Show RewardVideo!");
    }
    // 跳转到Google Rating
    public void TurnToRate() {
        String pkgName = getPackageName();
        try
        {
            // Tries the Play Store app's market: scheme first.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgName)));
        }
        catch (ActivityNotFoundException error)
        {
            // Used only when no installed app handles market: links; this web URL opens in a
            // browser instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkgName)));
        }

        Log.i(mLogTag, "Turn to: " + pkgName);
    }
    // adListener 加载失败
    @Override
    public void adLoadFailed() {
    }
    // adListener 加载成功
    @Override
    public void adLoadSuccess() {
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_MULTIPLE events go to Unity here; onKeyDown and onKeyUp handle the rest.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            return this.mUnityPlayer.injectEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }
    // 返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result goes to GoogleWrapper, whatever the requestCode.
        GoogleWrapper.onActivityResult(requestCode, resultCode, data);
        Log.i(mLogTag, "Init Pay");
    }
    // 返回配置
    @Override
    public void onConfigConstantReceived() {
        String configConstant = AdControler.getConfigConstant();
        // Only a non-empty config goes to Unity's GetAdServerConfig; an empty one is silently
        // dropped.
        if (!configConstant.isEmpty()) {
            UnityPlayer.UnitySendMessage(this.mUnityReceiveObj, "GetAdServerConfig", configConstant);
            Log.i(this.mLogTag, "Have server config!");
        }
    }
    // 配置更改时
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        this.mUnityPlayer.configurationChanged(newConfig);
    }
    // 创建
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // 保证唯一ID
        String androidID = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Later used as the Flurry user ID in SendFlurryEvent.
        UserID = androidID;

        // Must be requested before any content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);


        getWindow().setFormat(PixelFormat.RGBX_8888);
        this.mUnityPlayer = new UnityPlayer(this);
        // The Unity player is the base content view; each later addContentView stacks above it.
        setContentView(this.mUnityPlayer);

        this.mSDKRelativeLayout = new RelativeLayout(this.mUnityPlayer.getContext());
        // Added after the Unity view, so the ad layout sits on top of it.
        RelativeLayout.LayoutParams adLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        addContentView(this.mSDKRelativeLayout, adLayoutParams);

        // nearly invisible icon in the bottom-right corner, its alpha toggled while resumed
        final ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.ic_launcher);
        imageView.setAlpha(mCurrentAlpha);
        // 10 by 10 raw pixels, not density-independent units, pinned to the bottom-right corner.
        FrameLayout.LayoutParams markerParams = new FrameLayout.LayoutParams(10, 10);
        markerParams.gravity = Gravity.BOTTOM|Gravity.RIGHT;
        addContentView(imageView, markerParams);

        handler = new Handler();
        final Runnable runnableUi = new Runnable(){
            @Override
            public void run() {
                // toggle alpha
                mCurrentAlpha = (mCurrentAlpha==0.004f ? 0.0f: 0.004f);
                imageView.setAlpha(mCurrentAlpha);
            }
        };

        // Runs on the Timer thread, so it never touches the view directly; it posts runnableUi to
        // handler, and posts nothing while paused.
        TimerTask timerTask = new TimerTask(){
            public void run() {
                if (!mPause) {
                    handler.post(runnableUi);
                }
            }
        };

        // First run after 100 ms, then every 100 ms. While resumed the alpha flips ten times a
        // second, giving five on/off cycles.
        mTimer.schedule(timerTask, 100, 100);


        // 消息推送: keeps the player's choice from OpenPush or ClosePush, so a push that is on is set
        // a day ahead again and one turned off stays off.
        a.a();
        a.a(getApplicationContext(), PUSH_MESSAGE_ID, PUSH_DELAY_TIME);
        a.a(getApplicationContext(), PUSH_MESSAGE_ID, GetPushState());
        a.b(getApplicationContext());

        // GameService is a started service; nothing else starts it.
        startService(new Intent(this, GameService.class));

        Intent intent = getIntent();
        // The default of -1 means a missing extra never matches PUSH_MESSAGE_ID.
        int tag = -1;
        if (null != intent) {
            tag = intent.getIntExtra("tag", tag);

            //判断是否是推送启动
            if (tag == PUSH_MESSAGE_ID) {
                LaunchType = 0;
                Log.i(mLogTag, "1 recive tag " + tag);
            }
        }
    }
    // 销毁
    @Override
    protected void onDestroy() {
        // Unity is shut down before the timer. After cancel the Timer cannot be reused, and
        // nulling it drops the reference.
        this.mUnityPlayer.quit();
        this.mTimer.cancel();
        this.mTimer = null;
        super.onDestroy();
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // Generic motion, key and touch events all go straight to Unity, and its return value
        // decides whether the event counts as handled.
        return mUnityPlayer.injectEvent(event);
    }

    // 按键事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        return this.mUnityPlayer.injectEvent(event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Same check as onCreate, for an intent delivered to the running instance. getIntent()
        // still returns the earlier intent because setIntent is not called here.
        int tag = intent.getIntExtra("tag", -1);
        if (tag == PUSH_MESSAGE_ID) {
            LaunchType = 0;
            Log.i(mLogTag, "2 recive tag " + tag);
        }
    }

    // 暂停
    @Override
    protected void onPause() {
        super.onPause();
        // Stops the marker from blinking; the timer keeps running but posts nothing.
        this.mPause = true;
        this.mUnityPlayer.pause();
        a.c();
        Log.i(mLogTag, "pause unity");
    }

    // 支付失败
    @Override
    public void onPayFailed(String reason) {
        // The reason string becomes the argument of Unity's PayFailed method.
        UnityPlayer.UnitySendMessage(this.mUnityReceiveObj, "PayFailed", reason);
        Log.i(this.mLogTag, "Pay failed: " + reason);
    }

    // 支付成功
    @Override
    public void onPaySuccess(String message) {
        // The message string becomes the argument of Unity's PaySuc method.
        UnityPlayer.UnitySendMessage(this.mUnityReceiveObj, "PaySuc", message);
        Log.i(mLogTag, "Pay suc: " + message);
    }
    // 继续
    @Override
    protected void onResume() {
        super.onResume();
        // Lets the timer task post the alpha toggle again.
        this.mPause = false;
        this.mUnityPlayer.resume();
        a.b();
        Log.i(mLogTag, "resume unity");
    }
    // 会话开始
    @Override
    public void onSessionStarted() {
        Log.i(mLogTag, "Flurry Seesion Start");
    }
    // 触发事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return this.mUnityPlayer.injectEvent(event);
    }
    // 窗口焦点更改时
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        this.mUnityPlayer.windowFocusChanged(hasFocus);
    }

    // 广告失败
    @Override
    public void rewardVideoFailed() {
        // Sends an empty argument; Unity only needs the method name to react.
        UnityPlayer.UnitySendMessage(this.mUnityReceiveObj, "onVideoFailed", "");
    }

    // 激励视频播放完毕
    @Override
    public void rewaredVideoCompleted() {
        UnityPlayer.UnitySendMessage(this.mUnityReceiveObj, "onVideoComplete", "");
        Log.i(mLogTag, "play rewared video complete");
    }

    // 激励视频加载完毕
    @Override
    public void rewaredVideoReady() {
        // Fires when a rewarded video has loaded, and calls the Unity method named
        // OnRewaredVideoCompleted.
        UnityPlayer.UnitySendMessage(this.mUnityReceiveObj, "OnRewaredVideoCompleted", "");
        Log.i(mLogTag, "load rewared video suc");
    }
}
