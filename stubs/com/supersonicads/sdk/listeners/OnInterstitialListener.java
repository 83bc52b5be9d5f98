// Stand-in for the ad SDK's interstitial callbacks.
package com.supersonicads.sdk.listeners;

public interface OnInterstitialListener {

	void onInterstitialInitSuccess();

	void onInterstitialInitFail(String reason);

	void onInterstitialAvailability(boolean isAvailable);

	void onInterstitialShowSuccess();

	void onInterstitialShowFail(String reason);

	void onInterstitialAdClicked();

	void onInterstitialAdClosed();

	void onISGeneric(String name, String params);
}
