/*
 * Stand-in for the settings server the flavor and shortcut workers ask (GET flavor, GET shortcut):
 * an HTTP server on localhost answering from stubs/server/settings/settings.json, where each
 * channel lists its "flavors" and "shortcuts". A channel with no entry is answered with a
 * message instead of a list, as the app's response models expect.
 */
package host;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class SettingsServer implements AutoCloseable {

    private final HttpServer mServer;
    private final File mData;

    /** Serves the data file on a free port of the loopback address. */
    public SettingsServer(File data) throws IOException {
        mData = data;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/flavor", exchange -> answer(exchange, "flavors"));
        mServer.createContext("/shortcut", exchange -> answer(exchange, "shortcuts"));
        mServer.start();
    }

    /** Base URL of the server, ending with a slash. */
    public String url() {
        return "http://localhost:" + mServer.getAddress().getPort() + "/";
    }

    private void answer(HttpExchange exchange, String list) throws IOException {
        String channel = "";
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("channel=")) {
                channel = URLDecoder.decode(pair.substring(8), StandardCharsets.UTF_8.name());
            }
        }
        JsonObject settings = JsonParser.parseString(new String(Files.readAllBytes(mData.toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject body = new JsonObject();
        if (settings.has(channel) && settings.getAsJsonObject(channel).has(list)) {
            body.add(list, settings.getAsJsonObject(channel).get(list));
        } else {
            body.addProperty("message", "No configuration for channel " + channel);
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        mServer.stop(0);
    }
}
