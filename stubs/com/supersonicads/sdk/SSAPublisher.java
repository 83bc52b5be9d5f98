// Stand-in for the ad SDK's publisher: each call writes one log line with its name and arguments
// and does nothing more, since no ad server is here to send ads, credits or events.
package com.supersonicads.sdk;

import android.app.Activity;
import android.util.Log;

import com.supersonicads.sdk.listeners.OnInterstitialListener;
import com.supersonicads.sdk.listeners.OnOfferWallListener;
import com.supersonicads.sdk.listeners.OnRewardedVideoListener;

import java.util.Map;

public class SSAPublisher {

	private void log(String call) {
		Log.i("SSA SDK", call);
	}

	public void release(Activity activity) {
		log("release " + activity);
	}

	public void initRewardedVideo(String applicationKey, String applicationUserId, Map<String, String> extraParameters, OnRewardedVideoListener listener) {
		log("initRewardedVideo " + applicationKey + " " + applicationUserId + " " + extraParameters + " " + listener);
	}

	public void showRewardedVideo() {
		log("showRewardedVideo");
	}

	public void initInterstitial(String applicationKey, String applicationUserId, Map<String, String> extraParameters, OnInterstitialListener listener) {
		log("initInterstitial " + applicationKey + " " + applicationUserId + " " + extraParameters + " " + listener);
	}

	public void showInterstitial() {
		log("showInterstitial");
	}

	public void forceShowInterstitial() {
		log("forceShowInterstitial");
	}

	public void showOfferWall(String applicationKey, String applicationUserId, Map<String, String> extraParameters, OnOfferWallListener listener) {
		log("showOfferWall " + applicationKey + " " + applicationUserId + " " + extraParameters + " " + listener);
	}

	public void getOfferWallCredits(String applicationKey, String applicationUserId, OnOfferWallListener listener) {
		log("getOfferWallCredits " + applicationKey + " " + applicationUserId + " " + listener);
	}
}
