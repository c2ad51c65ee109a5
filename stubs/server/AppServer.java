// Stand-in for the app's server, which can't be had here: it answers WebService's login, getMyCoins
// and setPurchasedFromAdvert on this machine from the users and settings in users.txt beside it,
// keeping the coins in memory while it runs.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppServer implements HttpHandler {
    private final List<String[]> mUsers = new ArrayList<>();
    private String mSettings;
    private final HttpServer mServer;

    public AppServer(int port) throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/server/users.txt"))) {
            if (line.startsWith("{"))
                mSettings = line;
            else if (!line.startsWith("#"))
                mUsers.add(line.split(" "));
        }
        mServer = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        mServer.createContext("/", this);
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), "UTF-8").split("&")) {
            String[] field = pair.split("=", 2);
            if (field.length == 2)
                fields.put(field[0], URLDecoder.decode(field[1], "UTF-8"));
        }
        String action = exchange.getRequestURI().getPath().substring(1);
        // getMyCoins names the user by id, the others by name.
        int key = action.equals("getMyCoins") ? 0 : 1;
        String wanted = fields.get(key == 0 ? "user_id" : "user_name");
        String[] user = null;
        for (String[] each : mUsers)
            if (each[key].equals(wanted))
                user = each;

        String reply;
        int status = HttpURLConnection.HTTP_OK;
        if (user == null) {
            status = HttpURLConnection.HTTP_NOT_FOUND;
            reply = "Unknown user: " + wanted;
        } else if (action.equals("login")) {
            reply = "{\"user\":{\"user_id\":\"" + user[0] + "\",\"user_name\":\"" + user[1] + "\",\"user_coins\":" + user[2]
                    + "},\"settings\":" + mSettings + "}";
        } else if (action.equals("getMyCoins")) {
            reply = "{\"is_active\":\"" + user[3] + "\",\"coins\":" + user[2] + "}";
        } else if (action.equals("setPurchasedFromAdvert")) {
            user[2] = String.valueOf(Integer.parseInt(user[2]) + Integer.parseInt(fields.get("reward")));
            reply = "{\"coins\":" + user[2] + "}";
        } else {
            status = HttpURLConnection.HTTP_NOT_FOUND;
            reply = "Unknown action: " + action;
        }
        byte[] body = reply.getBytes("UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
