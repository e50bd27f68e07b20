package com.beldelin.platform.android;

import android.content.Context;

final class DIALOG implements Runnable {
	private final Context context;
	private final String url;

	DIALOG(final Context context, final String url) {
		this.context = context;
		this.url = url;
	}

	@Override
	public void run() {
		new BeldeLinLoginDialog(context, url).showWeb(null);
	}
}
