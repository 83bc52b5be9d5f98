// Stand-in for the ad SDK's rewarded-video callbacks.
package com.supersonicads.sdk.listeners;

import com.supersonicads.sdk.data.AdUnitsReady;

public interface OnRewardedVideoListener {

	void onRVInitSuccess(AdUnitsReady adUnitsReady);

	void onRVInitFail(String reason);

	void onRVAdCredited(int credits);

	void onRVAdClosed();

	void onRVGeneric(String name, String params);

	void onRVNoMoreOffers();
}
