// Stand-in for the app's backend, which can't be had: a small HTTPS server that
// answers the app's API from data.json and from what earlier requests stored.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendStandIn {
    private static final int PAGE_SIZE = 10;
    private static final long CODE_INTERVAL_MS = 60_000;
    private static final char[] PASSWORD = "standin".toCharArray();
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static BackendStandIn instance;

    private final JsonObject data;
    private final Map<Integer, JsonObject> products = new HashMap<>();
    private final Map<String, List<JsonObject>> categories = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Long> codeTimes = new HashMap<>();
    private final Map<String, Integer> uids = new LinkedHashMap<>();
    private final Set<String> applied = new HashSet<>();
    private final List<Map<String, String>> applications = new ArrayList<>();
    private final Random random = new SecureRandom();

    private BackendStandIn(JsonObject data) {
        this.data = data;
        JsonObject defaults = data.getAsJsonObject("productDefaults");
        for (Map.Entry<String, JsonElement> category : data.getAsJsonObject("categories").entrySet()) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement element : category.getValue().getAsJsonArray()) {
                JsonObject product = element.getAsJsonObject().deepCopy();
                String id = product.get("id").getAsString();
                for (Map.Entry<String, JsonElement> field : defaults.entrySet()) {
                    if (!product.has(field.getKey())) {
                        product.addProperty(field.getKey(), field.getValue().getAsString().replace("{id}", id));
                    }
                }
                products.put(product.get("id").getAsInt(), product);
                list.add(product);
            }
            categories.put(category.getKey(), list);
        }
    }

    public static synchronized BackendStandIn start() {
        if (instance != null) {
            return instance;
        }
        System.setProperty("java.awt.headless", "true");
        try (Reader reader = new InputStreamReader(
                new FileInputStream(System.getProperty("standin.data", "stubs/server/data.json")),
                StandardCharsets.UTF_8)) {
            BackendStandIn standIn = new BackendStandIn(JsonParser.parseReader(reader).getAsJsonObject());
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/standin.p12"))) {
                keyStore.load(in, PASSWORD);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(keyStore, PASSWORD);
            SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.setExecutor(Executors.newFixedThreadPool(4, r -> {
                Thread thread = new Thread(r, "standin");
                thread.setDaemon(true);
                return thread;
            }));
            server.createContext("/", standIn::handle);
            server.start();
            instance = standIn;
            return standIn;
        } catch (IOException | java.security.GeneralSecurityException e) {
            throw new IllegalStateException("backend stand-in failed to start", e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Backend stand-in listening on https://127.0.0.1:443/");
        Thread.currentThread().join();
    }

    /** The last code made for this mobile (the SMS gateway is a device, so it is only logged), or null. */
    public synchronized String codeFor(String mobile) {
        return codes.get(mobile);
    }

    public synchronized List<Map<String, String>> applications() {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> application : applications) {
            copy.add(new LinkedHashMap<>(application));
        }
        return copy;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith(".png")) {
                send(exchange, "image/png", png(path));
                return;
            }
            Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
            Map<String, String> form = "POST".equals(exchange.getRequestMethod())
                    ? parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                    : Map.of();
            JsonObject reply = route(path.replaceAll("/+$", ""), query, form);
            if (reply == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                send(exchange, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private JsonObject route(String path, Map<String, String> query, Map<String, String> form) {
        String[] parts = path.split("/");
        boolean qtbk = "qtbk".equals(query.get("form"));
        if (path.equals("/api/shuing")) {
            return qtbk ? ok(data.get("banners")) : error(403);
        } else if (path.equals("/api/shuing/menulist")) {
            return qtbk ? ok(data.get("menu")) : error(403);
        } else if (path.matches("/api/product/index/pid/[^/]+/page/\\d+")) {
            return qtbk ? page(parts[5], Integer.parseInt(parts[7])) : error(403);
        } else if (path.matches("/api/product/details/id/\\d+")) {
            JsonObject product = products.get(Integer.parseInt(parts[5]));
            if (product == null) {
                return error(400);
            }
            JsonArray list = new JsonArray();
            list.add(product);
            return ok(list);
        } else if (path.startsWith("/api/product/abouts")) {
            return ok(data.get("about"));
        } else if (path.equals("/api/shuing/platform")) {
            List<String> lines = new ArrayList<>();
            for (JsonElement element : data.getAsJsonArray("platform")) {
                JsonObject entry = element.getAsJsonObject();
                lines.add(entry.get("value").getAsString() + ":" + entry.get("key").getAsString());
            }
            JsonObject extra = new JsonObject();
            extra.addProperty("extra", String.join("\r\n", lines));
            return ok(extra);
        } else if (path.equals("/api/user/getcode")) {
            return getCode(form);
        } else if (path.equals("/api/user/register")) {
            return register(form);
        } else if (path.equals("/api/user/apption")) {
            return apply(form);
        }
        return null;
    }

    private JsonObject page(String pid, int page) {
        List<JsonObject> list = categories.getOrDefault(pid, List.of());
        int from = (page - 1) * PAGE_SIZE;
        if (page < 1 || from >= list.size()) {
            return error(400);
        }
        JsonArray rows = new JsonArray();
        for (JsonObject product : list.subList(from, Math.min(from + PAGE_SIZE, list.size()))) {
            JsonObject row = new JsonObject();
            for (String key : new String[] {"id", "loaname", "loanrate", "scope", "upload"}) {
                row.add(key, product.get(key));
            }
            rows.add(row);
        }
        return ok(rows);
    }

    private synchronized JsonObject getCode(Map<String, String> form) {
        String mobile = form.get("mobile");
        if (mobile == null || mobile.isEmpty() || form.getOrDefault("regcode", "").isEmpty()) {
            return error(403);
        }
        long now = System.currentTimeMillis();
        Long last = codeTimes.get(mobile);
        if (last != null && now - last < CODE_INTERVAL_MS) {
            return error(40003);
        }
        String code = String.valueOf(1000 + random.nextInt(9000));
        codes.put(mobile, code);
        codeTimes.put(mobile, now);
        System.out.println("Backend stand-in: SMS code for " + mobile + " is " + code);
        return ok(new JsonArray());
    }

    private synchronized JsonObject register(Map<String, String> form) {
        if (!form.keySet().containsAll(List.of("mobile", "regcode", "code", "form"))) {
            return error(403);
        }
        String mobile = form.get("mobile");
        String code = codes.get(mobile);
        if (code == null || !code.equals(form.get("code"))) {
            return error(40001);
        }
        JsonObject result = new JsonObject();
        result.addProperty("uid", uids.computeIfAbsent(mobile, m -> uids.size() + 1));
        return ok(result);
    }

    private synchronized JsonObject apply(Map<String, String> form) {
        List<String> fields = List.of("uid", "pid", "mobile", "loaname", "aumont", "loanlimit", "loantime", "form");
        if (!form.keySet().containsAll(fields)) {
            return error(403);
        }
        if (!applied.add(form.get("uid") + "/" + form.get("pid"))) {
            return error(40001);
        }
        applications.add(new LinkedHashMap<>(form));
        return ok(new JsonArray());
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 200);
        reply.add("data", data);
        return reply;
    }

    private static JsonObject error(int status) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.add("data", new JsonArray());
        return reply;
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return fields;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    private static byte[] png(String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(path.substring(path.lastIndexOf('/') + 1).hashCode() & 0xffffff));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
    }
}
