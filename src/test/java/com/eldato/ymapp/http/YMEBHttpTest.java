/*
 * Tests YMEBHttp.getModelData against a JDK HttpServer on the loopback interface, without
 * Robolectric. The server keeps the last request body in posted. It answers /ok with a JSON list,
 * /error with status 500 and any other path with a body that is not JSON. One test checks the form
 * encoding and the parsing of the nested list; the other checks that every kind of failure gives
 * null.
 */
package com.eldato.ymapp.http;

import static org.junit.Assert.*;

import com.eldato.ymapp.model.ListManagerData;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class YMEBHttpTest {
	private HttpServer server;
	private String base;
	private String posted;

	@Before
	public void start() throws Exception {
		// Port 0 lets the system pick a free port, and base is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			posted = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String path = ex.getRequestURI().getPath();
			byte[] out = (path.equals("/ok") ? "{\"list\":[{\"treeName\":\"银杏\"},{\"treeName\":\"樱花\"}]}" : "<html>")
					.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(path.equals("/error") ? 500 : 200, out.length);
			// Closing the response body ends the exchange.
			try (OutputStream os = ex.getResponseBody()) { os.write(out); }
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stop() { server.stop(0); }

	@Test
	public void postsFormAndParsesNestedList() {
		Map<String, Object> params = Collections.singletonMap("_lk.treeName", "银杏");
		ListManagerData data = new YMEBHttp().getModelData(params, base + "/ok", ListManagerData.class);
		// The parameter goes as a form body, its value percent-encoded as UTF-8.
		assertEquals("_lk.treeName=%E9%93%B6%E6%9D%8F", posted);
		assertEquals(2, data.getList().size());
		assertEquals("樱花", data.getList().get(1).getTreeName());
	}

	@Test
	public void failuresGiveNull() throws Exception {
		YMEBHttp http = new YMEBHttp();
		Map<String, Object> params = Collections.emptyMap();
		// A 200 reply whose body is not JSON and a 500 reply both give null.
		assertNull(http.getModelData(params, base + "/bad", ListManagerData.class));
		assertNull(http.getModelData(params, base + "/error", ListManagerData.class));
		int port;
		// Binding and then closing a socket gives a port that is most likely unused, so the last
		// call meets a refused connection.
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) { port = s.getLocalPort(); }
		assertNull(http.getModelData(params, "http://127.0.0.1:" + port + "/ok", ListManagerData.class));
	}
}
