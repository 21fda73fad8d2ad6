/* Stand-in for the billing library's purchase listener: the methods that UnityPlayerActivity overrides. */
package com.anysdk.framework;

public interface onPayListener {
    void onPayFailed(String message);

    void onPaySuccess(String message);
}
