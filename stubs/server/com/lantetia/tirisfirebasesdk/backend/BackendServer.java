// Stand-in for the SDK's own backend (init, login, orders, event upload), on the JDK's HTTP server.
package com.lantetia.tirisfirebasesdk.backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Every POST body is {"data":{..}}; every answer is {"code":0,"msg":"..","data":{..}} with HTTP 200,
 * a refusal having a code other than 0.
 */
public class BackendServer {
    public static final int MISSING_FIELD = 10400;
    public static final int BAD_SESSION = 10401;
    public static final int ALREADY_VERIFIED = 20401;
    public static final int PRODUCT_MISMATCH = 20402;
    public static final int UNKNOWN_ORDER = 20404;

    private final Gson gson = new Gson();
    private final Properties settings;
    private final HttpServer server;
    private final AtomicInteger nextUser = new AtomicInteger(1);
    // Firebase user_id -> user_data_id
    private final Map<String, String> users = new ConcurrentHashMap<>();
    // session -> user_data_id
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    // order_ser -> product_id, product_price, user, verified
    private final Map<String, Map<String, Object>> orders = new ConcurrentHashMap<>();
    private final List<Map<String, Object>> events = Collections.synchronizedList(new ArrayList<>());

    public BackendServer(int port, Properties settings) throws IOException {
        this.settings = settings;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/sdk/init", ex -> post(ex, this::init));
        server.createContext("/sdk/login", ex -> post(ex, this::login));
        server.createContext("/sdk/data", ex -> post(ex, this::data));
        server.createContext("/order/submit", ex -> post(ex, this::submit));
        server.createContext("/order/verify", ex -> post(ex, this::verify));
        server.createContext("/order/price", ex -> post(ex, this::price));
        server.createContext("/pay/view", this::payView);
        server.createContext("/pay/return", this::payReturn);
    }

