/* Stand-in for the ad library's rewarded video listener: the methods that UnityPlayerActivity overrides. */
package com.adListener;

public interface RewardedVideoListener {
    void rewardVideoFailed();

    void rewaredVideoCompleted();

    void rewaredVideoReady();
}
