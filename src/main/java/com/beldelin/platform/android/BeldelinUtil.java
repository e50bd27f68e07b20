/*
 * Static helpers the SDK shares: HTTP requests that read the whole body as UTF-8 text, file
 * download, zip extraction, recursive deletion, md5 hashing, and lookups of network state, device
 * id and app info. openUrl and downloadFile both go through body, so any status other than 200
 * becomes HttpStatusException before content is read. read, save and unZip move bytes through
 * copy's 8 KB buffer and close the streams they handle.
 */
package com.beldelin.platform.android;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

/** SDK用到的工具方法: 网络、文件、应用信息. */
final class BeldelinUtil {

	/** 服务器返回的状态不是200. */
	static final class HttpStatusException extends IOException {
		/**
		 * HTTP status for onHttpStatusException; the message is the server's reason phrase, which
		 * may be null.
		 */
		final int statusCode;

		HttpStatusException(int statusCode, String message) {
			super(message);
			this.statusCode = statusCode;
		}
	}

	private BeldelinUtil() {
	}

	static void logd(String tag, String msg) {
		Log.d(tag, msg);
	}

	/** @return 字符串UTF-8编码后的md5, 小写的十六进制. */
	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			// %02x on a Byte treats it as unsigned, so -1 gives "ff" rather than "ffffffff", and
			// the 16 MD5 bytes give 32 lowercase characters.
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			// Checked exceptions from encoding or digest lookup are rethrown unchecked, so callers
			// need no try.
			throw new IllegalStateException(e);
		}
	}

	/** @return 应用缓存目录下的文件. */
	static File getCacheFile(Context context, String name) {
		// Only builds the path; nothing is created on disk.
		return new File(context.getCacheDir(), name);
	}

	static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network gives null, which counts as unavailable.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	static String getLocalAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * 请求url. GET时params放在地址的参数里, POST时作为表单发送.
	 *
	 * @return 返回的内容
	 * @throws HttpStatusException 状态不是200
	 */
	static String openUrl(String url, String method, Bundle params, String userAgent) throws IOException {
		// Encoded once and used as either the query string or the POST body; null params give "".
		String query = encodeParams(params);
		if ("GET".equals(method) && query.length() > 0) {
			url += (url.contains("?") ? "&" : "?") + query;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod(method);
			// 10 s to connect and 30 s to read, given in milliseconds.
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(30 * 1000);
			// An empty agent, as asyncRequest passes, leaves the default header in place.
			if (!TextUtils.isEmpty(userAgent)) {
				conn.setRequestProperty("User-Agent", userAgent);
			}
			if ("POST".equals(method)) {
				// setDoOutput must precede getOutputStream; the body is the same encoded query,
				// closed before the response is read.
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(query.getBytes("UTF-8"));
				out.close();
			}
			// body checks the status first; the whole response is decoded as UTF-8 whatever
			// charset it declares.
			return new String(read(body(conn)), "UTF-8");
		} finally {
			// Runs on success and on any exception, HttpStatusException included.
			conn.disconnect();
		}
	}

	/** @return 返回内容的流; 状态不是200时抛出HttpStatusException. */
	private static InputStream body(HttpURLConnection conn) throws IOException {
		// getResponseCode sends the request if it has not been sent yet.
		int code = conn.getResponseCode();
		// Only exactly 200 passes; 204 or 404 both throw.
		if (code != HttpURLConnection.HTTP_OK) {
			throw new HttpStatusException(code, conn.getResponseMessage());
		}
		return conn.getInputStream();
	}

	private static String encodeParams(Bundle params) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			// Each key becomes key=value, both URL-encoded in UTF-8 (a space becomes "+"), joined
			// by "&" in keySet order; a null value gives "key=".
			for (String key : params.keySet()) {
				Object value = params.get(key);
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(key, "UTF-8")).append('=').append(value == null ? "" : URLEncoder.encode(value.toString(), "UTF-8"));
			}
		}
		return sb.toString();
	}

	private static byte[] read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			return out.toByteArray();
		} finally {
			// The stream is closed even when copying fails.
			in.close();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		// read returns -1 at the end; each pass writes only the n bytes read, which may be fewer
		// than the buffer.
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
	}

	private static void save(InputStream in, File file) throws IOException {
		// Missing parent folders are made first, so entries in nested zip folders can be written.
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		try {
			copy(in, out);
		} finally {
			in.close();
			out.close();
		}
	}

	static JSONObject parseJson(String response) throws JSONException {
		return new JSONObject(response);
	}

	/** 下载url到path. 任何失败都抛出IOException. */
	static void downloadFile(String url, String path, int connectTimeout, int readTimeout) throws IOException {
		// No request method is set, so HttpURLConnection's default GET is used; timeouts come from
		// the caller.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			// body runs before save opens the file, so a non-200 answer creates no file.
			save(body(conn), new File(path));
		} finally {
			conn.disconnect();
		}
	}

	/** 把zip解压到folder. */
	static void unZip(File zip, File folder) throws IOException {
		ZipFile zipFile = new ZipFile(zip);
		try {
			// Entries are written in archive order; file entries make their own parent folders
			// through save, so a zip without directory entries still unpacks.
			for (ZipEntry entry : Collections.list(zipFile.entries())) {
				File file = new File(folder, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
				} else {
					save(zipFile.getInputStream(entry), file);
				}
			}
		} finally {
			zipFile.close();
		}
	}

	/** 删除文件, 目录连同其中的内容. */
	static void delete(File file) {
		// listFiles returns null for a plain file or a missing path, which ends the recursion.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		// Children are deleted first because File.delete fails on a non-empty directory; the
		// result is not checked.
		file.delete();
	}

	static int getApplicationIcon(Context context) {
		// Resource id of the app icon, 0 when it has none.
		return context.getApplicationInfo().icon;
	}

	static String getApplicationName(Context context) {
		return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
	}

	static Intent getLauncherIntent(Context context) {
		// null when the package has no launcher activity.
		return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
	}
}
