/*
 * Stand-in for the payment SDK's server (api.example) and the report server (report.example): one
 * small HTTP server on 127.0.0.1 port 80, reached through stubs/hosts.
 * POST /api takes the SDK's packets (a type, then the fields as UTF strings):
 *   init       -> the same user id for the same device id, BBS flag BBS_FLAG;
 *   pay        -> PAY_RESULT (0: not paid, go on to the carrier), a fresh order number, PAY_TYPE;
 *   pay_result -> recorded.
 * GET /popstar/index.php (reports) -> recorded. Tests may set PAY_RESULT, PAY_TYPE and BBS_FLAG, and
 * stop the server to take the network away.
 * Every request is recorded in RECEIVED as "type field,field,..." and printed.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiServer {
	public static volatile int PAY_RESULT = 0;
	public static volatile int PAY_TYPE = 0;
	public static volatile int BBS_FLAG = 0;
	public static final List<String> RECEIVED = Collections.synchronizedList(new ArrayList<String>());
	private static final Map<String, Integer> USERS = new HashMap<String, Integer>();
	private static long orders = System.currentTimeMillis();
	private static HttpServer server;

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/api", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange, api(exchange.getRequestBody()));
			}
		});
		server.createContext("/popstar/index.php", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				record("report " + exchange.getRequestURI().getRawQuery());
				answer(exchange, new byte[0]);
			}
		});
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private static void record(String line) {
		RECEIVED.add(line);
		System.out.println("server: " + line);
	}

	private static void answer(HttpExchange exchange, byte[] body) throws IOException {
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private static synchronized byte[] api(InputStream body) throws IOException {
		DataInputStream in = new DataInputStream(body);
		String type = in.readUTF();
		List<String> fields = new ArrayList<String>();
		try {
			while (true) {
				fields.add(in.readUTF());
			}
		} catch (EOFException end) {
		}
		record(type + " " + String.join(",", fields));
		ByteArrayOutputStream buff = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(buff);
		out.writeUTF(type);
		if ("init".equals(type)) {
			String device = fields.get(1);
			if (!USERS.containsKey(device)) {
				USERS.put(device, 10001 + USERS.size());
			}
			out.writeInt(USERS.get(device));
			out.writeByte(BBS_FLAG);
		} else if ("pay".equals(type)) {
			out.writeByte(PAY_RESULT);
			out.writeLong(++orders);
			out.writeByte(PAY_TYPE);
		}
		return buff.toByteArray();
	}
}
