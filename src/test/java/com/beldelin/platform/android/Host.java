package com.beldelin.platform.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.concurrent.Callable;

import org.junit.Assert;

/** What the tests and the README's example do as the Android host and the player: wait, fire the alarm, act on a page. */
public final class Host {
	private Host() {
	}

	/** Waits for background work, letting the main looper run, until the value is there and not false. */
	public static <T> T await(Callable<T> value) throws Exception {
		// 200 tries with a 25 ms sleep each, so this gives up after about 5 s plus looper time.
		for (int i = 0; i < 200; i++) {
			// Runs posted main-thread work, such as toasts and dialogs, while pool threads work.
			shadowOf(Looper.getMainLooper()).idle();
			T result = value.call();
			// Boolean.FALSE counts as not ready, so a condition can be a lambda returning boolean.
			if (result != null && !Boolean.FALSE.equals(result)) {
				return result;
			}
			Thread.sleep(25);
		}
		throw new AssertionError("timed out");
	}

	/** Fires the next scheduled alarm through the host. */
	public static void fireAlarm(Context context) {
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Fires whatever alarm is next. The peek is null when none is scheduled.
		shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static WebView webView(Dialog dialog) {
		// The WebView is the only child of the content view, because it was set with
		// setContentView.
		return (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** The page in the dialog reports an action, as its links do. */
	public static void reportAction(Dialog dialog, int actionId) {
		WebView webView = webView(dialog);
		// The link has an id but no result, so the listener gets a null result. assertTrue checks
		// that the client took over the link.
		Assert.assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, BeldeLinLoginDialog.ACTION_URL + "?id=" + actionId));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
