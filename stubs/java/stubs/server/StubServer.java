package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;

/**
 * Stand-in for the app's server and the web login's sign-in service, which can't be had here.
 * It runs on 127.0.0.1 and answers from its data file (stubs/data/server.json); the reports it is
 * sent are kept in reports, in order, each with its "type" (login or start):
 *   GET  /version           {"minVersion": n}
 *   POST /report/login      a login report (JSON), kept
 *   POST /report/start      a test start report (JSON), kept
 *   GET  /profiles?user=U   the network profiles of user U, which is form-encoded (a JSON array, empty for none)
 *   GET  /userinfo          the user of a session cookie of the Cookie header, 401 without one
 *   GET  /face/NAME         the image NAME from the data file's folder
 */
public class StubServer {
    public final JSONObject data;
    public final JSONArray reports = new JSONArray();
    private final File folder;
    private HttpServer server;

    public StubServer(File dataFile) throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), "UTF-8"));
        folder = dataFile.getAbsoluteFile().getParentFile();
    }

    // Starts on the given port (0: a free one) and returns the server's address.
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            if (path.equals("/version")) {
                send(exchange, 200, new JSONObject().put("minVersion", data.getInt("minVersion")).toString().getBytes("UTF-8"));
            } else if (path.startsWith("/report/")) {
                synchronized (reports) {
                    reports.put(new JSONObject(body).put("type", path.substring("/report/".length())));
                }
                send(exchange, 200, "{}".getBytes("UTF-8"));
            } else if (path.equals("/profiles")) {
                String query = exchange.getRequestURI().getRawQuery();
                String user = query == null ? "" : URLDecoder.decode(query.replaceFirst("^user=", ""), "UTF-8");
                JSONArray profiles = data.getJSONObject("profiles").optJSONArray(user);
                send(exchange, 200, (profiles == null ? new JSONArray() : profiles).toString().getBytes("UTF-8"));
            } else if (path.equals("/userinfo")) {
                JSONObject user = sessionUser(exchange.getRequestHeaders().getFirst("Cookie"));
                if (user == null) {
                    send(exchange, 401, "{\"error\":\"no session\"}".getBytes("UTF-8"));
                } else {
                    String base = "http://127.0.0.1:" + server.getAddress().getPort();
                    send(exchange, 200, new JSONObject(user.toString()).put("face", base + user.getString("face")).toString().getBytes("UTF-8"));
                }
            } else if (path.startsWith("/face/") && new File(folder, path.substring(6)).isFile()) {
                send(exchange, 200, Files.readAllBytes(new File(folder, path.substring(6)).toPath()));
            } else {
                send(exchange, 404, new byte[0]);
            }
        } catch (Exception e) {
            send(exchange, 500, String.valueOf(e).getBytes("UTF-8"));
        }
    }

    // The user of the first name=value pair of the cookie that the data file lists as a session.
    private JSONObject sessionUser(String cookie) throws JSONException {
        if (cookie == null)
            return null;
        for (String pair : cookie.split(";")) {
            JSONObject user = data.getJSONObject("sessions").optJSONObject(pair.trim());
            if (user != null)
                return user;
        }
        return null;
    }

    private static void send(HttpExchange exchange, int code, byte[] answer) throws IOException {
        exchange.sendResponseHeaders(code, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }
}
