/*
 * Callback set for Beldelin.asyncRequest, one method per outcome, each called on a pool thread.
 */
package com.beldelin.platform.android;

import java.io.IOException;
import java.net.MalformedURLException;

/** Beldelin.asyncRequest的回调, 每种结果对应一个方法. 在线程池的线程中调用. */
public interface BeldelinRequestListener {
	/** 请求成功, response是返回的内容. */
	void onComplete(String response);

	/** 服务器返回的状态不是200. */
	void onHttpStatusException(int statusCode, String message);

	/**
	 * Any failure not matched by the other methods, passed as its message, which may be null.
	 */
	void onException(String message);

	void onMalformedURLException(MalformedURLException e);

	void onIOException(IOException e);
}
