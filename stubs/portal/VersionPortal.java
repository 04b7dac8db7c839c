/*
 * Small working replacement for the portal's version endpoints (?act=fans is key "fans", ?id=N key N):
 * {"versionCode":N,"url":"..."} from the table's "key versionCode url" lines, else 404.
 * Run: java stubs/portal/VersionPortal.java PORT TABLE
 */
package portal;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class VersionPortal {
	public static void main(String[] args) throws Exception {
		start(Integer.parseInt(args[0]), args[1]);
		System.out.println("portal stand-in on 127.0.0.1:" + args[0]);
	}

	public static HttpServer start(int port, String table) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			String query = String.valueOf(exchange.getRequestURI().getQuery());
			String key = path.equals("/apk/version/retrieve.jhtml") && query.equals("act=fans") ? "fans"
					: path.equals("/customer/app/version/retrieve.jhtml") && query.startsWith("id=")
							? query.substring(3) : null;
			byte[] body = null;
			for (String line : Files.readAllLines(Paths.get(table))) {
				String[] row = line.trim().split("\\s+");
				if (key != null && row.length == 3 && row[0].equals(key)) {
					body = ("{\"versionCode\":" + row[1] + ",\"url\":\"" + row[2] + "\"}")
							.getBytes(StandardCharsets.UTF_8);
				}
			}
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) {
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		server.start();
		return server;
	}
}
