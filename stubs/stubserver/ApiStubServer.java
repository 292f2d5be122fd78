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
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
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
    /** Developer payloads issued by POST /payments/: payload to user id; consumed ones are dropped. */
    private final Map<String, Integer> payloads = new HashMap<>();
    /** Coupon codes and the catnips each credits; redeemed holds "code:userId" once used. */
    private final Map<String, Double> coupons = new HashMap<>();
    private final Set<String> redeemed = new HashSet<>();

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

    /** Makes a coupon code that credits its catnips to each user who enrols it, once. */
    public synchronized void addCoupon(String code, double catnip) {
        coupons.put(code, catnip);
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
            if (body == null) {
                return; // the route answered itself (web pages)
            }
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
        releaseExpiredLocks();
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
        if (route.startsWith("POST /payments/")) {
            return payment(path, signedIn(exchange), exchange);
        }
        if (route.equals("POST /users/auth/facebook_access_token/callback")) {
            return providerLogin("facebook", parseForm(readBody(exchange)).get("access_token"));
        }
        if (route.equals("POST /users/auth/google_oauth2/callback")) {
            return providerLogin("google", parseForm(readBody(exchange)).get("code"));
        }
        if (path.equals("/oauth/authorize") || path.equals("/users/join_app")) {
            webSignIn(exchange, path.equals("/users/join_app"));
            return null;
        }
        if (method.equals("PUT") && path.matches("/(original_texts/[^/]+/cancel|corrected_texts/[^/]+/(accept|reopen))")) {
            return closeTopic(signedIn(exchange), path.split("/"), readBody(exchange));
        }
        if (route.equals("POST /coupons/enroll")) {
            return enrollCoupon(signedIn(exchange), parseForm(readBody(exchange)).get("code"));
        }
        if (path.startsWith("/original_texts/")) {
            return tutorAction(method, path.split("/"), exchange);
        }
        if (route.equals("POST /topics")) {
            return createTopic(signedIn(exchange), new JSONObject(readBody(exchange)).getJSONObject("topic"));
        }
        throw new Refusal(404, "No route for " + route);
    }

    /** Which account each provider token ("provider:token") signs in. */
    private final Map<String, User> providerAccounts = new HashMap<>();

    /** Records that the provider's token (a Facebook token, a Google code) belongs to the user. */
    public synchronized void linkProvider(String provider, String token, User user) {
        providerAccounts.put(provider + ":" + token, user);
    }

    /** Signs in the account the provider token belongs to; an unknown token makes a new student. */
    private String providerLogin(String provider, String token) throws Refusal, JSONException {
        if (token == null || token.isEmpty()) {
            throw new Refusal(401, "The " + provider + " sign-in brought no token");
        }
        // A Google token names the device account it was issued for (GoogleAuthUtil's stand-in), as
        // the provider tells a real server: that account, or the user with its email, signs in.
        String account = provider.equals("google") ? token.replaceFirst("^ya29\\.[0-9a-f]+\\.", "") : token;
        User user = providerAccounts.get(provider + ":" + account);
        if (user == null && provider.equals("google")) {
            user = users.stream().filter(u -> account.equalsIgnoreCase(u.email)).findFirst().orElse(null);
        }
        if (user == null) {
            user = addUser("student", provider + " user " + (users.size() + 1), null, null, 0);
            linkProvider(provider, account, user);
        }
        return new JSONObject().put("access_token", user.token).toString();
    }

    /**
     * The OAuth sign-in page (email, password) or the join page (name, email, password): GET shows
     * the form, carrying the query's fields; a good POST redirects to redirect_uri with
     * #access_token=..., a bad one shows the form again with the error.
     */
    private void webSignIn(HttpExchange exchange, boolean join) throws Refusal, IOException {
        boolean post = exchange.getRequestMethod().equals("POST");
        Map<String, String> fields = parseForm(post ? readBody(exchange) : exchange.getRequestURI().getRawQuery());
        String redirect = fields.get("redirect_uri");
        if (redirect == null || !"token".equals(fields.get("response_type"))) {
            throw new Refusal(400, "redirect_uri and response_type=token are required");
        }
        String email = fields.getOrDefault("email", "").trim();
        String password = fields.getOrDefault("password", "");
        String error = null;
        User user = null;
        if (post && join) {
            if (email.isEmpty() || password.isEmpty()) {
                error = "Email and password are required.";
            } else if (users.stream().anyMatch(u -> email.equalsIgnoreCase(u.email))) {
                error = "Email has already been taken.";
            } else {
                user = addUser("student", fields.getOrDefault("username", ""), email, password, 0);
            }
        } else if (post) {
            user = users.stream().filter(u -> email.equalsIgnoreCase(u.email) && password.equals(u.password))
                    .findFirst().orElse(null);
            error = user == null ? "Invalid email or password." : null;
        }
        if (user != null) {
            exchange.getResponseHeaders().set("Location", redirect + "#access_token=" + user.token + "&token_type=bearer");
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
            return;
        }
        StringBuilder page = new StringBuilder("<html><body><form method=\"post\" action=\"")
                .append(exchange.getRequestURI().getPath()).append("\">\n");
        if (error != null) {
            page.append("<p class=\"error\">").append(html(error)).append("</p>\n");
        }
        for (String name : new String[]{"role", "client_id", "response_type", "redirect_uri", "scope"}) {
            page.append("<input type=\"hidden\" name=\"").append(name).append("\" value=\"")
                    .append(html(fields.getOrDefault(name, ""))).append("\">\n");
        }
        if (join) {
            page.append("<input name=\"username\" value=\"").append(html(fields.getOrDefault("username", ""))).append("\">\n");
        }
        page.append("<input name=\"email\" type=\"email\" value=\"").append(html(email)).append("\">\n")
                .append("<input name=\"password\" type=\"password\">\n<button>")
                .append(join ? "Join" : "Sign in").append("</button></form></body></html>\n");
        byte[] bytes = page.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Seconds a tutor's lock on a topic lasts; the tutor list and the lock answer give it as expires_in. */
    public static final int LOCK_SECONDS = 1800;
    private int correctionCount;

    /**
     * A tutor's PUT /original_texts/{id}/lock, /unlock, /decline and POST .../corrected_texts. Each
     * answers the topic.
     */
    private String tutorAction(String method, String[] parts, HttpExchange exchange)
            throws Refusal, JSONException, IOException {
        User tutor = signedIn(exchange);
        if (!tutor.role.equals("tutor")) {
            throw new Refusal(403, "Only tutors can correct chats");
        }
        String action = parts.length == 4 ? method + " " + parts[3] : "";
        JSONObject topic = null;
        for (JSONObject t : topics) {
            topic = t.getString("id").equals(parts[2]) ? t : topic;
        }
        if (topic == null || !action.matches("PUT (lock|unlock|decline)|POST corrected_texts")) {
            throw new Refusal(404, "No such chat");
        }
        String state = topic.getString("state");
        boolean mine = state.equals("correcting") && topic.optInt("locked_by") == tutor.id;
        boolean open = state.equals("waiting") || state.equals("reopened");
        if (state.equals("correcting") && !mine) {
            throw new Refusal(409, "Another tutor is correcting this chat");
        }
        if (action.equals("PUT lock") && (open || mine)) {
            topic.put("state", "correcting").put("locked_by", tutor.id).put("expires_in", LOCK_SECONDS)
                    .put("locked_until", System.currentTimeMillis() + LOCK_SECONDS * 1000L);
        } else if (action.equals("PUT unlock") && mine) {
            release(topic);
        } else if (action.equals("PUT decline") && (open || mine)) {
            release(topic);
            topic.put("state", "declined");
            userById(topic.getInt("owner_id")).catnip += topic.getDouble("cost");
        } else if (action.equals("POST corrected_texts") && mine) {
            JSONObject sent = new JSONObject(readBody(exchange)).getJSONObject("corrected_text");
            boolean perfect = sent.optBoolean("perfect");
            if (!sent.has("content") && !perfect) {
                throw new Refusal(422, "The correction is empty");
            }
            topic.getJSONArray("corrected_texts").put(new JSONObject().put("id", String.valueOf(++correctionCount))
                    .put("state", "corrected").put("perfect", perfect)
                    .put("content", sent.optString("content", topic.getString("content")))
                    .put("comment", sent.opt("comment")).put("rating", 0)
                    .put("created_at", isoNow()).put("updated_at", isoNow())
                    .put("user", new JSONObject().put("id", tutor.id).put("username", tutor.username)
                            .put("role", tutor.role)));
            release(topic);
            topic.put("state", "corrected").put("updated_at", isoNow());
            tutor.catnip += topic.getDouble("cost");
        } else {
            throw new Refusal(422, "This chat is " + state);
        }
        return topicJson(topic).toString();
    }

    private void releaseExpiredLocks() throws JSONException {
        for (JSONObject topic : topics) {
            if (topic.has("locked_until") && topic.getLong("locked_until") < System.currentTimeMillis()) {
                release(topic);
            }
        }
    }

    /** Ends a topic's lock: it waits again, as reopened if it had been corrected before. */
    private void release(JSONObject topic) throws JSONException {
        topic.remove("locked_by");
        topic.remove("locked_until");
        topic.remove("expires_in");
        topic.put("state", topic.getJSONArray("corrected_texts").length() > 0 ? "reopened" : "waiting");
    }

    /**
     * A student's own topics, newest first, or for a tutor the topics waiting for one (with the time
     * a lock on each lasts), oldest first; one page of them; paging.offset is where this page starts.
     */
    private String listTopics(User user, Map<String, String> query) throws JSONException {
        List<JSONObject> matching = new ArrayList<>();
        for (int i = 0; i < topics.size(); i++) {
            JSONObject topic = topics.get(user.role.equals("student") ? topics.size() - 1 - i : i);
            String state = topic.getString("state");
            if (state.equals("canceled")) continue;
            if (user.role.equals("student") ? topic.getInt("owner_id") == user.id
                    : state.equals("waiting") || state.equals("reopened")) {
                matching.add(topic);
            }
        }
        int offset = Math.min(Integer.parseInt(query.getOrDefault("offset", "0")), matching.size());
        int end = Math.min(offset + Integer.parseInt(query.getOrDefault("limit", "5")), matching.size());
        JSONArray page = new JSONArray();
        for (JSONObject topic : matching.subList(offset, end)) {
            page.put(user.role.equals("student") ? topicJson(topic) : topicJson(topic).put("expires_in", LOCK_SECONDS));
        }
        return new JSONObject().put("topics", page).put("paging",
                new JSONObject().put("totalCount", matching.size()).put("offset", offset)).toString();
    }

    /** Catnips each store product credits, by Play product id or Naver product code. */
    private static final Map<String, Integer> CATNIPS = new HashMap<>();

    static {
        String[] products = {"100010:10", "100050:50", "100100:100", "100200:200", "200110:110",
                "200995:95", "200996:96", "200997:97", "200998:98"};
        for (String product : products) {
            String[] f = product.split(":");
            CATNIPS.put("com.solritia.app.solritia.catnip_" + f[0], Integer.valueOf(f[1]));
        }
        CATNIPS.put("1000017334", 10);
        CATNIPS.put("1000017347", 50);
        CATNIPS.put("1000017348", 100);
        CATNIPS.put("1000017349", 200);
    }

    /**
     * POST /payments/ issues a developer payload; /payments/verify checks one was issued to the
     * user and not used yet; /payments/consume then credits the receipt's product to the user once.
     */
    private String payment(String path, User user, HttpExchange exchange)
            throws Refusal, JSONException, IOException {
        if (path.equals("/payments/")) {
            String payload = UUID.randomUUID().toString();
            payloads.put(payload, user.id);
            return new JSONObject().put("developer_payload", payload).toString();
        }
        String step = path.substring("/payments/".length());
        if (!step.equals("verify") && !step.equals("consume")) {
            throw new Refusal(404, "No route for POST " + path);
        }
        JSONObject purchase = new JSONObject(readBody(exchange)).getJSONObject(step);
        String payload = purchase.getString("developer_payload");
        if (!Integer.valueOf(user.id).equals(payloads.get(payload))) {
            throw new Refusal(403, "The payment was not issued or was already used");
        }
        if (step.equals("consume")) {
            JSONObject receipt = new JSONObject(purchase.getString("receipt"));
            Integer catnips = CATNIPS.get(receipt.optString("productId", receipt.optString("productCode")));
            if (catnips == null) {
                throw new Refusal(400, "Unknown product");
            }
            payloads.remove(payload);
            user.catnip += catnips;
        }
        return user.toJson().toString();
    }

    /**
     * The student's own topic: PUT /original_texts/{id}/cancel cancels a waiting one and returns its
     * cost; PUT /corrected_texts/{id}/accept stores the score and feedback on that correction and
     * accepts a corrected one; PUT /corrected_texts/{id}/reopen reopens a corrected one for tutors.
     */
    private String closeTopic(User user, String[] path, String body) throws Refusal, JSONException {
        String id = path[2], action = path[3];
        JSONObject topic = null, correction = null;
        for (JSONObject t : topics) {
            JSONArray corrections = t.getJSONArray("corrected_texts");
            for (int i = 0; i < corrections.length(); i++) {
                if (!action.equals("cancel") && corrections.getJSONObject(i).optString("id").equals(id)) {
                    topic = t;
                    correction = corrections.getJSONObject(i);
                }
            }
            if (action.equals("cancel") && t.getString("id").equals(id)) topic = t;
        }
        if (topic == null || topic.getInt("owner_id") != user.id) {
            throw new Refusal(404, "No such " + path[1].replace('_', ' '));
        }
        String state = topic.getString("state");
        if (!state.equals(action.equals("cancel") ? "waiting" : "corrected")) {
            throw new Refusal(422, "The topic is " + state + ", it cannot be " + action + "ed");
        }
        if (action.equals("cancel")) {
            user.catnip += topic.getDouble("cost");
            topic.put("state", "canceled");
        } else if (action.equals("accept")) {
            JSONObject accept = new JSONObject(body).getJSONObject("accept");
            int score = accept.getInt("score");
            if (score < 1 || score > 5) throw new Refusal(422, "The score must be 1 to 5 stars");
            correction.put("rating", score).put("feedback", accept.opt("feedback"));
            topic.put("state", "accepted");
        } else {
            topic.put("state", "reopened");
        }
        return topicJson(topic.put("updated_at", isoNow())).toString();
    }

    /** Credits a known coupon's catnips to the user once; unknown or used codes are refused. */
    private String enrollCoupon(User user, String code) throws Refusal, JSONException {
        Double catnip = code == null ? null : coupons.get(code);
        if (catnip == null) {
            throw new Refusal(404, "Unknown coupon code");
        }
        if (!redeemed.add(code + ":" + user.id)) {
            throw new Refusal(422, "This coupon was already used");
        }
        user.catnip += catnip;
        return new JSONObject().put("message", "Coupon enrolled: " + catnip + " catnips added")
                .put("catnip", user.catnip).toString();
    }

    /**
     * Stores the student's text with its comment and the purpose and tone (1-based, as the app
     * reads them back) from its "advanced_options" object, charges its cost and answers the topic.
     */
    private String createTopic(User user, JSONObject body) throws Refusal, JSONException {
        JSONObject text = body.getJSONArray("original_texts").getJSONObject(0);
        JSONObject options = body.getJSONObject("advanced_options");
        String content = text.getString("content");
        double cost = costOf(content.length());
        if (user.catnip < cost) {
            throw new Refusal(422, "Not enough catnips: this chat costs " + (int) cost);
        }
        user.catnip -= cost;
        JSONObject topic = addTopic(user, content, text.optString("comment", ""), cost, "waiting");
        for (String option : new String[]{"purpose", "tone"}) {
            if (options.has(option)) {
                topic.put(option, options.getInt(option));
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
     * Usage: ApiStubServer PORT ROLE:NAME:EMAIL:PASSWORD[:CATNIP] ... [coupon:CODE:CATNIP ...] — prints each
     * user's token.
     */
    public static void main(String[] args) throws IOException {
        ApiStubServer stub = new ApiStubServer(Integer.parseInt(args[0]));
        for (int i = 1; i < args.length; i++) {
            String[] f = args[i].split(":");
            if (f[0].equals("coupon")) {
                stub.addCoupon(f[1], Double.parseDouble(f[2]));
                continue;
            }
            User user = stub.addUser(f[0], f[1], f[2], f[3], f.length > 4 ? Double.parseDouble(f[4]) : 0);
            System.out.println(user.role + " " + user.email + " token " + user.token);
        }
        System.out.println("Stub server on " + stub.url());
    }
}
