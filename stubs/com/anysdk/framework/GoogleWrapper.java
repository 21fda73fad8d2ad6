/*
 * Plain stand-in for the Google Play billing wrapper: no store is reached. Every purchase answers
 * unpaid (onPayFailed) unless a test's own call to setPaid(true) makes it answer paid
 * (onPaySuccess). The other calls log what they got under the tag "GoogleWrapper".
 */
package com.anysdk.framework;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class GoogleWrapper {
    private static final String TAG = "GoogleWrapper";
    private static onPayListener payListener;
    private static boolean paid;

    public static void initPaySDK(Context context) {
        Log.i(TAG, "initPaySDK " + context.getPackageName());
    }

    public static void setPayLisenter(onPayListener listener) {
        payListener = listener;
    }

    /** For tests only: whether the next purchases answer paid. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static void purchaseProductWithIndentifier(String sku) {
        if (paid) {
            payListener.onPaySuccess(sku);
        } else {
            payListener.onPayFailed(sku);
        }
    }

    public static void consumePurchase(String orderID, String packageName) {
        Log.i(TAG, "consumePurchase " + orderID + " " + packageName);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }
}
