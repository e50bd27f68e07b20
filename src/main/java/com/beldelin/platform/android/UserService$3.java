package com.beldelin.platform.android;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

final class CacheTask implements Runnable {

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
				BeldelinUtil.downloadFile(url, tmpFile.getPath(), 10 * 1000, 30 * 1000);
			} catch (IOException e) {
				tmpFile = null;
				BeldelinUtil.logd("com.beldelin.platform.android.UserService", "downloadFile error:" + e.getMessage());
			}

			if (tmpFile != null && tmpFile.exists()) {
				BeldelinUtil.delete(indexFile.getParentFile().getParentFile());
				try {
					BeldelinUtil.unZip(tmpFile, indexFile.getParentFile());
					tmpFile.delete();
				} catch (IOException e) {
					BeldelinUtil.logd("com.beldelin.platform.android.UserService", "unZip error:" + e.getMessage());
				}
			}
		}
	}
}
