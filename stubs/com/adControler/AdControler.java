/*
 * Plain stand-in for the ad network's controller: no ad network is reached and no ad ever loads.
 * It keeps the rewarded and config listeners it is given, answers false to every readiness
 * query, tells the rewarded listener rewardVideoFailed when a video is asked for, and logs each
 * other call under the tag "AdControler". The ad server's config is "" until a test hands one
 * in with setConfigConstant.
 */
package com.adControler;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.adListener.BannerAdListener;
import com.adListener.ConfigConstantListener;
import com.adListener.RewardedVideoListener;

public class AdControler {
    private static final String TAG = "AdControler";
    private static RewardedVideoListener rewardedListener;
    private static ConfigConstantListener configListener;
    private static String configConstant = "";

    public static void init(Activity activity, ViewGroup layout, boolean debug, BannerAdListener listener) {
        Log.i(TAG, "init");
    }

    public static void start() {
        Log.i(TAG, "start");
    }

    public static void setRewardedAdListener(RewardedVideoListener listener) {
        rewardedListener = listener;
    }

    public static void setConfigConstantListener(ConfigConstantListener listener) {
        configListener = listener;
    }

    /** The ad server's answer, handed in by a test: kept and announced to the config listener. */
    public static void setConfigConstant(String config) {
        configConstant = config;
        configListener.onConfigConstantReceived();
    }

    public static String getConfigConstant() {
        return configConstant;
    }

    public static void onStart() {
        Log.i(TAG, "onStart");
    }

    public static void onStop() {
        Log.i(TAG, "onStop");
    }

    public static void onPause() {
        Log.i(TAG, "onPause");
    }

    public static void onResume() {
        Log.i(TAG, "onResume");
    }

    public static void onDestroy() {
        Log.i(TAG, "onDestroy");
    }

    public static void showBottomADBannar(String sceneID) {
        Log.i(TAG, "showBottomADBannar " + sceneID);
    }

    public static void showNativeADBannar(String sceneID) {
        Log.i(TAG, "showNativeADBannar " + sceneID);
    }

    public static void showInterstitialAD() {
        Log.i(TAG, "showInterstitialAD");
    }

    public static void showRewardVideo() {
        Log.i(TAG, "showRewardVideo: no video loaded");
        rewardedListener.rewardVideoFailed();
    }

    public static void hiddenAllAds() {
        Log.i(TAG, "hiddenAllAds");
    }

    public static void hiddenBottomADBannar() {
        Log.i(TAG, "hiddenBottomADBannar");
    }

    public static void hiddenNativeADBannar() {
        Log.i(TAG, "hiddenNativeADBannar");
    }

    public static boolean isBannerReady() {
        return false;
    }

    public static boolean isInterstitialReady() {
        return false;
    }

    public static boolean isNativeBannerReady() {
        return false;
    }

    public static boolean isRewardVideoReady() {
        return false;
    }
}
