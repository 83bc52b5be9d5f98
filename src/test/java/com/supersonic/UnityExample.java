package com.supersonic;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Does the game's part: calls the plug-in as a Unity game's scripts would. Start it with
 * mvn -B -q test -Dtest=UnityExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

	@Test
	public void run() {
		// Prints every log line, so the SDK calls and Unity messages show on the console as the
		// run goes.
		ShadowLog.stream = System.out;
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = activity;

		// Extra parameters come in as JSON text, the way Unity scripts pass them.
		String params = "{\"age\":\"30\",\"gender\":\"female\"}";

		SupersonicPlugin plugin = SupersonicPlugin.instance(activity);
		SupersonicPlugin.reportAppStarted(activity);
		plugin.initRewardedVideo("appKey", "user1", params);
		plugin.showRewardedVideo();
		plugin.initInterstitial("appKey", "user1", params);
		plugin.showInterstitial();
		plugin.forceShowInterstitial();
		plugin.showOfferWall("appKey", "user1", params);
		plugin.getOfferWallCredits("appKey", "user1");
		// Release comes last; a later getInstance would build a new publisher.
		plugin.release();
	}
}
