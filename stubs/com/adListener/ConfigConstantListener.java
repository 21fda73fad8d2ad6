/* Stand-in for the ad library's server config listener: the method that UnityPlayerActivity overrides. */
package com.adListener;

public interface ConfigConstantListener {
    void onConfigConstantReceived();
}