    public static Properties loadSettings(String path) throws IOException {
        Properties p = new Properties();
        try (Reader r = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
            p.load(r);
        }
        return p;
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The "data" objects received at sdk/data, in order. */
    public List<Map<String, Object>> events() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    /** Stored orders by order_ser: product_id, product_price, user, verified. */
    public Map<String, Map<String, Object>> orders() {
        return orders;
    }

    private interface Endpoint {
        Map<String, Object> answer(Map<String, Object> data);
    }

    private void post(HttpExchange ex, Endpoint endpoint) throws IOException {
        Map<String, Object> answer;
        try (InputStream in = ex.getRequestBody()) {
            Map body = gson.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), Map.class);
            Object data = body == null ? null : body.get("data");
            answer = data instanceof Map ? endpoint.answer((Map<String, Object>) data) : refuse(MISSING_FIELD, "missing data");
        } catch (RuntimeException e) {
            answer = refuse(MISSING_FIELD, "bad request: " + e.getMessage());
        }
        send(ex, "application/json;charset=UTF-8", gson.toJson(answer));
    }

    private Map<String, Object> init(Map<String, Object> data) {
        String absent = missing(data, "project_id", "app_id");
        if (absent != null) return refuse(MISSING_FIELD, "missing " + absent);
        Map<String, Object> out = new HashMap<>();
        out.put("pay_style", Integer.parseInt(settings.getProperty("pay_style", "1").trim()));
        out.put("is_log", Boolean.parseBoolean(settings.getProperty("is_log", "true").trim()));
        out.put("lv_limit", settings.getProperty("lv_limit", ""));
        out.put("request_country", settings.getProperty("request_country", ""));
        out.put("payview", getBaseUrl() + "pay/view");
        out.put("return_url", getBaseUrl() + "pay/return");
        return ok("init", out);
    }

    private Map<String, Object> login(Map<String, Object> data) {
        String absent = missing(data, "IDToken", "user_id");
        if (absent != null) return refuse(MISSING_FIELD, "missing " + absent);
        String userDataId = users.computeIfAbsent(str(data, "user_id"), k -> String.valueOf(nextUser.getAndIncrement()));
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, userDataId);
        Map<String, Object> out = new HashMap<>();
        out.put("user_data_id", userDataId);
        out.put("session", session);
        return ok("login", out);
    }

    private Map<String, Object> submit(Map<String, Object> data) {
        Map<String, Object> refusal = checkSession(data);
        if (refusal != null) return refusal;
        String absent = missing(data, "product_id", "product_price");
        if (absent != null) return refuse(MISSING_FIELD, "missing " + absent);
        String orderSer = UUID.randomUUID().toString().replace("-", "");
        Map<String, Object> order = new ConcurrentHashMap<>();
        order.put("product_id", str(data, "product_id"));
        order.put("product_price", data.get("product_price"));
        order.put("user", str(data, "user_id"));
        order.put("verified", false);
        orders.put(orderSer, order);
        Map<String, Object> out = new HashMap<>();
        out.put("order_ser", orderSer);
        return ok("order submitted", out);
    }

    private Map<String, Object> verify(Map<String, Object> data) {
        Map<String, Object> refusal = checkSession(data);
        if (refusal != null) return refusal;
        String orderId = str(data, "order_id");
        Map<String, Object> order = orderId == null ? null : orders.get(orderId);
        if (order == null) return refuse(UNKNOWN_ORDER, "unknown order");
        if (Boolean.TRUE.equals(order.get("verified"))) return refuse(ALREADY_VERIFIED, "order already verified");
        if (missing(data, "receipt_data") != null) return refuse(MISSING_FIELD, "missing receipt_data");
        Map receipt = gson.fromJson(str(data, "receipt_data"), Map.class);
        Object original = receipt == null ? null : receipt.get("mOriginalJson");
        Map purchase = original == null ? null : gson.fromJson(original.toString(), Map.class);
        Object productId = purchase == null ? null : purchase.get("productId");
        if (!order.get("product_id").equals(productId)) return refuse(PRODUCT_MISMATCH, "product does not match the order");
        order.put("verified", true);
        Map<String, Object> out = new HashMap<>();
        out.put("order_id", orderId);
        out.put("product_id", productId);
        return ok("order verified", out);
    }

    private Map<String, Object> price(Map<String, Object> data) {
        String orderId = str(data, "order_id");
        Map<String, Object> order = orderId == null ? null : orders.get(orderId);
        if (order == null) return refuse(UNKNOWN_ORDER, "unknown order");
        Map<String, Object> out = new HashMap<>();
        out.put("product_price", order.get("product_price"));
        return ok("price", out);
    }

    private Map<String, Object> data(Map<String, Object> data) {
        events.add(data);
        Object source = data.get("source");
        Object action = source instanceof Map ? ((Map) source).get("ActionType") : null;
        System.out.println("sdk/data " + data.get("doc_type") + " " + action);
        Map<String, Object> out = new HashMap<>();
        out.put("count", events.size());
        return ok("event kept", out);
    }

    /** The session must have been given at login to the user whose user_data_id is in user_id. */
    private Map<String, Object> checkSession(Map<String, Object> data) {
        String session = str(data, "session");
        String owner = session == null ? null : sessions.get(session);
        if (owner == null || !owner.equals(str(data, "user_id"))) return refuse(BAD_SESSION, "invalid session");
        return null;
    }

    private void payView(HttpExchange ex) throws IOException {
        String shown = "";
        String query = ex.getRequestURI().getRawQuery();
        for (String part : query == null ? new String[0] : query.split("&")) {
            if (!part.startsWith("data=")) continue;
            try {
                String b64 = URLDecoder.decode(part.substring(5).replace("+", "%2B"), StandardCharsets.UTF_8);
                shown = new String(Base64.getMimeDecoder().decode(b64), StandardCharsets.UTF_8);
            } catch (RuntimeException e) {
                shown = part.substring(5);
            }
        }
        send(ex, "text/html;charset=UTF-8", "<html><body><h3>Pay</h3><pre>" + escape(shown) + "</pre>"
                + "<button onclick=\"android.CallOriginalPay()\">Google Play</button>"
                + "<button onclick=\"android.ClosePayView()\">Close</button></body></html>");
    }

    private void payReturn(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getQuery();
        send(ex, "text/html;charset=UTF-8", "<html><body><h3>Payment returned</h3><pre>"
                + escape(query == null ? "" : query) + "</pre></body></html>");
    }

    private void send(HttpExchange ex, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String str(Map<String, Object> data, String key) {
        Object v = data.get(key);
        return v == null || v.toString().isEmpty() ? null : v.toString();
    }

    private static String missing(Map<String, Object> data, String... keys) {
        for (String key : keys) {
            if (str(data, key) == null) return key;
        }
        return null;
    }

    private static Map<String, Object> ok(String msg, Map<String, Object> data) {
        Map<String, Object> out = new HashMap<>();
        out.put("code", 0);
        out.put("msg", msg);
        out.put("data", data);
        return out;
    }

    private static Map<String, Object> refuse(int code, String msg) {
        Map<String, Object> out = new HashMap<>();
        out.put("code", code);
        out.put("msg", msg);
        return out;
    }

    /** args[0] port (default 8080), args[1] settings file (default stubs/server/backend.properties). */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String path = args.length > 1 ? args[1] : "stubs/server/backend.properties";
        BackendServer server = new BackendServer(port, loadSettings(path));
        server.start();
        System.out.println("Backend stand-in at " + server.getBaseUrl() + " (settings " + path + ")");
        Thread.currentThread().join();
    }
}
