/*
 * Serves fixed answers for tests: every request on any path gets the same status and UTF-8 body,
 * while the handler counts requests and records the last one; build it, point clients at url, and
 * close it to stop.
 */
package support;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/** An HTTP server on 127.0.0.1 that answers every request with one status and body. */
public final class LocalServer implements AutoCloseable {

	private final HttpServer server;
	public final AtomicInteger requests = new AtomicInteger();
	/** The last request as "METHOD Range-header body". */
	public volatile String lastRequest;

	public LocalServer(int status, String body) throws IOException {
		// Port 0 lets the system pick a free port, which url reads back from the bound address.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			requests.incrementAndGet();
			// A request without a Range header shows it as null, so a plain GET with no body is
			// recorded as "GET null ".
			lastRequest = exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Range") + " "
					+ new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			// The length is in bytes, not characters; an empty body passes 0, which HttpServer
			// sends chunked instead of with a fixed length.
			exchange.sendResponseHeaders(status, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	@Override
	public void close() {
		// A delay of 0 stops at once, without waiting for open exchanges to finish.
		server.stop(0);
	}
}
