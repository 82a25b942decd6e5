// Stand-in for the app's store server (the real one can't be had). It keeps everything in
// memory, is seeded from store-data.json (on the classpath) and computes every reply from that
// data and the requests so far. Used by the tests and by the start command.
package storeserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StoreServer {
    /** UrlConstants.parseConfigJson key -> path under /API/, for every endpoint answered here. */
    private static final String[][] ENDPOINTS = {
            {"URL_FOR_GET_STATE_LIST", "GetCountryStates"},
            {"URL_FOR_GET_REGISTARTION", "RegisterCustomer"},
            {"URL_FOR_GET_CATEGORY_LIST", "Getcategory"},
            {"URL_FOR_GET_SUB_CATEGORY_LIST", "GetSubCategoriesbyCategoryId"},
            {"URL_FOR_GET_PRODUCTS", "GetProductsBySubCategoryId"},
            {"URL_FOR_GET_PRODUCTS_DETAILS", "GetProductByProductId"},
            {"URL_FOR_UPDATE_CART_LIST", "UpdatetempcartbyUserId"},
            {"URL_FOR_GET_CART_ITEM", "GetCart"},
            {"URL_FOR_GET_CART_INCREMENT_DECREMENT", "GetIncrementCart"},
            {"URL_FOR_DELETE_CART_ITEM", "DeleteCartProduct"},
            {"URL_FOR_GET_CLEAR_CART", "ClearCart"},
            {"URL_FOR_GET_UPDATE_CART", "UpdateOverallCartByUserId"},
            {"URL_FOR_GET_PROMO_CODE", "GetPromocode"},
            {"URL_FOR_APPLY_PROMO_CODE", "GetCartByPromo"},
            {"URL_FOR_GET_CART_INFO", "GetCartByInfo"},
            {"URL_FOR_GET_PLACE_ORDER", "CompleteBooking"},
            {"URL_FOR_GET_ODER_HISTORY", "GetBookingSummary"},
            {"URL_FOR_GET_ODER_HISTORY_DETAILS", "GetBookingSummaryByBookingId"},
            {"URL_FOR_GET_REPEAT_ORDER", "RepeatOrder"},
            {"URL_FOR_GET_UPLOAD_IMAGE", "UploadImage"},
            {"URL_FOR_GET_VIEW_IMAGE", "GetImagesbyUserId"},
            {"URL_FOR_GET_SHIPPING_ADDRESS", "GetShippingAddresses"},
            {"URL_FOR_GET_INSERT_SHIPPING_ADDRESS", "InsertShippingAddress"},
            {"URL_FOR_GET_UPDATE_SHIPPING_ADDRESS", "UpdateShippingAddress"},
            {"URL_FOR_GET_DELETE_SHIPPING_ADDRESS", "DeleteShippingAddress"},
    };
    private static final String JSON = "application/json; charset=utf-8";
    private static final Pattern IMAGE = Pattern.compile("/images/([\\w-]+\\.png)");
    private static final Pattern UPLOAD = Pattern.compile("/uploads/(\\d+)\\.jpg");
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** One cart or booking line; total = qty x price, offer = total after the promo, tax on offer. */
    static final class Line {
        final JsonObject product;
        final int qty;
        final BigDecimal total, offer, tax;

        Line(JsonObject product, int qty, BigDecimal total, BigDecimal offer, BigDecimal tax) {
            this.product = product; this.qty = qty; this.total = total; this.offer = offer; this.tax = tax;
        }
    }

    static final class Booking {
        String id, user, txn, type, date, time, promo;
        JsonObject address;
        List<Line> lines;
        BigDecimal delivery;
        List<String> images;
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Function<JsonObject, JsonObject>> handlers = new HashMap<>();
    // Seed data
    private final JsonObject seed;
    private final String provider;
    private final BigDecimal deliveryCharge;
    private final Map<String, JsonObject> products = new LinkedHashMap<>();
    private final Map<String, JsonObject> promos = new LinkedHashMap<>();
    // State built by requests (guarded by this)
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, Map<String, Integer>> carts = new HashMap<>();
    private final Map<String, String> appliedPromo = new HashMap<>();
    private final Map<String, List<String>> pendingImages = new HashMap<>();
    private final List<byte[]> uploads = new ArrayList<>();
    private final Map<String, JsonObject> addresses = new LinkedHashMap<>();
    private final List<Booking> bookings = new ArrayList<>();
    private int addressCounter;

    private StoreServer(int port) throws IOException {
        try (InputStream in = StoreServer.class.getResourceAsStream("/store-data.json")) {
            if (in == null) throw new IOException("store-data.json is not on the classpath");
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        provider = seed.get("ProviderId").getAsString();
        deliveryCharge = new BigDecimal(seed.get("DeliveryCharge").getAsString());
        for (JsonElement e : seed.getAsJsonArray("Products")) products.put(s(e.getAsJsonObject(), "ProductId"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("Promocodes")) promos.put(s(e.getAsJsonObject(), "PromocodeId"), e.getAsJsonObject());
        Handlers.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newFixedThreadPool(4);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public static StoreServer start(int port) throws IOException {
        return new StoreServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public String configJson() {
        JsonObject local = new JsonObject();
        for (String[] e : ENDPOINTS) local.addProperty(e[0], base() + "/API/" + e[1]);
        JsonObject config = new JsonObject();
        config.addProperty("mode", "local");
        config.add("local", local);
        return GSON.toJson(config);
    }

    public static void main(String[] args) throws Exception {
        StoreServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Store server stand-in listening on port " + server.port());
        System.out.println(server.configJson());
        Thread.currentThread().join();
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().trim();
            byte[] body = readAll(ex.getRequestBody());
            Matcher image = IMAGE.matcher(path), upload = UPLOAD.matcher(path);
            String api = path.startsWith("/API/") ? path.substring(5).trim() : null;
            if (image.matches()) {
                try (InputStream in = StoreServer.class.getResourceAsStream("/images/" + image.group(1))) {
                    if (in != null) { send(ex, 200, "image/png", readAll(in)); return; }
                }
            } else if (upload.matches()) {
                byte[] jpeg = null;
                synchronized (this) {
                    int n = Integer.parseInt(upload.group(1));
                    if (n >= 1 && n <= uploads.size()) jpeg = uploads.get(n - 1);
                }
                if (jpeg != null) { send(ex, 200, "image/jpeg", jpeg); return; }
            } else if (api != null && handlers.containsKey(api)) {
                JsonObject reply;
                synchronized (this) {
                    reply = handlers.get(api).apply(parse(body));
                }
                send(ex, 200, JSON, GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(ex, 404, JSON, GSON.toJson(obj("code", "0", "message", "Not found: " + path)).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, JSON, GSON.toJson(obj("code", "0", "message", "Server error: " + e)).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** The request body as a JSON object; an empty or unreadable body counts as {}. */
    private static JsonObject parse(byte[] body) {
        try {
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    // ---- helpers shared with Handlers ----

    void on(String path, Function<JsonObject, JsonObject> handler) {
        handlers.put(path, handler);
    }

    String base() {
        return "http://127.0.0.1:" + port();
    }

    String imageUrl(String name) {
        return base() + "/images/" + name;
    }

    /** A string value ("" when absent or null); numbers are accepted too. */
    static String s(JsonObject q, String key) {
        JsonElement e = q.get(key);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
    }

    static int num(JsonObject q, String key, int fallback) {
        try {
            return new BigDecimal(s(q, key)).intValue();
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** An object of string properties: obj("code", "1", "message", "Done"). */
    static JsonObject obj(String... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) o.addProperty(keyValues[i], keyValues[i + 1]);
        return o;
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static JsonArray strings(List<String> values) {
        JsonArray a = new JsonArray();
        for (String v : values) a.add(v);
        return a;
    }

    JsonArray productImages(JsonObject product) {
        JsonArray a = new JsonArray();
        for (JsonElement e : product.getAsJsonArray("Images")) a.add(imageUrl(e.getAsString()));
        return a;
    }

    /** True when the request names no provider or names the seeded one. */
    boolean ours(JsonObject q, String key) {
        String p = s(q, key);
        return p.isEmpty() || p.equals(provider);
    }

    JsonObject seed() { return seed; }
    Map<String, JsonObject> products() { return products; }
    Map<String, JsonObject> promos() { return promos; }
    Map<String, JsonObject> users() { return users; }
    Map<String, String> appliedPromo() { return appliedPromo; }
    Map<String, JsonObject> addresses() { return addresses; }
    List<Booking> bookings() { return bookings; }
    List<byte[]> uploads() { return uploads; }
    String nextAddressId() { return String.valueOf(++addressCounter); }

    Map<String, Integer> cart(String user) {
        Map<String, Integer> c = carts.get(user);
        if (c == null) carts.put(user, c = new LinkedHashMap<>());
        return c;
    }

    List<String> pending(String user) {
        List<String> p = pendingImages.get(user);
        if (p == null) pendingImages.put(user, p = new ArrayList<>());
        return p;
    }

    /** Sets a cart line's quantity (0 or less removes it); false for an unknown product. */
    boolean setQuantity(String user, String productId, int qty) {
        if (qty <= 0) { cart(user).remove(productId); return true; }
        if (!products.containsKey(productId)) return false;
        cart(user).put(productId, qty);
        return true;
    }

    /** The user's cart lines priced now, with the user's applied promo code. */
    List<Line> lines(String user) {
        JsonObject promo = promos.get(appliedPromo.get(user));
        BigDecimal percent = promo == null ? BigDecimal.ZERO : new BigDecimal(s(promo, "Discount"));
        List<Line> lines = new ArrayList<>();
        for (Map.Entry<String, Integer> e : cart(user).entrySet()) {
            JsonObject p = products.get(e.getKey());
            BigDecimal total = new BigDecimal(s(p, "Price")).multiply(BigDecimal.valueOf(e.getValue())).setScale(2, RoundingMode.HALF_UP);
            BigDecimal offer = total;
            if ("Y".equals(s(p, "IsPromocode")))
                offer = total.subtract(total.multiply(percent).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP));
            BigDecimal tax = offer.multiply(new BigDecimal(s(p, "TaxPercent"))).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
            lines.add(new Line(p, e.getValue(), total, offer, tax));
        }
        return lines;
    }

    BigDecimal delivery(List<Line> lines) {
        return deliveryCharge.multiply(BigDecimal.valueOf(lines.size()));
    }

    static BigDecimal sum(List<Line> lines, Function<Line, BigDecimal> field) {
        BigDecimal total = BigDecimal.ZERO;
        for (Line l : lines) total = total.add(field.apply(l));
        return total;
    }

    /** subtotal, grandtotal, Deliverycharge, TotalDeliverycharge, Offersubtotal, Offergrandtotal, TotalTaxAmount. */
    JsonObject totals(List<Line> lines) {
        BigDecimal delivery = delivery(lines), sub = sum(lines, l -> l.total), offer = sum(lines, l -> l.offer);
        return obj("subtotal", money(sub), "grandtotal", money(sub.add(delivery)),
                "Deliverycharge", money(deliveryCharge), "TotalDeliverycharge", money(delivery),
                "Offersubtotal", money(offer), "Offergrandtotal", money(offer.add(delivery)),
                "TotalTaxAmount", money(sum(lines, l -> l.tax)));
    }

    JsonObject cartReply(String code, String message, String user) {
        return obj("code", code, "message", message, "cartproductcount", String.valueOf(cart(user).size()));
    }

    static JsonObject withNull(JsonObject o, String key, JsonArray a) {
        o.add(key, a.size() == 0 ? JsonNull.INSTANCE : a);
        return o;
    }
}
