// Stand-in for the ad SDK's factory: builds the stand-in publisher and advertiser and logs what it
// built.
package com.supersonicads.sdk;

import android.app.Activity;
import android.util.Log;

public class SSAFactory {

	public static SSAPublisher getPublisherInstance(Activity activity) {
		Log.i("SSA SDK", "production publisher");
		return new SSAPublisher();
	}

	public static SSAPublisher getPublisherTestInstance(Activity activity, String domain, int debugMode) {
		Log.i("SSA SDK", "test publisher domain=" + domain + " debugMode=" + debugMode);
		return new SSAPublisher();
	}

	public static SSAAdvertiser getAdvertiserInstance() {
		Log.i("SSA SDK", "advertiser");
		return new SSAAdvertiser();
	}
}
