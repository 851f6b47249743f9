// Stand-in for the promotion server: serves promote.xml and its icon files from stubs/promote on
// localhost, at the port that the app's string downloadurl names. Run from the checkout's root:
// java stubs/promote/PromoteServer.java
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class PromoteServer {
	public static void main(String[] args) throws Exception {
		Path dir = Paths.get("stubs", "promote");
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8765), 0);
		server.createContext("/", exchange -> {
			Path file = dir.resolve(new File(exchange.getRequestURI().getPath()).getName());
			if (!Files.isRegularFile(file)) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				byte[] body = Files.readAllBytes(file);
				// URL.getContent() hands back a stream only for a type it has no handler for.
				exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		server.start();
		System.out.println("Promotion server on " + server.getAddress());
	}
}
