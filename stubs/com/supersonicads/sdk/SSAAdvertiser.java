// Stand-in for the ad SDK's advertiser: logs the call and does nothing more.
package com.supersonicads.sdk;

import android.app.Activity;
import android.util.Log;

public class SSAAdvertiser {

	public void reportAppStarted(Activity activity) {
		Log.i("SSA SDK", "reportAppStarted " + activity);
	}
}
