/*
 * One static method wraps Toast.makeText in a Runnable posted to a Handler on the main Looper.
 */
package com.beldelin.platform.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** 在主线程显示Toast, 可以在任何线程调用. */
public final class BeldelinToastUtil {
	private BeldelinToastUtil() {
	}

	public static void showMessage(final Context context, final String message) {
		// The toast runs later on the main thread, after this method has returned.
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				// The context is held by the runnable until the toast is made.
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
