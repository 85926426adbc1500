package com.norvavan.duola.meng;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.norvavan.duola.meng.utils.NetOperacationUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The phone's network gone wrong for some of the app's requests: while open, the app's requests pass through this
 * gateway, which hands them on to the stand-in backend, except those of the given operations, which it answers itself
 * with the given HTTP status and body (held: only after release()). Closing it gives the phone its own network back.
 */
public class Gateway implements AutoCloseable {
	private final String ip = System.getProperty("stub.ip", "127.0.0.1");
	private final HttpServer server;
	private final List<String> ops;
	private final int status;
	private final byte[] body;
	private final CountDownLatch held;
	private final AtomicInteger waiting = new AtomicInteger(), answered = new AtomicInteger();

	public Gateway(int status, String body, boolean hold, String... ops) throws Exception {
		this.status = status;
		this.body = body.getBytes(StandardCharsets.UTF_8);
		this.ops = Arrays.asList(ops);
		this.held = new CountDownLatch(hold ? 1 : 0);
		server = HttpServer.create(new InetSocketAddress(ip, 0), 0);
		server.createContext("/", this::handle);
		server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		server.start();
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(20000);
		// the app's plain http requests go through here; its https ones (the sign-in) go straight to the backend
		final org.apache.http.HttpHost proxy = new org.apache.http.HttpHost(ip, server.getAddress().getPort());
		((org.apache.http.impl.client.DefaultHttpClient) client.getHttpClient()).setRoutePlanner(
				new org.apache.http.impl.conn.DefaultHttpRoutePlanner(client.getHttpClient().getConnectionManager().getSchemeRegistry()) {
					@Override
					public org.apache.http.conn.routing.HttpRoute determineRoute(org.apache.http.HttpHost target, org.apache.http.HttpRequest request,
							org.apache.http.protocol.HttpContext context) throws org.apache.http.HttpException {
						return "http".equals(target.getSchemeName()) ? new org.apache.http.conn.routing.HttpRoute(target, null, proxy, false) : super.determineRoute(target, request, context);
					}
				});
		client(client);
	}

	/** How many requests of the operations are waiting for release() / have been answered. */
	public int waiting() {
		return waiting.get();
	}

	public int answered() {
		return answered.get();
	}

	public void release() {
		held.countDown();
	}

	@Override
	public void close() throws Exception {
		release();
		client(null);
		server.stop(0);
	}

	private static void client(AsyncHttpClient c) throws Exception {
		java.lang.reflect.Field f = NetOperacationUtils.class.getDeclaredField("client");
		f.setAccessible(true);
		f.set(null, c);
	}

	private void handle(HttpExchange ex) throws java.io.IOException {
		try {
			byte[] req = ex.getRequestBody().readAllBytes();
			int code;
			byte[] out;
			if (ops.contains(operation(req))) {
				waiting.incrementAndGet();
				held.await(30, TimeUnit.SECONDS);
				waiting.decrementAndGet();
				code = status;
				out = body;
			} else {
				HttpURLConnection c = (HttpURLConnection) new URL("http://" + ip + ex.getRequestURI().getRawPath()).openConnection();
				c.setRequestMethod(ex.getRequestMethod());
				if (ex.getRequestHeaders().getFirst("Content-Type") != null) c.setRequestProperty("Content-Type", ex.getRequestHeaders().getFirst("Content-Type"));
				if (req.length > 0) {
					c.setDoOutput(true);
					try (OutputStream o = c.getOutputStream()) {
						o.write(req);
					}
				}
				code = c.getResponseCode();
				InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
				out = in == null ? new byte[0] : in.readAllBytes();
			}
			ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
			ex.getResponseHeaders().set("Connection", "close");
			ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
			if (out.length > 0) ex.getResponseBody().write(out);
			if (ops.contains(operation(req))) answered.incrementAndGet();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} finally {
			ex.close();
		}
	}

	/** The operation named in the request's envelope (the form field jsonstring). */
	private static String operation(byte[] req) throws java.io.IOException {
		for (String kv : new String(req, StandardCharsets.ISO_8859_1).split("&")) {
			if (kv.startsWith("jsonstring=")) return JSON.parseObject(URLDecoder.decode(kv.substring(11), "UTF-8")).getString("operation");
		}
		return "";
	}
}
