/*
 * Tests SupersonicPlugin under Robolectric without an ad server: the SDK stubs log each call under
 * the tag "SSA SDK" and the UnityPlayer stub logs each game message under "Unity", and every test
 * asserts on those captured log lines. setUp clears the plugin's static singleton and credit total
 * and sets UnityPlayer.currentActivity before each test. Each test then creates the plugin through
 * instance(), calls its ad methods or listener callbacks, and reads the messages back through
 * logs() and payload().
 */
package com.supersonic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.supersonicads.sdk.data.AdUnitsReady;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SupersonicPluginTest {

	/**
	 * Mixes a string value, a number and an SDKPluginType entry; the expected maps show the plugin
	 * passing n as 5 and replacing "Mine" with "Unity".
	 */
	private static final String PAIRS = "{\"a\":\"1\",\"n\":5,\"SDKPluginType\":\"Mine\"}";
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		// The plugin keeps its state in static fields, which outlive a test.
		setStatic("_instance", null);
		// Without this reset, a credit total left by an earlier test would change which
		// onOWAdCredited calls reach Unity.
		setStatic("totalCredits", 0);
		// setup() drives the activity through its start-up lifecycle, so the plugin and the SDK
		// stubs get a running activity.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The plugin sends nothing to Unity while this is null (see
		// noMessageWhileUnityHasNoActivity), so every test must set it.
		UnityPlayer.currentActivity = activity;
	}

	/**
	 * Uses reflection because the fields are private. Renaming either field makes getDeclaredField
	 * throw NoSuchFieldException, which fails every test in setUp.
	 */
	private static void setStatic(String name, Object value) throws Exception {
		Field field = SupersonicPlugin.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/**
	 * Returns the messages logged under one tag, in the order they were logged, so tests can
	 * compare whole call sequences.
	 */
	private List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	/**
	 * Checks that the Unity message went to the given method and returns its JSON argument.
	 */
	private JSONObject payload(String message, String method) throws Exception {
		// On failure, the assertion reports the actual message.
		assertTrue(message, message.startsWith("SupersonicEvents." + method + "("));
		// Takes the text between the first '(' and the last character, which is the closing ')'.
		// For "SupersonicEvents.onRVGeneric({...})" it parses "{...}".
		return new JSONObject(message.substring(message.indexOf('(') + 1, message.length() - 1));
	}

	/**
	 * Only the first call builds a publisher. The later calls return the same object and ignore
	 * their settings, so there is exactly one log line, and it carries cdn.test and 2.
	 */
	@Test
	public void instanceBuildsTestPublisherOnceWithTheFirstSettings() {
		SupersonicPlugin plugin = SupersonicPlugin.instance(activity, "cdn.test", 2);
		assertSame(plugin, SupersonicPlugin.instance(activity, "other", 0));
		assertSame(plugin, SupersonicPlugin.instance(activity));
		assertEquals(Arrays.asList("test publisher domain=cdn.test debugMode=2"), logs("SSA SDK"));
	}

	/**
	 * The one-argument instance() leads the factory to build the production publisher, not the
	 * test one.
	 */
	@Test
	public void instanceBuildsProductionPublisherForDebugModeZero() {
		SupersonicPlugin.instance(activity);
		assertEquals(Arrays.asList("production publisher"), logs("SSA SDK"));
	}

	/**
	 * The second release() logs nothing. getInstance() then builds a new publisher with the domain
	 * and debug mode kept from the first call, so the build and release lines each appear twice.
	 */
	@Test
	public void releaseReleasesOnceAndGetInstanceThenBuildsANewPublisher() {
		SupersonicPlugin plugin = SupersonicPlugin.instance(activity, "cdn.test", 1);
		plugin.release();
		plugin.release();
		plugin.getInstance();
		plugin.release();
		String built = "test publisher domain=cdn.test debugMode=1";
		String released = "release " + activity;
		assertEquals(Arrays.asList(built, released, built, released), logs("SSA SDK"));
	}

	/**
	 * reportAppStarted is static: it gets an advertiser from the factory and hands it the
	 * activity, without building a publisher.
	 */
	@Test
	public void reportAppStartedHandsTheActivityToTheAdvertiser() {
		SupersonicPlugin.reportAppStarted(activity);
		assertEquals(Arrays.asList("advertiser", "reportAppStarted " + activity), logs("SSA SDK"));
	}

	/**
	 * The listener at the end of each expected line is the plugin itself, so the plugin registers
	 * as its own SDK listener.
	 */
	@Test
	public void rewardedVideoInitsWithThePairsAndShows() {
		SupersonicPlugin plugin = SupersonicPlugin.instance(activity);
		plugin.initRewardedVideo("key", "user", PAIRS);
		plugin.showRewardedVideo();
		assertEquals(Arrays.asList("production publisher", "initRewardedVideo key user {a=1, SDKPluginType=Unity, n=5} " + plugin,
				"showRewardedVideo"), logs("SSA SDK"));
	}

	@Test
	public void interstitialInitsWithThePairsAndShows() {
		SupersonicPlugin plugin = SupersonicPlugin.instance(activity);
		plugin.initInterstitial("key", "user", PAIRS);
		plugin.showInterstitial();
		plugin.forceShowInterstitial();
		assertEquals(Arrays.asList("production publisher", "initInterstitial key user {a=1, SDKPluginType=Unity, n=5} " + plugin,
				"showInterstitial", "forceShowInterstitial"), logs("SSA SDK"));
	}

	@Test
	public void offerWallShowsWithThePairsAndAsksForCredits() {
		SupersonicPlugin plugin = SupersonicPlugin.instance(activity);
		plugin.showOfferWall("key", "user", PAIRS);
		plugin.getOfferWallCredits("key", "user");
		assertEquals(Arrays.asList("production publisher", "showOfferWall key user {a=1, SDKPluginType=Unity, n=5} " + plugin,
				"getOfferWallCredits key user " + plugin), logs("SSA SDK"));
	}

	/**
	 * Three inputs times three calls make 9 SDK calls, plus the production publisher line, for 10
	 * in all. subList(1, 10) skips that first line.
	 */
	@Test
	public void emptyOrUnparsableJsonGivesSDKPluginTypeAlone() {
		SupersonicPlugin plugin = SupersonicPlugin.instance(activity);
		for (String json : new String[] {"", null, "{not json"}) {
			plugin.initRewardedVideo("key", "user", json);
			plugin.initInterstitial("key", "user", json);
			plugin.showOfferWall("key", "user", json);
		}
		List<String> calls = logs("SSA SDK");
		assertEquals(10, calls.size());
		for (String call : calls.subList(1, 10)) {
			assertTrue(call, call.endsWith(" key user {SDKPluginType=Unity} " + plugin));
		}
	}

	/**
	 * Expected order: index 0 is init success as JSON, 1 to 3 are plain messages, 4 is the generic
	 * event as JSON and 5 is no more offers. onRVAdClosed reaches Unity as onRVDidClose.
	 */
	@Test
	public void rewardedVideoEventsReachUnity() throws Exception {
		SupersonicPlugin plugin = SupersonicPlugin.instance(activity);
		plugin.onRVInitSuccess(new AdUnitsReady(3, 40, 10));
		plugin.onRVInitFail("no fill");
		plugin.onRVAdCredited(7);
		plugin.onRVAdClosed();
		plugin.onRVGeneric("name", "params");
		plugin.onRVNoMoreOffers();
		List<String> sent = logs("Unity");
		assertEquals(Arrays.asList("SupersonicEvents.onRVInitFail(no fill)", "SupersonicEvents.onRVAdCredited(7)",
				"SupersonicEvents.onRVDidClose()"), sent.subList(1, 4));
		assertEquals("SupersonicEvents.onRVNoMoreOffers()", sent.get(5));
		JSONObject ready = payload(sent.get(0), "onRVInitSuccess");
		assertEquals(3, ready.getInt("numOfAdUnits"));
		assertEquals(40, ready.getInt("totalNumberCredits"));
		assertEquals(10, ready.getInt("firstCampaignCredits"));
		// The generic callback's name and params arrive as the JSON fields arg0 and arg1.
		JSONObject generic = payload(sent.get(4), "onRVGeneric");
		assertEquals("name", generic.getString("arg0"));
		assertEquals("params", generic.getString("arg1"));
	}

	/**
	 * Availability is sent as the literal true or false. onInterstitialAdClosed arrives as
	 * onISDidClose, and the generic event comes last, at index 8.
	 */
	@Test
	public void interstitialEventsReachUnity() throws Exception {
		SupersonicPlugin plugin = SupersonicPlugin.instance(activity);
		plugin.onInterstitialInitSuccess();
		plugin.onInterstitialInitFail("no fill");
		plugin.onInterstitialAvailability(true);
		plugin.onInterstitialAvailability(false);
		plugin.onInterstitialShowSuccess();
		plugin.onInterstitialShowFail("busy");
		plugin.onInterstitialAdClicked();
		plugin.onInterstitialAdClosed();
		plugin.onISGeneric("name", "params");
		List<String> sent = logs("Unity");
		assertEquals(Arrays.asList("SupersonicEvents.onISInitSuccess()", "SupersonicEvents.onISInitFail(no fill)",
				"SupersonicEvents.onISAvailability(true)", "SupersonicEvents.onISAvailability(false)",
				"SupersonicEvents.onISShowSuccess()", "SupersonicEvents.onISShowFail(busy)",
				"SupersonicEvents.onISAdClicked()", "SupersonicEvents.onISDidClose()"), sent.subList(0, 8));
		assertEquals("name", payload(sent.get(8), "onISGeneric").getString("arg0"));
	}

	/**
	 * Credit total starts at 0. (0,0) leaves the total at 0 and sends nothing; (10,50) changes it
	 * and sends one message; the repeated (10,50) sends nothing. onOWShowSuccess also sends
	 * nothing, which leaves 5 messages. All three credit calls still return true.
	 */
	@Test
	public void offerWallEventsReachUnityAndCreditsOnlyWhenTheTotalChanges() throws Exception {
		SupersonicPlugin plugin = SupersonicPlugin.instance(activity);
		assertTrue(plugin.onOWAdCredited(0, 0, false));
		assertTrue(plugin.onOWAdCredited(10, 50, true));
		assertTrue(plugin.onOWAdCredited(10, 50, true));
		plugin.onOWShowSuccess();
		plugin.onOWShowFail("busy");
		plugin.onOWAdClosed();
		plugin.onGetOWCreditsFailed("offline");
		plugin.onOWGeneric("name", "params");
		List<String> sent = logs("Unity");
		assertEquals(5, sent.size());
		JSONObject credited = payload(sent.get(0), "onOWAdCredited");
		assertEquals(10, credited.getInt("credits"));
		assertEquals(50, credited.getInt("totalCredits"));
		assertTrue(credited.getBoolean("totalCreditsFlag"));
		assertEquals(Arrays.asList("SupersonicEvents.onOWShowFail(busy)", "SupersonicEvents.onOWDidClose()",
				"SupersonicEvents.onGetOWCreditsFailed(offline)"), sent.subList(1, 4));
		assertEquals("params", payload(sent.get(4), "onOWGeneric").getString("arg1"));
	}

	/**
	 * Each generic-function callback sends one plain message.
	 */
	@Test
	public void genericFunctionEventsReachUnity() {
		SupersonicPlugin plugin = SupersonicPlugin.instance(activity);
		plugin.onGFSuccess();
		plugin.onGFFail("failed");
		assertEquals(Arrays.asList("SupersonicEvents.onGFSuccess()", "SupersonicEvents.onGFFail(failed)"), logs("Unity"));
	}

	/**
	 * Clearing the activity after the plugin is built blocks both a plain message and a credit
	 * change that would otherwise be sent.
	 */
	@Test
	public void noMessageWhileUnityHasNoActivity() {
		SupersonicPlugin plugin = SupersonicPlugin.instance(activity);
		UnityPlayer.currentActivity = null;
		plugin.onGFSuccess();
		plugin.onOWAdCredited(10, 50, true);
		assertEquals(0, logs("Unity").size());
	}
}
