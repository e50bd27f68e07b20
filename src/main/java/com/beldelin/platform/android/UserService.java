/*
 * Runs an SDK helper as an enum singleton. init fetches server settings into the private
 * SharedPreferences file named by TAG and caches zipped start and exit pages. It may then show the
 * cached start page before startPushMsg schedules a repeating alarm that broadcasts ACTION_GETMSG
 * to BeldelinReceiver. getMsg polls the push URL and turns each returned item into a notification,
 * a toast, a dialog or a web view, while exit and sendLog reuse the stored settings. Network work
 * runs on ThreadPool, and UI work is posted to a main-looper Handler.
 */
package com.beldelin.platform.android;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.Time;

import com.beldelin.platform.android.common.ThreadPool;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;

import org.json.JSONArray;
import org.json.JSONObject;

public enum UserService {
	INSTANCE;

	/**
	 * Names the preferences file that every method reads and writes, and is also the log tag.
	 */
	private static final String TAG = "com.beldelin.platform.android.UserService";

	/**
	 * Caps how many times startStartService retries while waiting for the start page's cache file
	 * before it falls back to starting push.
	 */
	private static final int COUNT_START = 10;

	/**
	 * Action of the alarm broadcast; startPushMsg and startStartService build identical intents so
	 * that each one's cancel removes the alarm the other set.
	 */
	protected static final String ACTION_GETMSG = "com.beldelin.platform.android.UserService.GetMsg";

	/**
	 * Held weakly so the service does not keep the host context alive; isRunning clears it when
	 * the proxy stops or the user is logged out.
	 */
	private WeakReference<Context> contextRef;

	/**
	 * Bound to the main looper so the Start, ShowDialog and ShowWeb tasks posted from pool threads
	 * run on the UI thread.
	 */
	Handler handler = new Handler(Looper.getMainLooper());

	private String startUrl;
	private int startTimes;

	private String exitUrl;

	private int pushOn = 1;
	private String pushUrl;
	private int intervalTime;

	private int logOn = 1;
	private String logUrl;

	private Bundle roleInfo;
	/**
	 * Counts successful push polls since startPushMsg last reset it, and is sent to the server as
	 * "times".
	 */
	private int pushCount = 0;
	/**
	 * Next notification id; getMsg cancels the id five below it, so at most five of these
	 * notifications stay visible.
	 */
	private int notificationCount = 0;
	private int serverTime;

	private boolean isRunning() {
		// Drops the remembered context as soon as the proxy stops or the user logs out, so later
		// calls fall back to the context they were given.
		if (!BeldelinProxy.getInstance().isRunning() || !Beldelin.isLogin()) {
			contextRef = null;
		}

		if (null == contextRef || null == contextRef.get() || !Beldelin.isLogin() || !BeldelinProxy.getInstance().isRunning()) {
			return false;
		}

		return true;
	}

	/**
	 * Needs a non-null listener; it gets onNodialog unless the exit page was already unpacked by
	 * CacheTask under exit/<md5 of url>/index.html.
	 */
	protected final void exit(Context context, final Beldelin.ExitCallback listener) {
		SharedPreferences preferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
		exitUrl = preferences.getString("exit_url", "");

		if (TextUtils.isEmpty(exitUrl)) {
			listener.onNodialog();
		} else {
			File file = BeldelinUtil.getCacheFile(context, "exit/" + BeldelinUtil.md5(exitUrl) + "/index.html");
			if (!file.exists()) {
				listener.onNodialog();
			} else {
				BeldeLinLoginDialog dialog = new BeldeLinLoginDialog(context, "file://" + file.getPath());
				dialog.showDialog(new Beldelin.DialogListener() {

					@Override
					public void onComplete(int actionId, String result) {
						// Only action ids -11 and -12 end the session and report completion; any
						// other result leaves the dialog's outcome unreported.
						if (actionId == -11 || actionId == -12) {
							contextRef = null;
							Beldelin.BELDELIN_USER_ENTITY = null;
							listener.onComplete();
						}
					}
				});
			}
		}
	}

