/*
 * One scripted play-through: start page, a button click that sends two logs, three push messages,
 * then the exit page, each step printed. Downloads, pushes and logs run on background threads, so
 * each step waits with Host.await or polls the server's queues.
 */
package com.beldelin.platform.android.example;

import static com.beldelin.platform.android.Host.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.beldelin.platform.android.stubs.PlatformServer;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the README's example under Robolectric, against the stand-ins: it plays the host and the
 * player for ExampleGame and prints what came back. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

	@Test
	public void play() throws Exception {
		PlatformServer server = new PlatformServer();
		// Set before the game starts so logs carry example-device.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "example-device");
		// The server's API address reaches ExampleGame through the "api" extra.
		ExampleGame game = Robolectric.buildActivity(ExampleGame.class, new Intent().putExtra("api", server.url("/user?lang=en"))).setup().get();
		System.out.println("settings handed out: " + server.settings);

		final File cache = game.getCacheDir();
		// Waits until both cache folders exist, meaning the zips were unpacked.
		await(() -> new File(cache, "start").isDirectory() && new File(cache, "exit").isDirectory());
		for (String name : new String[] { "start", "exit" }) {
			for (File page : new File(cache, name).listFiles()) {
				System.out.println("cached page: " + new File(page, "index.html"));
			}
		}

		// Each poll runs a second of main-looper work until the start dialog appears.
		Dialog start = await(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return ShadowDialog.getLatestDialog();
		});
		printDialog(start);
		System.out.println("start page reports action 1");
		// Action 1 closes the start page, after which the push alarm is set.
		reportAction(start, 1);

		// Sends the role info and the levelup event.
		game.findViewById(android.R.id.button1).performClick();
		server.messages.put(new JSONObject().put("type", 1).put("title", "Event").put("text", "A gift is waiting").put("href", "http://example.invalid/gift"));
		server.messages.put(new JSONObject().put("type", 2).put("text", "Sale today").put("href", "http://example.invalid/sale"));
		server.messages.put(new JSONObject().put("type", 3).put("text", "News").put("href", "http://example.invalid/news"));
		fireAlarm(game);
		System.out.println("push request: " + server.pushRequests.poll(5, TimeUnit.SECONDS));
		// Three dialogs: the start page plus the sale and news pages.
		await(() -> ShadowDialog.getShownDialogs().size() == 3);
		NotificationManager notifications = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(notifications).getAllNotifications()) {
			System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
		}
		for (String text : new String[] { "Sale today", "News" }) {
			System.out.println("toast \"" + text + "\" shown: " + ShadowToast.showedToast(text));
		}
		// subList(1, 3) skips the start page at index 0.
		for (Dialog dialog : ShadowDialog.getShownDialogs().subList(1, 3)) {
			printDialog(dialog);
		}

		// Back calls Beldelin.exit, which opens the cached exit page.
		game.onBackPressed();
		Dialog exit = ShadowDialog.getLatestDialog();
		printDialog(exit);
		System.out.println("exit page reports action -11");
		// -11 signs out and runs onComplete, finishing the game.
		reportAction(exit, -11);
		// The two logs from the button click.
		await(() -> server.logs.size() == 2);
		for (Object log : server.logs) {
			System.out.println("log received: " + log);
		}
		server.stop();
	}

	private static void printDialog(Dialog dialog) {
		System.out.println("dialog shown: " + shadowOf(webView(dialog)).getLastLoadedUrl());
	}
}
