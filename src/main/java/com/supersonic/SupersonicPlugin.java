/*
 * Bridges a Unity game to the Supersonic ads SDK on Android through one static instance created by
 * instance(). That call schedules creation of the SDK publisher on the UI thread, and
 * getInstance() recreates the publisher whenever it is missing or has been released. Each public
 * init and show call posts its work to the UI thread of UnityPlayer.currentActivity. Optional JSON
 * parameters are turned into a string map tagged with the plugin type. This object is the SDK
 * listener for rewarded video, interstitial, offer wall and generic-function events, and it relays
 * most of them to the Unity object "SupersonicEvents" with an empty, plain-string or JSON payload.
 */
package com.supersonic;

import android.app.Activity;
import android.util.Log;

import com.supersonicads.sdk.SSAFactory;
import com.supersonicads.sdk.SSAPublisher;
import com.supersonicads.sdk.data.AdUnitsReady;
import com.supersonicads.sdk.listeners.OnGenericFunctionListener;
import com.supersonicads.sdk.listeners.OnInterstitialListener;
import com.supersonicads.sdk.listeners.OnOfferWallListener;
import com.supersonicads.sdk.listeners.OnRewardedVideoListener;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SupersonicPlugin implements OnGenericFunctionListener, OnInterstitialListener, OnRewardedVideoListener, OnOfferWallListener {

	/**
	 * Shared instance, set by the first instance() call and never cleared afterwards.
	 */
	private static SupersonicPlugin _instance;
	private SSAPublisher ssaPublisher;
	/**
	 * Set to true by release(); the next getInstance() then builds a fresh publisher and clears
	 * this flag.
	 */
	private Boolean didRelease = false;
	/**
	 * A value above zero selects the test publisher built with cdnDomain; both fields are set only
	 * by the first instance() call.
	 */
	static int debugMode = 0;
	static String cdnDomain;
	/**
	 * Last offer-wall total passed to Unity; it is static, so it survives across instances and
	 * starts at 0.
	 */
	private static int totalCredits = 0;

	public static  SupersonicPlugin instance(final Activity activity) {
		// An empty domain and debug mode 0 lead to the production publisher.
		return instance(activity, "", 0);
	}

	public static  SupersonicPlugin instance(final Activity  activity, String  domain
			, int dbMode) {
		// Later calls return the existing instance and ignore their domain and dbMode arguments.
		if(_instance == null) {
			_instance = new SupersonicPlugin();
			cdnDomain = domain;
			debugMode = dbMode;
			
			// The SDK publisher is created on the UI thread, so ssaPublisher can still be null right
			// after this returns; getInstance() creates it on demand if it is.
			activity.runOnUiThread(new Runnable() {
				public void run() {
					if (debugMode > 0) {
						_instance.ssaPublisher = SSAFactory.getPublisherTestInstance(activity, cdnDomain, debugMode);
					}
					else {
						_instance.ssaPublisher = SSAFactory.getPublisherInstance(activity);
					}
				}
			});
		}

		return _instance;
	}

	public SSAPublisher getInstance() {
		// A publisher that is null because the UI-thread task has not run yet, or one released by
		// release(), is rebuilt here with the same debugMode choice as in instance().
		if (didRelease || ssaPublisher == null) {
			if (debugMode > 0) {
				ssaPublisher = SSAFactory.getPublisherTestInstance(getActivity(), cdnDomain, debugMode);
			}
			else {
				ssaPublisher = SSAFactory.getPublisherInstance(getActivity());
			}
			didRelease = false;
		}
		// Reads the field through _instance, which is this object when it was obtained from
		// instance().
		return _instance.ssaPublisher;
	}
	
	/**
	 * The UI-thread guard below releases the publisher at most once until getInstance() builds a
	 * new one, so repeated calls are harmless.
	 */
	public void release() {
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				if(ssaPublisher!=null && !didRelease){
					// The guard ensures getInstance() returns the existing publisher here rather
					// than creating a new one.
					getInstance().release(getActivity());
					didRelease = true;
				}
			}
		});
	}
	
	/**
	 * Uses the advertiser instance rather than the publisher, so it does not depend on instance()
	 * having been called.
	 */
	public static void reportAppStarted(Activity activity) {
		SSAFactory.getAdvertiserInstance().reportAppStarted(activity);
	}

	
	private Activity getActivity() {
		return UnityPlayer.currentActivity;
	}
	
	/**
	 * Messages are dropped while Unity has no current activity.
	 */
	private void UnitySendMessage(String go, String m, String p) {
		if (getActivity() != null) {
			UnityPlayer.UnitySendMessage(go, m, p);
		}
	}
	
	/**
	 * Returns null for null, empty or unparseable input; otherwise it returns one entry per
	 * top-level key, skipping with a log line any key whose value getString rejects. For example,
	 * {"level":"3"} yields {level=3}.
	 */
	private Map<String, String> fromJSON(String userInfoJSON) {
		if(userInfoJSON == null || userInfoJSON.length() == 0)
			 return null;

		Map<String, String> outMap = new HashMap<String, String>();
		JSONObject jObject;
		try {
			jObject = new JSONObject(userInfoJSON);
		} catch (JSONException e) {
			Log.i("SSA SDK Unity", "failed to parse userInfoJSON: " + e.getMessage());
			return null;
		}
		
		Iterator<String> keys = jObject.keys();
		while( keys.hasNext() )
		{
		    String key = keys.next();
			try {
				outMap.put(key, jObject.getString(key));
			} catch (JSONException e) {
				Log.i("SSA SDK Unity", "failed to extract userInfo paramter for key: " + key + ", error: " + e.getMessage());
			}
		}
		
		return outMap;
	}

	
	/**
	 * Both a missing JSON string and a parse failure end as an empty map, and "SDKPluginType" is
	 * then set to "Unity", overwriting any value the caller supplied. For example, "{bad" logs a
	 * parse error and sends {SDKPluginType=Unity}.
	 */
	public void initRewardedVideo(final String applicationKey, final String applicationUserId, final String additionalParamsJson)
	{
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				
				Map<String, String> additionalParams = null;
				if (additionalParamsJson != null && additionalParamsJson.length() > 0) {
					additionalParams = fromJSON(additionalParamsJson);
				}
				else {
					additionalParams = new HashMap<String, String>();
				}
				if (additionalParams == null) {
					additionalParams = new HashMap<String, String>();
				}
				additionalParams.put("SDKPluginType", "Unity");

				getInstance().initRewardedVideo(applicationKey, applicationUserId, additionalParams, SupersonicPlugin.this);
			}
		});
	}
	
	public void showRewardedVideo()
	{
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				getInstance().showRewardedVideo();
			}
		});
	}
	
	
	/**
	 * Builds the parameter map exactly as initRewardedVideo does.
	 */
	public void initInterstitial(final String applicationKey, final String applicationUserId, final String additionalParamsJson){
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				
				Map<String, String> additionalParams = null;
				if (additionalParamsJson != null && additionalParamsJson.length() > 0) {
					additionalParams = fromJSON(additionalParamsJson);
				}
				else {
					additionalParams = new HashMap<String, String>();
				}
				if (additionalParams == null) {
					additionalParams = new HashMap<String, String>();
				}
				additionalParams.put("SDKPluginType", "Unity");

				getInstance().initInterstitial(applicationKey, applicationUserId, additionalParams, SupersonicPlugin.this);
			}
		});
	}
    
	public void showInterstitial(){
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				getInstance().showInterstitial();
			}
		});
	}
	
	public void forceShowInterstitial()
	{
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				getInstance().forceShowInterstitial();
			}
		});
	}
	
	/**
	 * Builds the parameter map exactly as initRewardedVideo does, then shows the wall with this
	 * object as listener.
	 */
	public void showOfferWall(final String applicationKey, final String applicationUserId, final String additionalParamsJson) {
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				
				Map<String, String> additionalParams = null;
				if (additionalParamsJson != null && additionalParamsJson.length() > 0) {
					additionalParams = fromJSON(additionalParamsJson);
				}
				else {
					additionalParams = new HashMap<String, String>();
				}
				if (additionalParams == null) {
					additionalParams = new HashMap<String, String>();
				}
				additionalParams.put("SDKPluginType", "Unity");

				getInstance().showOfferWall(applicationKey, applicationUserId, additionalParams, SupersonicPlugin.this);
			}
		});
	}

	/**
	 * This object is passed as listener, so the outcome comes back through the offer-wall
	 * callbacks below.
	 */
	public void getOfferWallCredits(final String applicationKey, final String applicationUserId) {
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				getInstance().getOfferWallCredits(applicationKey, applicationUserId, SupersonicPlugin.this);

			}
		});
	}
	
	public void onGetOWCreditsFailed(String error) {
		UnitySendMessage("SupersonicEvents", "onGetOWCreditsFailed", error);
	}

	/**
	 * Forwards only when the total differs from the last one sent. Totals 5 then 5 send one
	 * message, and a first total of 0 sends none because totalCredits starts at 0. The method
	 * returns true in every case.
	 */
	public boolean onOWAdCredited(int credits, int totalCreditsCount, boolean totalCreditsFlag) {
		if (totalCredits != totalCreditsCount)
		{
			totalCredits = totalCreditsCount;
	
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("credits", credits);
			data.put("totalCredits", totalCreditsCount);
			data.put("totalCreditsFlag", totalCreditsFlag);
			UnitySendMessage("SupersonicEvents", "onOWAdCredited", new JSONObject(data).toString());
		}
		
		return true;
	}

	@Override
	public void onOWGeneric(String name, String params) {
		// Generic events send the name and params under the keys arg0 and arg1 as a JSON object.
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("arg0", name);
		data.put("arg1", params);
		UnitySendMessage("SupersonicEvents", "onOWGeneric", new JSONObject(data).toString());
	}

	@Override
	public void onOWAdClosed() {
		// The Unity event name is onOWDidClose, not the callback name.
		UnitySendMessage("SupersonicEvents", "onOWDidClose", "");
	}

	@Override
	public void onOWShowFail(String reason) {
		UnitySendMessage("SupersonicEvents", "onOWShowFail", reason);
	}
	
	/**
	 * A successful offer-wall show is not relayed to Unity.
	 */
	@Override
	public void onOWShowSuccess() {}


	public void onRVAdCredited(int credits)
	{
		// Credits are sent as a decimal string, for example "10".
		UnitySendMessage("SupersonicEvents", "onRVAdCredited", String.valueOf(credits));
	}

	
	public void onRVAdClosed()
	{
		UnitySendMessage("SupersonicEvents", "onRVDidClose", "");
	}

	
	public void onRVGeneric(String name, String params)
	{
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("arg0", name);
		data.put("arg1", params);
		UnitySendMessage("SupersonicEvents", "onRVGeneric", new JSONObject(data).toString());
	}

	
	public void onRVInitFail(String reason)
	{
		UnitySendMessage("SupersonicEvents", "onRVInitFail", reason);		
	}

	
	public void onRVInitSuccess(AdUnitsReady adUnitsReady)
	{
		// The three AdUnitsReady values go to Unity as one JSON object, for example
		// {"numOfAdUnits":2,...}.
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("numOfAdUnits", adUnitsReady.getNumOfAdUnits());
		data.put("totalNumberCredits", adUnitsReady.getTotalNumberCredits());
		data.put("firstCampaignCredits", adUnitsReady.getFirstCampaignCredits());
		
		UnitySendMessage("SupersonicEvents", "onRVInitSuccess", new JSONObject(data).toString());
	}

	
	public void onRVNoMoreOffers()
	{
		UnitySendMessage("SupersonicEvents", "onRVNoMoreOffers", "");
	}

	
	public void onInterstitialAdClicked() {
		UnitySendMessage("SupersonicEvents", "onISAdClicked", "");
	}

	
	public void onInterstitialAdClosed() {
		UnitySendMessage("SupersonicEvents", "onISDidClose", "");
	}

	
	public void onInterstitialAvailability(boolean isAvailable) {
		// Availability is sent as the literal string "true" or "false".
		UnitySendMessage("SupersonicEvents", "onISAvailability", isAvailable ? "true" : "false"); 
	}

	
	public void onInterstitialInitFail(String reason) {
		UnitySendMessage("SupersonicEvents", "onISInitFail", reason);
	}

	
	public void onInterstitialInitSuccess() {
		UnitySendMessage("SupersonicEvents", "onISInitSuccess", "");
	}

	
	public void onInterstitialShowFail(String reason) {
		UnitySendMessage("SupersonicEvents", "onISShowFail", reason);
	}

	
	public void onInterstitialShowSuccess() {
		UnitySendMessage("SupersonicEvents", "onISShowSuccess", "");
	}	
	
	public void onISGeneric(String name, String params)
	{
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("arg0", name);
		data.put("arg1", params);
		UnitySendMessage("SupersonicEvents", "onISGeneric", new JSONObject(data).toString());
	}	

	/**
	 * Generic-function failures pass the SDK reason through unchanged.
	 */
	public void onGFFail(String reason)
	{
		UnitySendMessage("SupersonicEvents", "onGFFail", reason);
	}

	
	public void onGFSuccess()
	{
		UnitySendMessage("SupersonicEvents", "onGFSuccess", "");
	}
}