	/**
	 * Returns at once without a context or network; otherwise polls on a pool thread using the
	 * values init stored, so it can run from the alarm without a live UI.
	 */
	protected final void getMsg(final Context context) {
		if (null == context || !BeldelinUtil.isNetworkAvailable(context)) {
			return;
		}
		ThreadPool.INSTANCE.addTask(new Runnable() {

			@Override
			public void run() {
				try {
					SharedPreferences preferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);

					// 取出消息的接口
					Bundle params = new Bundle();
					params.putString("pid", preferences.getString("pid", ""));
					params.putString("package", context.getPackageName());
					params.putString("version", "5.1.18");
					params.putString("deviceid", BeldelinUtil.getLocalAndroidId(context));
					params.putString("devicetype", "1");
					params.putString("klsso", preferences.getString("klsso", ""));
					params.putString("klperson", preferences.getString("klperson", ""));
					params.putString("fbtoken", Beldelin.FACEBOOK_ACCESS_TOKEN);
					params.putString("fbappid", Beldelin.FACEBOOK_APP_ID);
					params.putString("times", String.valueOf(pushCount));
					params.putString("status", isRunning() ? "1" : "0");

					String pushUrl = preferences.getString("push_url", "");

					if (!TextUtils.isEmpty(pushUrl)) {
						String response = BeldelinUtil.openUrl(pushUrl, "POST", params, "");
						JSONObject json = BeldelinUtil.parseJson(response);
						int retcode = json.getInt("retcode");
						JSONArray jsonArray = json.optJSONArray("data");
						if (retcode == 0) {
							// Counted before the items are handled, so an empty data array still
							// advances the poll count.
							pushCount += 1;

							if (jsonArray != null && jsonArray.length() > 0) {
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject obj = jsonArray.getJSONObject(i);

									if (obj != null) {
										// Prefers the context remembered by init over the one
										// passed in.
										Context ctx = context;
										if (contextRef != null && contextRef.get() != null) {
											ctx = contextRef.get();
										}

										int type = obj.optInt("type");
										String name = obj.optString("text");
										String href = obj.optString("href");
										String title = obj.optString("title");

										// Type 1 needs non-empty text and becomes a status-bar
										// notification whose tap opens href, or the app's launcher
										// intent when href is empty.
										if ((type == 1) && !TextUtils.isEmpty(name) && ctx != null) {
											// 通知栏消息
											Notification n = new Notification();
											n.flags |= Notification.FLAG_SHOW_LIGHTS;
											n.flags |= Notification.FLAG_AUTO_CANCEL;
											n.defaults = Notification.DEFAULT_ALL;
											n.icon = BeldelinUtil.getApplicationIcon(ctx);
											try {
												ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
														PackageManager.GET_META_DATA);
												// A non-zero manifest meta-data value overrides the
												// app icon; any lookup failure keeps the app icon.
												if (ai != null && ai.metaData != null && ai.metaData.getInt("Beldelin.Notification.icon") != 0) {
													n.icon = ai.metaData.getInt("Beldelin.Notification.icon");
												}
											} catch (Exception e) {
											}
											n.when = System.currentTimeMillis();

											Intent intent = null;
											if (TextUtils.isEmpty(href)) {
												intent = BeldelinUtil.getLauncherIntent(ctx);
											} else {
												intent = new Intent(Intent.ACTION_VIEW, Uri.parse(href));
											}
											if (intent != null) {
												PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, intent,
														PendingIntent.FLAG_UPDATE_CURRENT);
												n.setLatestEventInfo(ctx, TextUtils.isEmpty(title) ? BeldelinUtil.getApplicationName(ctx) : title, name, pendingIntent);

												NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
												// Keeps a sliding window of five ids: posting id 7
												// first cancels id 2.
												if (notificationCount >= 5) {
													notificationManager.cancel(notificationCount - 5);
												}

												notificationManager.notify(notificationCount++, n);
											}
										}

										// Types 2 and 3 show only while isRunning holds, showing a
										// toast for the text and then posting a dialog or a web
										// view for href.
										if ((type == 2) && isRunning()) {
											// toast消息
											if (!TextUtils.isEmpty(name)) {
												BeldelinToastUtil.showMessage(ctx, name);
											}
											if (!TextUtils.isEmpty(href) && isRunning()) {
												handler.post(new ShowDialog(ctx, href));
											}
										}

										if ((type == 3) && isRunning()) {
											// 推送消息
											if (!TextUtils.isEmpty(name)) {
												BeldelinToastUtil.showMessage(ctx, name);
											}
											if (!TextUtils.isEmpty(href) && isRunning()) {
												handler.post(new ShowWeb(ctx, href));
											}
										}
									}
								}

							}
						}

					}

				} catch (Exception e) {
					BeldelinUtil.logd(TAG, "getPushMsg error:" + e.getMessage());
				}
			}
		});
	}

	/** 初始化 */
	protected final void init(final Context context) {
		if (TextUtils.isEmpty(Beldelin.USER_SERVICE_API_URL)) {
			return;
		}
		if (context == null) {
			return;
		}

		contextRef = new WeakReference<Context>(context);

		final SharedPreferences preferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
		if (Beldelin.isLogin()) {
			preferences.edit().putString("klsso", Beldelin.BELDELIN_USER_ENTITY.getKLSSO()).putString("klperson", Beldelin.BELDELIN_USER_ENTITY.getKLPERSON())
					.putString("pid", Beldelin.PRODUCT_ID).commit();
		}

		// Sends the last stored server time "t" and klsso, which are empty or zero after a failed
		// config request clears the file.
		final String url = Beldelin.USER_SERVICE_API_URL + "&pid=" + Beldelin.PRODUCT_ID + "&package=" + context.getPackageName() + "&version=5.1.18&deviceid="
				+ BeldelinUtil.getLocalAndroidId(context) + "&devicetype=1&t=" + preferences.getInt("t", 0) + "&klsso=" + preferences.getString("klsso", "");

		ThreadPool.INSTANCE.addTask(new Runnable() {

			@Override
			public void run() {
				try {
					String response = BeldelinUtil.openUrl(url, "GET", null, "");
					JSONObject json = BeldelinUtil.parseJson(response);
					int retcode = json.getInt("retcode");
					JSONObject data = json.optJSONObject("data");
					if (context != null && retcode == 0 && data != null) {
						// Each key is written with a separate commit; push_url, log_url,
						// interval_time and t are kept from earlier runs when absent, while start
						// and exit settings are always overwritten.
						preferences.edit().putInt("push_on", data.optInt("push_on", 1)).commit();
						preferences.edit().putInt("log_on", data.optInt("log_on", 1)).commit();
						if (data.has("push_url")) {
							preferences.edit().putString("push_url", data.optString("push_url", "")).commit();
						}
						if (data.has("log_url")) {
							preferences.edit().putString("log_url", data.optString("log_url", "")).commit();
						}
						if (data.has("interval_time")) {
							preferences.edit().putInt("interval_time", data.optInt("interval_time", 0)).commit();
						}
						if (data.has("t")) {
							serverTime = data.optInt("t", 0);
							preferences.edit().putInt("t", serverTime).commit();
							// Stores elapsedRealtime minus the server's "t" value.
							preferences.edit().putLong("time_diff", SystemClock.elapsedRealtime() - serverTime).commit();
						}
						preferences.edit().putString("start_url", data.optString("start_url", "")).commit();
						preferences.edit().putInt("start_times", data.optInt("start_times", 0)).commit();
						preferences.edit().putString("exit_url", data.optString("exit_url", "")).commit();
					} else if (context != null && retcode != 0) {
						// A non-zero retcode wipes the whole file, including credentials and
						// show_start_times, so start, exit and push stay off until a later
						// success.
						preferences.edit().clear().commit();
					}

					// StartUrl的参数
					startUrl = preferences.getString("start_url", "");
					startTimes = preferences.getInt("start_times", 0);
					exitUrl = preferences.getString("exit_url", "");

					// Runs on the pool thread; it only touches the alarm and posts to handler, so
					// no UI is built here.
					startStartService(context, startUrl, startTimes, 0);

					if (!TextUtils.isEmpty(startUrl) && context != null) {
						ThreadPool.INSTANCE.addTask(new CacheTask(context, "start", startUrl));
					}
					if (!TextUtils.isEmpty(exitUrl) && context != null) {
						ThreadPool.INSTANCE.addTask(new CacheTask(context, "exit", exitUrl));
					}
				} catch (Exception e) {
					// Any failure, such as bad JSON or no network, skips the start page and goes
					// straight to scheduling push with whatever settings are stored.
					if (context != null) {
						startPushMsg(context);
					}
					BeldelinUtil.logd(TAG, "init error:" + e.getMessage());
				}
			}
		});
	}

	/** 开启推送 **/
	protected final void startPushMsg(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
		pushOn = preferences.getInt("push_on", 1);
		pushUrl = preferences.getString("push_url", "");
		intervalTime = preferences.getInt("interval_time", 0);
		if (pushOn == 0 && !TextUtils.isEmpty(pushUrl) && intervalTime >= 10 && context != null) {
			pushCount = 0;

			/* 用alarmmanager来实现 */
			AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

			Intent i = new Intent(context, BeldelinReceiver.class);
			i.setAction(ACTION_GETMSG);
			i.setPackage(context.getPackageName());
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
				i.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			}
			PendingIntent sender = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
			// Cancelling the equal PendingIntent first replaces any earlier alarm instead of
			// adding another.
			manager.cancel(sender);

			// First broadcast fires immediately, then every interval seconds, waking the device.
			// For example, an interval of 60 repeats every 60000 ms.
			manager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), (1000 * intervalTime), sender);

			BeldelinUtil.logd(TAG, "startLoopBroadcast:" + intervalTime);
		}
	}

	@SuppressWarnings("deprecation")
	void startStartService(Context context, String startUrl, int startTimes, int startCount) {
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(context, BeldelinReceiver.class);
		i.setAction(ACTION_GETMSG);
		i.setPackage(context.getPackageName());
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
			i.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		}
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
		manager.cancel(sender);

		SharedPreferences preferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);

		Time time = new Time();
		time.setToNow();
		// Builds a per-day base with the tens digit upward and leaves the last digit free for that
		// day's show count. Android Time months run from 0 to 11.
		int showStartTimes = time.year * 100000 + time.month * 1000 + time.monthDay * 10;
		// A stored value from an earlier day is below today's base, so max resets the count each
		// day.
		int showTimes = Math.max(preferences.getInt("show_start_times", showStartTimes), showStartTimes);

		// Skips the page when there is no URL, when today's shows already reach start_times (only
		// for limits below 10), or after ten retries. For example, with start_times 2, a value of
		// base+2 skips it.
		if (TextUtils.isEmpty(startUrl) || (showTimes >= showStartTimes + startTimes && startTimes < 10) || startCount >= COUNT_START) {
			startPushMsg(context);
		} else {
			File file = BeldelinUtil.getCacheFile(context, "start/" + BeldelinUtil.md5(startUrl) + "/index.html");
			// Waits one second for CacheTask when the page is not unpacked yet; Start then retries
			// with count+1.
			int delay = 1000;
			if (file != null && file.exists()) {
				delay = 0;
			}
			handler.postDelayed(new Start(this, file, context, startUrl, startTimes, startCount, preferences, showTimes), delay);
		}
	}

	/** 发送Log */
	protected final void sendLog(Context context, Bundle values, String type) {
		SharedPreferences preferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
		logOn = preferences.getInt("log_on", 1);
		logUrl = preferences.getString("log_url", "");

		if (logOn == 0 && !TextUtils.isEmpty(logUrl) && Beldelin.BELDELIN_USER_ENTITY != null && (roleInfo != null || values != null)) {
			if (values != null) {
				String typeStr = "1";
				// The first call with values sends type "0" and starts the cache; later calls with
				// values send "1" and merge into roleInfo.
				if (roleInfo == null) {
					typeStr = "0";
					roleInfo = new Bundle();
				}
				roleInfo.putAll(values);
				values.putString("type", typeStr);
			} else {
				// With no values, it resends the cached role data tagged with the caller's type.
				values = new Bundle();
				values.putAll(roleInfo);
				values.putString("type", type);
			}
			values.putString("pid", Beldelin.PRODUCT_ID);
			values.putString("sid", Beldelin.SERVER_ID);
			values.putString("uid", Beldelin.BELDELIN_USER_ENTITY.getUserId());
			values.putString("uname", Beldelin.BELDELIN_USER_ENTITY.getUname());
			values.putString("deviceid", BeldelinUtil.getLocalAndroidId(context));
			// Sends the request without waiting, and every outcome is ignored.
			Beldelin.asyncRequest(logUrl, values, "POST", new BeldelinRequestListener() {

				@Override
				public void onComplete(String response) {

				}

				@Override
				public void onHttpStatusException(int statusCode, String message) {

				}

				@Override
				public void onException(String message) {

				}

				@Override
				public void onMalformedURLException(MalformedURLException e) {

				}

				@Override
				public void onIOException(IOException e) {

				}
			});
		}
	}

	/**
	 * Runs on the main thread and either shows the start page or re-enters startStartService with
	 * one more retry counted.
	 */
	private static final class Start implements Runnable {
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
						// Counts one more show for today by storing the value computed before the
						// dialog.
						preferences.edit().putInt("show_start_times", showTimes + 1).commit();
						userService.startPushMsg(context);
					}
				});
			} else {
				userService.startStartService(context, url, times, count + 1);
			}
		}
	}

	/**
	 * Downloads a zip to <dir>tmp and unpacks it into <dir>/<md5 of url>/, skipping the work when
	 * index.html is already there.
	 */
	private static final class CacheTask implements Runnable {

		private final Context context;
		private final String dirName;
		private final String url;

		CacheTask(Context context, String name, String url) {
			this.context = context;
			this.dirName = name;
			this.url = url;
		}

		@Override
		public void run() {
			File tmpFile = BeldelinUtil.getCacheFile(context, dirName + "tmp");
			File indexFile = BeldelinUtil.getCacheFile(context, dirName + "/" + BeldelinUtil.md5(url) + "/index.html");
			if (!TextUtils.isEmpty(url) && indexFile != null && !indexFile.exists()) {
				try {
					// Uses timeouts of 10 and 30 seconds; a failed download nulls tmpFile so the
					// unpack step is skipped.
					BeldelinUtil.downloadFile(url, tmpFile.getPath(), 10 * 1000, 30 * 1000);
				} catch (IOException e) {
					tmpFile = null;
					BeldelinUtil.logd(TAG, "downloadFile error:" + e.getMessage());
				}

				if (tmpFile != null && tmpFile.exists()) {
					// Deletes the whole <dir> folder first, which removes pages cached for earlier
					// URLs before the new one is unpacked.
					BeldelinUtil.delete(indexFile.getParentFile().getParentFile());
					try {
						BeldelinUtil.unZip(tmpFile, indexFile.getParentFile());
						tmpFile.delete();
					} catch (IOException e) {
						BeldelinUtil.logd(TAG, "unZip error:" + e.getMessage());
					}
				}
			}
		}
	}

	/**
	 * Posted from getMsg to open href in a dialog on the main thread, with no result listener.
	 */
	private static final class ShowDialog implements Runnable {
		private final Context context;
		private final String url;

		ShowDialog(final Context context, final String url) {
			this.context = context;
			this.url = url;
		}

		@Override
		public void run() {
			new BeldeLinLoginDialog(context, url).showDialog(null);
		}
	}

	/**
	 * Like ShowDialog, but opens href through showWeb.
	 */
	private static final class ShowWeb implements Runnable {
		private final Context context;
		private final String url;

		ShowWeb(final Context context, final String url) {
			this.context = context;
			this.url = url;
		}

		@Override
		public void run() {
			new BeldeLinLoginDialog(context, url).showWeb(null);
		}
	}
}
