/* Stand-in for the ad library's banner listener: the methods that UnityPlayerActivity overrides. */
package com.adListener;

public interface BannerAdListener {
    void adLoadFailed();

    void adLoadSuccess();
}
