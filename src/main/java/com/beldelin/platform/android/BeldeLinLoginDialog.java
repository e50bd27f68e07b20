/*
 * Shows a web page in an Android Dialog and turns the page's move to the action address into one
 * listener call. showDialog and showWeb only pick a windowed or fullscreen Dialog, and show then
 * wires a WebView whose client catches the action address plus a cancel listener for the back key.
 * Either path ends in listener.onComplete, with the page's id and result or with ACTION_BACK and
 * null.
 */
package com.beldelin.platform.android;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 在对话框中显示一个页面. 页面跳转到 beldelin://action?id=ID&result=RESULT 来报告动作,
 * 对话框随即关闭并调用listener.onComplete(ID, RESULT).
 */
public class BeldeLinLoginDialog {
	/** 页面报告动作的地址. */
	static final String ACTION_URL = "beldelin://action";
	/** 按返回键关闭时的动作. */
	static final int ACTION_BACK = -1;

	private final Context context;
	private final String url;

	public BeldeLinLoginDialog(Context context, String url) {
		this.context = context;
		this.url = url;
	}

	/** 在对话框中显示页面. */
	public void showDialog(Beldelin.DialogListener listener) {
		show(new Dialog(context), listener);
	}

	/** 全屏显示页面. */
	public void showWeb(Beldelin.DialogListener listener) {
		show(new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen), listener);
	}

	private void show(final Dialog dialog, final Beldelin.DialogListener listener) {
		WebView webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String actionUrl) {
				// Any other address returns false, so the WebView loads it as a normal page.
				if (!actionUrl.startsWith(ACTION_URL)) {
					return false;
				}
				Uri uri = Uri.parse(actionUrl);
				// dismiss, unlike cancel, does not run the cancel listener, so one action gives
				// exactly one onComplete.
				dialog.dismiss();
				if (listener != null) {
					listener.onComplete(Integer.parseInt(uri.getQueryParameter("id")), uri.getQueryParameter("result"));
				}
				// true stops the WebView from trying to load the custom scheme itself.
				return true;
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface d) {
				if (listener != null) {
					listener.onComplete(ACTION_BACK, null);
				}
			}
		});
		// Window features must be requested before setContentView adds content.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(webView);
		webView.loadUrl(url);
		dialog.show();
	}
}
