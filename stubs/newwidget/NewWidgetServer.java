/*
 * Stand-in for the new-widget server behind the string new_widget_url, which can't be had here.
 * A JDK HTTP server on loopback that answers a GET of its path with the newest registered app as
 * the JSON object {"Register_time": ..., "Package": ...}, and 404 for any other path.
 *
 * Start: java -cp target/classes newwidget.NewWidgetServer PACKAGE [REGISTER_TIME]
 */
package newwidget;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NewWidgetServer {
	/** The port and path of new_widget_url. */
	public static final int PORT = 18765;
	public static final String PATH = "/new_widget";

	private final HttpServer server;

	/** Serves the app registered as packageName at registerTime, or at the time of this start when that is null. */
	public NewWidgetServer(String path, String packageName, String registerTime) throws IOException {
		if (registerTime == null) {
			registerTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		}
		final byte[] json = ("{\"Register_time\":" + quote(registerTime) + ",\"Package\":" + quote(packageName) + "}")
				.getBytes(StandardCharsets.UTF_8);
		final String servedPath = path;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
		server.createContext("/", exchange -> {
			boolean served = exchange.getRequestURI().getPath().equals(servedPath);
			byte[] body = served ? json : "not found".getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", served ? "application/json" : "text/plain");
			exchange.sendResponseHeaders(served ? 200 : 404, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	private static String quote(String value) {
		return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 1) {
			System.err.println("usage: NewWidgetServer PACKAGE [REGISTER_TIME]");
			System.exit(2);
		}
		new NewWidgetServer(PATH, args[0], args.length > 1 ? args[1] : null);
		System.out.println("Serving " + args[0] + " at http://127.0.0.1:" + PORT + PATH);
	}
}
