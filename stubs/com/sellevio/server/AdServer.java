// Stand-in for the SDK's ad server: serves one config document and image files, prints each event posted to it.
package com.sellevio.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdServer {
    private final HttpServer server;
    private final File imageDir;
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private volatile String config;

    public AdServer(int port, String configJson, File imageDir) throws IOException {
        this.config = configJson;
        this.imageDir = imageDir;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/config", ex -> reply(ex, 200, config.getBytes(StandardCharsets.UTF_8)));
        server.createContext("/img/", this::image);
        server.createContext("/event", this::event);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public List<String> events() {
        return new ArrayList<String>(events);
    }

    public void setConfig(String json) {
        config = json;
    }

    private void image(HttpExchange ex) throws IOException {
        File f = new File(imageDir, ex.getRequestURI().getPath().substring("/img/".length()));
        if (f.isFile() && f.getParentFile().equals(imageDir)) {
            reply(ex, 200, Files.readAllBytes(f.toPath()));
        } else {
            reply(ex, 404, new byte[0]);
        }
    }

    private void event(HttpExchange ex) throws IOException {
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONArray list = new JSONObject(body).getJSONArray("events");
            for (int i = 0; i < list.length(); i++) {
                String event = list.getJSONObject(i).toString();
                System.out.println("event: " + event);
                events.add(event);
            }
            reply(ex, 200, new byte[0]);
        } catch (Exception e) {
            reply(ex, 400, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void reply(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Usage: AdServer PORT CONFIG_JSON_FILE IMAGE_DIR
     */
    public static void main(String[] args) throws IOException {
        String config = new String(Files.readAllBytes(new File(args[1]).toPath()), StandardCharsets.UTF_8);
        AdServer s = new AdServer(Integer.parseInt(args[0]), config, new File(args[2]).getAbsoluteFile());
        s.start();
        System.out.println("ad server at " + s.url());
    }
}
