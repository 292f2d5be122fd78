/*
 * Stand-in for the app's API and web server: a small HTTP server on 127.0.0.1 that keeps users and
 * devices in memory and does the server's work for the calls the app makes. Tests and runs start it
 * in-process; `main` starts it alone with the users given on the command line.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public class ApiStubServer {

    /** A user account as the server keeps it. */
    public static class User {
        public final int id;
        public final String role;
        public final String username;
        public final String email;
        public final String password;
        public double catnip;
        public final String token = UUID.randomUUID().toString().replace("-", "");
        final String createdAt = isoNow();

        User(int id, String role, String username, String email, String password, double catnip) {
            this.id = id;
            this.role = role;
            this.username = username;
            this.email = email;
            this.password = password;
            this.catnip = catnip;
        }

        JSONObject toJson() throws JSONException {
            return new JSONObject().put("id", id).put("username", username).put("email", email)
                    .put("role", role).put("catnip", catnip).put("created_at", createdAt);
        }
    }

    /** A request failure answered with {"status","message"}. */
    static class Refusal extends Exception {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final HttpServer server;
    private final List<User> users = new ArrayList<>();
    public final List<JSONObject> devices = new ArrayList<>();
    /** Topics as the API answers them, newest last; "owner_id" links each to its student. */
    public final List<JSONObject> topics = new ArrayList<>();

    public ApiStubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized User addUser(String role, String username, String email, String password,
                                     double catnip) {
        User user = new User(users.size() + 1, role, username, email, password, catnip);
        users.add(user);
        return user;
    }

    /** Stores a topic of the student in the given state ("waiting", "corrected", ...). */
    public synchronized JSONObject addTopic(User owner, String content, String comment, double cost,
                                            String state) throws JSONException {
        JSONObject topic = new JSONObject().put("id", String.valueOf(topics.size() + 1))
                .put("owner_id", owner.id).put("content", content).put("comment", comment)
                .put("cost", cost).put("state", state).put("created_at", isoNow())
                .put("updated_at", isoNow()).put("corrected_texts", new JSONArray());
        topics.add(topic);
        return topic;
    }

    /** A stored topic as the API answers it, with its owner. */
    JSONObject topicJson(JSONObject topic) throws JSONException {
        User owner = userById(topic.getInt("owner_id"));
        return new JSONObject(topic.toString()).put("owner",
                new JSONObject().put("id", owner.id).put("username", owner.username).put("role", owner.role));
    }

    User userById(int id) {
        return users.get(id - 1);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            body = route(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), exchange);
        } catch (Refusal refusal) {
            status = refusal.status;
            body = error(refusal.status, refusal.getMessage());
        } catch (JSONException e) {
            status = 400;
            body = error(400, "Bad request: " + e.getMessage());
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String route(String method, String path, HttpExchange exchange)
            throws Refusal, JSONException, IOException {
        String route = method + " " + path;
        if (route.equals("GET /me")) {
            return signedIn(exchange).toJson().toString();
        }
        if (route.equals("POST /devices")) {
            User user = signedIn(exchange);
            JSONObject device = new JSONObject(readBody(exchange)).getJSONObject("device");
            device.put("owner_id", user.id);
            devices.add(device);
            return new JSONObject().put("enable", true).toString();
        }
        if (route.equals("GET /topics")) {
            return listTopics(signedIn(exchange), parseForm(exchange.getRequestURI().getRawQuery()));
        }
        if (route.equals("POST /topics")) {
            return createTopic(signedIn(exchange), new JSONObject(readBody(exchange)).getJSONObject("topic"));
        }
        throw new Refusal(404, "No route for " + route);
    }

    /**
     * A student's own topics, or for a tutor the topics waiting for one, newest first, one page of
     * them; paging.offset is where this page starts (the app asks for offset + 5 next).
     */
    private String listTopics(User user, Map<String, String> query) throws JSONException {
        List<JSONObject> matching = new ArrayList<>();
        for (int i = topics.size() - 1; i >= 0; i--) {
            JSONObject topic = topics.get(i);
            String state = topic.getString("state");
            if (user.role.equals("student") ? topic.getInt("owner_id") == user.id
                    : state.equals("waiting") || state.equals("reopened")) {
                matching.add(topic);
            }
        }
        int offset = Math.min(Integer.parseInt(query.getOrDefault("offset", "0")), matching.size());
        int end = Math.min(offset + Integer.parseInt(query.getOrDefault("limit", "5")), matching.size());
        JSONArray page = new JSONArray();
        for (JSONObject topic : matching.subList(offset, end)) {
            page.put(topicJson(topic));
        }
        return new JSONObject().put("topics", page).put("paging",
                new JSONObject().put("totalCount", matching.size()).put("offset", offset)).toString();
    }

    /**
     * Stores the student's text with its comment and the purpose and tone (1-based, as the app
     * reads them back), charges its cost and answers the topic. The app's "advanced_options" comes
     * as a map's text, so only the top-level purpose and tone are kept.
     */
    private String createTopic(User user, JSONObject body) throws Refusal, JSONException {
        JSONObject text = body.getJSONArray("original_texts").getJSONObject(0);
        String content = text.getString("content");
        double cost = costOf(content.length());
        if (user.catnip < cost) {
            throw new Refusal(422, "Not enough catnips: this chat costs " + (int) cost);
        }
        user.catnip -= cost;
        JSONObject topic = addTopic(user, content, text.optString("comment", ""), cost, "waiting");
        for (String option : new String[]{"purpose", "tone"}) {
            if (body.has(option)) {
                topic.put(option, body.getInt(option));
            }
        }
        return topicJson(topic).toString();
    }

    /** One catnip, one more for each full 70 letters, five at most (the app's own rule). */
    static int costOf(int letters) {
        return letters > 0 ? Math.min(5, letters / 70 + 1) : 0;
    }

    private User signedIn(HttpExchange exchange) throws Refusal {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        String token = header == null ? "" : header.replaceFirst("^Bearer ", "");
        for (User user : users) {
            if (user.token.equals(token)) {
                return user;
            }
        }
        throw new Refusal(401, "The access token is invalid");
    }

    static String readBody(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(buffer);
        }
        return buffer.toString(StandardCharsets.UTF_8);
    }

    /** Fields of a url-encoded form body or query string. */
    static Map<String, String> parseForm(String form) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : form == null ? new String[0] : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static String error(int status, String message) {
        try {
            return new JSONObject().put("status", status).put("message", message).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static String isoNow() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /**
     * Usage: ApiStubServer PORT ROLE:NAME:EMAIL:PASSWORD[:CATNIP] ... — prints each user's token.
     */
    public static void main(String[] args) throws IOException {
        ApiStubServer stub = new ApiStubServer(Integer.parseInt(args[0]));
        for (int i = 1; i < args.length; i++) {
            String[] f = args[i].split(":");
            User user = stub.addUser(f[0], f[1], f[2], f[3], f.length > 4 ? Double.parseDouble(f[4]) : 0);
            System.out.println(user.role + " " + user.email + " token " + user.token);
        }
        System.out.println("Stub server on " + stub.url());
    }
}
