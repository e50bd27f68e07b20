package com.beldelin.platform.android;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

final class Start implements Runnable {
	private UserService userService;
	private final File cacheFile;
	private final Context context;
	private final String url;
	private final int times;
	private final int count;
	private final SharedPreferences preferences;
	private final int showTimes;

	Start(UserService userService, File cacheFile, Context context, String url, int times, int count, SharedPreferences preferences, int showTimes) {
		this.userService = userService;
		this.cacheFile = cacheFile;
		this.context = context;
		this.url = url;
		this.times = times;
		this.count = count;
		this.preferences = preferences;
		this.showTimes = showTimes;
	}

	@Override
	public void run() {
		if (cacheFile.exists()) {
			BeldeLinLoginDialog dialog = new BeldeLinLoginDialog(context, "file://" + cacheFile.getPath());
			dialog.showDialog(new Beldelin.DialogListener() {

				@Override
				public void onComplete(int actionId, String result) {
					preferences.edit().putInt("show_start_times", showTimes + 1).commit();
					userService.startPushMsg(context);
				}
			});
		} else {
			userService.startStartService(context, url, times, count + 1);
		}
	}
}
