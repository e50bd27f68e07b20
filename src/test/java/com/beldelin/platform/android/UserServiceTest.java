/*
 * Robolectric tests that run the user service through Beldelin's public calls against a local
 * PlatformServer and check what it saves, downloads, shows and posts. setUp points
 * USER_SERVICE_API_URL at a fresh server, sets the product and server ids, signs in u1 and builds
 * an Activity whose ANDROID_ID is device1. Tests then read the service's SharedPreferences, the
 * cache folder, the alarm, notification and dialog shadows, or the server's request queues. Work
 * runs on ThreadPool, so tests wait with Host.await or poll the server with a five-second limit,
 * and the once-a-day start page is driven through show_start_times built from today().
 */
package com.beldelin.platform.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.beldelin.platform.android.Host.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.text.format.Time;
import android.view.WindowManager;

import com.beldelin.platform.android.stubs.PlatformServer;
import com.beldelin.platform.android.stubs.SignIn;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserServiceTest {
	private PlatformServer server;
	private Activity game;
	private SharedPreferences preferences;
	/**
	 * Records which ExitCallback methods ran, in order, so tests compare the exact sequence.
	 */
	private final List<String> exitCalls = new ArrayList<String>();
	private final Beldelin.ExitCallback exitCallback = new Beldelin.ExitCallback() {

		@Override
		public void onComplete() {
			exitCalls.add("onComplete");
		}

		@Override
		public void onNodialog() {
			exitCalls.add("onNodialog");
		}
	};

	@Before
	public void setUp() throws Exception {
		server = new PlatformServer();
		// A fresh server per test; the statics persist across tests, so each is set again here.
		Beldelin.USER_SERVICE_API_URL = server.url("/user?lang=en");
		Beldelin.PRODUCT_ID = "p1";
		Beldelin.SERVER_ID = "s1";
		// Signs in user u1 named player; later checks expect uid u1, uname player and klsso-u1 to
		// reach the server.
		SignIn.signIn("u1", "player");
		game = Robolectric.buildActivity(Activity.class).setup().get();
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "device1");
		// The preferences file the service writes, seeded and read directly by the tests.
		preferences = game.getSharedPreferences("com.beldelin.platform.android.UserService", Context.MODE_PRIVATE);
	}

	@After
	public void tearDown() {
		// Stops whichever server is current, including the one startErrorPaths makes.
		server.stop();
	}

	@Test
	public void startSavesSettingsCachesPagesShowsStartPageAndSetsPushAlarm() throws Exception {
		assertEquals("com.beldelin.platform.android", game.getPackageName());
		// shown once on an earlier day: today's count starts again from today's value
		preferences.edit().putInt("show_start_times", today() - 10 + 1).commit();
		Beldelin.startUserService(game);

		// Pages are cached as <cache>/<name>/<md5 of zip url>/index.html, so both zips must be
		// fetched and unpacked.
		File start = cached("start", server.url("/start.zip"));
		File exit = cached("exit", server.url("/exit.zip"));
		// Downloads run on pool threads; await idles the main looper between polls.
		await(() -> start.exists() && exit.exists());
		assertEquals(server.url("/push"), preferences.getString("push_url", ""));
		assertEquals(server.url("/log"), preferences.getString("log_url", ""));
		assertEquals(60, preferences.getInt("interval_time", 0));
		// log_on 0 means logs are posted, as roleInfoAndEventsReachLogApi shows.
		assertEquals(0, preferences.getInt("log_on", 1));

		// Runs main-looper work scheduled within the next second, after which the start dialog is
		// expected.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("file://" + start.getPath(), shadowOf(webView(dialog)).getLastLoadedUrl());
		// No push alarm is set while the start page is open.
		assertNull(alarm());
		// Action 1 closes the page, raises today's count and only then sets the alarm.
		reportAction(dialog, 1);

		assertFalse(dialog.isShowing());
		// today()+1 means shown once today, replacing the earlier day's value of today()-9.
		assertEquals(today() + 1, preferences.getInt("show_start_times", 0));
		ShadowAlarmManager.ScheduledAlarm alarm = alarm();
		// interval_time of 60 seconds becomes a 60000 ms repeat interval.
		assertEquals(60 * 1000, alarm.interval);
		// The alarm's PendingIntent targets BeldelinReceiver with ACTION_GETMSG, which leads to
		// UserService.getMsg.
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(UserService.ACTION_GETMSG, intent.getAction());
		assertEquals(BeldelinReceiver.class.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void startErrorPaths() throws Exception {
		// a start page already shown start_times times today is not shown, and the alarm is set at once
		preferences.edit().putInt("show_start_times", today() + 1).commit();
		Beldelin.startUserService(game);
		// The count already equals today()+1, so startup skips the dialog and sets the alarm at
		// once.
		assertEquals(60 * 1000, await(this::alarm).interval);
		assertNull(ShadowDialog.getLatestDialog());

		// an API that cannot be reached sets the alarm from what was saved before
		preferences.edit().putInt("interval_time", 30).commit();
		// With the server down the API call fails, so the saved 30 gives a 30000 ms interval.
		server.stop();
		Beldelin.startUserService(game);
		// Waits for an alarm with the 30 s interval rather than the earlier 60 s one.
		await(() -> {
			ShadowAlarmManager.ScheduledAlarm alarm = alarm();
			return alarm != null && alarm.interval == 30 * 1000;
		});

		// a retcode other than 0 clears the saved settings, and no alarm is set
		server = new PlatformServer();
		server.retcode = 1;
		Beldelin.USER_SERVICE_API_URL = server.url("/user?lang=en");
		Beldelin.startUserService(game);
		await(() -> !preferences.contains("push_url"));
		// Every key goes, show_start_times and interval_time included, not only the API's
		// settings.
		assertTrue(preferences.getAll().isEmpty());
		// The alarm from the earlier steps must be gone as well.
		await(() -> alarm() == null);
	}

	@Test
	public void pushAlarmTurnsEachMessageTypeIntoNotificationToastOrPage() throws Exception {
		startWithoutStartPage();
		// One message per type: 2 gives a toast and a windowed page, 3 a toast and a fullscreen
		// page, 1 a notification with its title.
		server.messages.put(new JSONObject().put("type", 2).put("text", "Sale").put("href", "http://example.invalid/sale"));
		server.messages.put(new JSONObject().put("type", 3).put("text", "News").put("href", "http://example.invalid/news"));
		server.messages.put(new JSONObject().put("type", 1).put("text", "Gift").put("title", "Event").put("href", "http://example.invalid/gift"));
		// The push request carries the product id, the user's klsso and status 1 for signed in;
		// times is 0 here.
		Map<String, String> request = firePush();
		assertEquals("p1", request.get("pid"));
		assertEquals("klsso-u1", request.get("klsso"));
		assertEquals("0", request.get("times"));
		assertEquals("1", request.get("status"));

		// Notifications are posted from a background thread, so wait until one exists.
		Notification notification = await(() -> notifications().isEmpty() ? null : notifications().get(0));
		assertEquals("Event", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Gift", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertNotNull(notification.contentIntent);
		// Toasts and dialogs are posted to the main looper; idling runs them.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowToast.showedToast("Sale"));
		assertTrue(ShadowToast.showedToast("News"));
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		// Only the two page messages open dialogs, in message order: sale windowed, then news
		// fullscreen.
		assertEquals(2, dialogs.size());
		assertEquals("http://example.invalid/sale", shadowOf(webView(dialogs.get(0))).getLastLoadedUrl());
		assertEquals("http://example.invalid/news", shadowOf(webView(dialogs.get(1))).getLastLoadedUrl());
		assertTrue((dialogs.get(1).getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
	}

	@Test
	public void pushErrorPaths() throws Exception {
		startWithoutStartPage();

		// a retcode other than 0 posts nothing
		server.pushRetcode = 1;
		server.messages.put(new JSONObject().put("type", 1).put("text", "m0").put("href", "http://example.invalid/m"));
		firePush();
		// Back to 0 so the next fire is handled; m0 never becomes a notification, as the final
		// list shows.
		server.pushRetcode = 0;

		// signed out, pages and toasts show nothing; a sixth notification cancels the first
		Beldelin.BELDELIN_USER_ENTITY = null;
		server.messages.put(new JSONObject().put("type", 2).put("text", "Sale").put("href", "http://example.invalid/sale"));
		server.messages.put(new JSONObject().put("type", 3).put("text", "News").put("href", "http://example.invalid/news"));
		for (int i = 1; i <= 6; i++) {
			server.messages.put(new JSONObject().put("type", 1).put("text", "m" + i).put("href", "http://example.invalid/m"));
		}
		// status 0 reports that nobody is signed in.
		assertEquals("0", firePush().get("status"));
		// Waits for the last notification, then idles so any toast or dialog would have run.
		await(() -> texts().contains("m6"));
		shadowOf(Looper.getMainLooper()).idle();
		// Texts are sorted; m1 is gone, so at most five notifications stay and the oldest goes
		// first.
		assertEquals(List.of("m2", "m3", "m4", "m5", "m6"), texts());
		assertNull(ShadowToast.getLatestToast());
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
	}

	@Test
	public void exitWithoutCachedPageCallsOnNodialog() {
		// No exit_url saved yet, so onNodialog.
		Beldelin.exit(game, exitCallback);
		preferences.edit().putString("exit_url", server.url("/exit.zip")).commit();
		// An exit_url whose page was never cached also gives onNodialog.
		Beldelin.exit(game, exitCallback);
		assertEquals(List.of("onNodialog", "onNodialog"), exitCalls);
	}

	@Test
	public void exitPageSignsOutOnlyOnItsExitActions() throws Exception {
		// Start first so the exit zip is downloaded and cached.
		Beldelin.startUserService(game);
		File exit = cached("exit", server.url("/exit.zip"));
		await(exit::exists);

		// Both -11 and -12 sign out and call onComplete exactly once.
		for (int action : new int[] { -11, -12 }) {
			// Sign in again each round, since the previous action signed out.
			SignIn.signIn("u1", "player");
			Beldelin.exit(game, exitCallback);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertEquals("file://" + exit.getPath(), shadowOf(webView(dialog)).getLastLoadedUrl());
			reportAction(dialog, action);
			assertFalse(Beldelin.isLogin());
			assertEquals(List.of("onComplete"), exitCalls);
			exitCalls.clear();
		}

		SignIn.signIn("u1", "player");
		Beldelin.exit(game, exitCallback);
		// Action 2 closes the exit page without signing out or calling back.
		reportAction(ShadowDialog.getLatestDialog(), 2);
		Beldelin.exit(game, exitCallback);
		// Back cancels the dialog, giving ACTION_BACK: again no sign-out and no callback.
		ShadowDialog.getLatestDialog().onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(Beldelin.isLogin());
		assertTrue(exitCalls.isEmpty());
	}

	@Test
	public void roleInfoAndEventsReachLogApi() throws Exception {
		Beldelin.startUserService(game);
		// log_url is saved only once the API answers, so wait for it before sending.
		await(() -> preferences.contains("log_url"));
		Bundle role = new Bundle();
		role.putString("roleid", "r1");
		role.putString("level", "3");

		// with log_on 1, or nobody signed in, nothing is posted (nor kept as the first role info)
		preferences.edit().putInt("log_on", 1).commit();
		Beldelin.sendLog(game, role, null);
		preferences.edit().putInt("log_on", 0).commit();
		Beldelin.BELDELIN_USER_ENTITY = null;
		Beldelin.sendLog(game, role, null);
		SignIn.signIn("u1", "player");

		// First role info after sign-in is type 0, with pid, sid, uid, uname and deviceid added to
		// the role fields.
		Beldelin.sendLog(game, role, null);
		Map<String, String> log = server.logs.poll(5, TimeUnit.SECONDS);
		assertEquals("0", log.get("type"));
		assertEquals("r1", log.get("roleid"));
		assertEquals("p1", log.get("pid"));
		assertEquals("s1", log.get("sid"));
		assertEquals("u1", log.get("uid"));
		assertEquals("player", log.get("uname"));
		assertEquals("device1", log.get("deviceid"));

		Bundle levelUp = new Bundle();
		levelUp.putString("level", "4");
		// Later role info is type 1 and carries the new level.
		Beldelin.sendLog(game, levelUp, null);
		log = server.logs.poll(5, TimeUnit.SECONDS);
		assertEquals("1", log.get("type"));
		assertEquals("4", log.get("level"));

		// An event without values uses the given type and merges in the kept role info (r1, level
		// 4).
		Beldelin.sendLog(game, null, "7");
		log = server.logs.poll(5, TimeUnit.SECONDS);
		assertEquals("7", log.get("type"));
		assertEquals("r1", log.get("roleid"));
		assertEquals("4", log.get("level"));
		assertEquals("u1", log.get("uid"));
		// No other posts: the two earlier sendLog calls sent nothing.
		assertTrue(server.logs.isEmpty());
	}

	@Test
	public void asyncRequestHandsEachOutcomeToItsListenerMethod() throws Exception {
		// Listener methods run on pool threads, so outcomes go through a thread-safe queue.
		final BlockingQueue<String> outcomes = new LinkedBlockingQueue<String>();
		BeldelinRequestListener listener = new BeldelinRequestListener() {

			@Override
			public void onComplete(String response) {
				outcomes.add("onComplete " + response);
			}

			@Override
			public void onHttpStatusException(int statusCode, String message) {
				outcomes.add("onHttpStatusException " + statusCode);
			}

			@Override
			public void onException(String message) {
				outcomes.add("onException");
			}

			@Override
			public void onMalformedURLException(MalformedURLException e) {
				outcomes.add("onMalformedURLException");
			}

			@Override
			public void onIOException(IOException e) {
				outcomes.add("onIOException");
			}
		};
		// /log answers 200 with retcode 0, handed over as the raw body.
		Beldelin.asyncRequest(server.url("/log"), new Bundle(), "POST", listener);
		assertEquals("onComplete {\"retcode\":0}", outcomes.poll(5, TimeUnit.SECONDS));
		// An unknown path's 404 goes to onHttpStatusException, not onIOException.
		Beldelin.asyncRequest(server.url("/missing"), null, "GET", listener);
		assertEquals("onHttpStatusException 404", outcomes.poll(5, TimeUnit.SECONDS));
		// A null url makes new URL throw MalformedURLException before any connection.
		Beldelin.asyncRequest(null, null, "POST", listener);
		assertEquals("onMalformedURLException", outcomes.poll(5, TimeUnit.SECONDS));
		// A stopped server refuses the connection, a plain IOException.
		server.stop();
		Beldelin.asyncRequest(server.url("/log"), null, "POST", listener);
		assertEquals("onIOException", outcomes.poll(5, TimeUnit.SECONDS));
	}

	/** Starts the service with the start page already shown today, and waits for the push alarm. */
	private void startWithoutStartPage() throws Exception {
		preferences.edit().putInt("show_start_times", today() + 1).commit();
		Beldelin.startUserService(game);
		await(this::alarm);
	}

	/** Fires the alarm through the host, and returns what reached the push API. */
	private Map<String, String> firePush() throws Exception {
		Host.fireAlarm(game);
		return server.pushRequests.poll(5, TimeUnit.SECONDS);
	}

	/**
	 * Next scheduled alarm, or null when none is set.
	 */
	private ShadowAlarmManager.ScheduledAlarm alarm() {
		return shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private List<String> texts() {
		List<String> texts = new ArrayList<String>();
		for (Notification notification : notifications()) {
			texts.add(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		}
		// Sorted so the posting order across threads does not matter.
		Collections.sort(texts);
		return texts;
	}

	private File cached(String name, String url) {
		// Mirrors the service's cache layout, name/md5(url)/index.html.
		return new File(game.getCacheDir(), name + "/" + BeldelinUtil.md5(url) + "/index.html");
	}

	/** The value that show_start_times starts from today. */
	private static int today() {
		Time time = new Time();
		time.setToNow();
		// Time.month is 0-based; month*1000 and monthDay*10 (at most 310) never overlap, leaving
		// the last digit for the day's show count, e.g. month index 2, day 5 gives year*100000 +
		// 2050.
		return time.year * 100000 + time.month * 1000 + time.monthDay * 10;
	}
}
