// Stand-in for the servers the project talks to and that can't be had here (the SSP, the Yumi
// service, the report server, the geocoder): one JDK HTTP server on the loopback address. The
// project's server addresses are settings (manifest meta-data or a field) that point at it. Each
// area's endpoints are a handler in this folder; the server records every request it gets.
package loopback;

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
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class LoopbackServer {
	/** The port the project's settings name. */
	public static final int PORT = 18765;
	public static final String ADDRESS = "http://127.0.0.1:" + PORT;

	/** Every request, as "METHOD /path?query" and, when there is one, " body". */
	public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	private static HttpServer server;

	private LoopbackServer() {
	}

	/** Starts the server once; later calls do nothing. */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		// Each area's endpoints, one line each.
		handle("/maps/api/geocode/json", new Geocoder());
		handle("/obsadex/appactive", new AppActiveEndpoint());
		YumiEndpoints.register();
		SspServer.register();
		server.start();
	}

	/** Serves path (and all below it) with handler; each area calls this for its endpoints. */
	static void handle(String path, final Endpoint endpoint) {
		server.createContext(path, new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String body = read(exchange.getRequestBody());
				String uri = exchange.getRequestURI().toString();
				requests.add(exchange.getRequestMethod() + " " + uri + (body.isEmpty() ? "" : " " + body));
				Reply reply;
				try {
					reply = endpoint.answer(exchange.getRequestURI().getPath(),
							query(exchange.getRequestURI().getRawQuery()), body);
				} catch (Exception e) {
					reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
				}
				exchange.getResponseHeaders().set("Content-Type", reply.type);
				exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(reply.body);
				out.close();
			}
		});
	}

	/** The requests whose path starts with prefix. */
	public static List<String> requestsTo(String prefix) {
		List<String> found = new ArrayList<String>();
		synchronized (requests) {
			for (String request : requests) {
				if (request.substring(request.indexOf(' ') + 1).startsWith(prefix)) {
					found.add(request);
				}
			}
		}
		return found;
	}

	/** A data file of this folder (stubs/loopback/data), as text. */
	static String data(String name) throws IOException {
		InputStream in = LoopbackServer.class.getResourceAsStream("data/" + name);
		if (in == null) {
			throw new IOException("no data file " + name);
		}
		return read(in);
	}

	static Map<String, String> query(String raw) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (raw == null) {
			return params;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return params;
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toString(StandardCharsets.UTF_8);
	}

	/** One area's endpoints: the answer to a request. */
	interface Endpoint {
		Reply answer(String path, Map<String, String> query, String body) throws Exception;
	}

	static final class Reply {
		final int status;
		final String type;
		final byte[] body;

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		static Reply json(String json) {
			return new Reply(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
		}
	}
}
