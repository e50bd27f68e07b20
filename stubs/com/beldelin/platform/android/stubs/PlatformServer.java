package com.beldelin.platform.android.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the platform's server, which is not rebuilt here: a small HTTP server on loopback,
 * on a port chosen when it starts. It answers the user-service API (/user) with the settings it
 * holds, serves the start and exit pages (/start.zip, /exit.zip) as zips holding index.html made
 * from the page text it holds, answers the push API (/push) with the messages queued on it, and
 * records each POST to the push and log APIs (/log).
 */
public final class PlatformServer implements HttpHandler {
	/** retcode of the user-service API's answer. */
	public volatile int retcode = 0;
	/** retcode of the push API's answer. */
	public volatile int pushRetcode = 0;
	/** The "data" of the user-service API's answer. */
	public final JSONObject settings = new JSONObject();
	/** Messages handed out, and then forgotten, by the next push API request. */
	public final JSONArray messages = new JSONArray();
	public volatile String startPage = "<html><body><a href=\"beldelin://action?id=1&result=start\">Play</a></body></html>";
	public volatile String exitPage = "<html><body><a href=\"beldelin://action?id=-11&result=exit\">Exit</a>"
			+ " <a href=\"beldelin://action?id=-12&result=logout\">Sign out</a> <a href=\"beldelin://action?id=2\">Stay</a></body></html>";
	/** Parameters of each request to the push API. */
	public final BlockingQueue<Map<String, String>> pushRequests = new LinkedBlockingQueue<Map<String, String>>();
	/** Parameters of each POST to the log API. */
	public final BlockingQueue<Map<String, String>> logs = new LinkedBlockingQueue<Map<String, String>>();

	private final HttpServer server;

	public PlatformServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this);
		server.start();
		settings.put("push_on", 0).put("push_url", url("/push")).put("log_on", 0).put("log_url", url("/log")).put("interval_time", 60)
				.put("t", (int) (System.currentTimeMillis() / 1000)).put("start_url", url("/start.zip")).put("start_times", 1)
				.put("exit_url", url("/exit.zip"));
	}

	public String url(String path) {
		return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + path;
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body;
		synchronized (this) {
			if (path.equals("/user")) {
				body = ("{\"retcode\":" + retcode + ",\"data\":" + settings + "}").getBytes("UTF-8");
			} else if (path.equals("/start.zip") || path.equals("/exit.zip")) {
				body = zip(path.equals("/start.zip") ? startPage : exitPage);
			} else if (path.equals("/push")) {
				Map<String, String> params = params(exchange);
				body = ("{\"retcode\":" + pushRetcode + ",\"data\":" + messages + "}").getBytes("UTF-8");
				while (messages.length() > 0) {
					messages.remove(0);
				}
				pushRequests.add(params);
			} else if (path.equals("/log")) {
				logs.add(params(exchange));
				body = "{\"retcode\":0}".getBytes("UTF-8");
			} else {
				body = null;
			}
		}
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		if (body != null) {
			exchange.getResponseBody().write(body);
		}
		exchange.close();
	}

	private static byte[] zip(String page) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry("index.html"));
		zip.write(page.getBytes("UTF-8"));
		zip.close();
		return bytes.toByteArray();
	}

	/** The form that was posted. */
	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) {
			bytes.write(buffer, 0, n);
		}
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : bytes.toString("UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}
}
