/*
 * Static entry point the game calls, with public static fields holding its settings and the
 * signed-in user. startUserService, exit and sendLog forward to UserService.INSTANCE, while
 * asyncRequest runs an HTTP call on ThreadPool and reports the outcome through
 * BeldelinRequestListener. The fields are plain statics with no locking, read by whichever thread
 * uses them.
 */
package com.beldelin.platform.android;

import android.content.Context;
import android.os.Bundle;

import com.beldelin.platform.android.common.ThreadPool;

import java.io.IOException;
import java.net.MalformedURLException;

/** 游戏调用SDK的入口: 游戏设置的参数, 登录的用户, 以及用户服务的启动、退出和日志. */
public final class Beldelin {
	/** 服务所在地, 例如域名. 不为null. */
	public static String SERVICE_LOCATION = "";
	/** 用户服务的接口地址, 已带有参数(init会加上"&pid=..."). 为空时不启动用户服务. */
	public static String USER_SERVICE_API_URL = "";
	public static String PRODUCT_ID = "";
	public static String SERVER_ID = "";
	public static String FACEBOOK_ACCESS_TOKEN = "";
	public static String FACEBOOK_APP_ID = "";
	/** 登录的用户, 未登录时为null. */
	public static BeldelinUserEntity BELDELIN_USER_ENTITY = null;

	/** 游戏退出时的回调. */
	public interface ExitCallback {
		/** 用户在退出页面选择了退出, 已注销. */
		void onComplete();

		/** 没有缓存的退出页面. */
		void onNodialog();
	}

	/** 页面报告的动作. */
	public interface DialogListener {
		/**
		 * actionId is the page's id, or ACTION_BACK (-1) when the dialog was cancelled.
		 */
		void onComplete(int actionId, String result);
	}

	/**
	 * Only static members, so no instances.
	 */
	private Beldelin() {
	}

	public static boolean isLogin() {
		// Login state is only whether BELDELIN_USER_ENTITY is set.
		return BELDELIN_USER_ENTITY != null;
	}

	/** 游戏启动时调用, 登录后再调用一次. */
	public static void startUserService(Context context) {
		// The flag is set before init runs.
		BeldelinProxy.getInstance().setRunning(true);
		UserService.INSTANCE.init(context);
	}

	/** 游戏退出时调用. */
	public static void exit(Context context, ExitCallback callback) {
		UserService.INSTANCE.exit(context, callback);
	}

	/** 发送角色信息(values), 或者不带values发送type类型的事件. */
	public static void sendLog(Context context, Bundle values, String type) {
		UserService.INSTANCE.sendLog(context, values, type);
	}

	/** 在线程池中请求url, 结果交给listener. */
	public static void asyncRequest(final String url, final Bundle params, final String httpMethod, final BeldelinRequestListener listener) {
		ThreadPool.INSTANCE.addTask(new Runnable() {

			@Override
			public void run() {
				try {
					// The empty user agent means no User-Agent header is sent.
					listener.onComplete(BeldelinUtil.openUrl(url, httpMethod, params, ""));
				} catch (BeldelinUtil.HttpStatusException e) {
					listener.onHttpStatusException(e.statusCode, e.getMessage());
				} catch (MalformedURLException e) {
					listener.onMalformedURLException(e);
				} catch (IOException e) {
					listener.onIOException(e);
				} catch (Exception e) {
					// Any other exception, such as a runtime one, reaches the listener only as its
					// message.
					listener.onException(e.getMessage());
				}
			}
		});
	}
}
