// Stand-in for the shop API: an HTTP server (JDK com.sun.net.httpserver) on 127.0.0.1 serving every path the app calls.
package apistub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static apistub.Store.b;
import static apistub.Store.n;
import static apistub.Store.now;
import static apistub.Store.s;

/**
 * Replies {"resultCode":"1","errorMessage":"", ...payload}; a refused operation answers resultCode
 * "0" with errorMessage; a path that needs a signed-in user answers HTTP 401 when the header
 * "token" holds no issued API token. One table maps each path to its handler; the handlers share
 * helpers for the kinds of operation (list with paging and filters, detail, add, change, delete).
 */
public class ApiServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
    private final HttpServer http;
    private final BidSocket socket;
    private final Store store;
    private final String base;
    private final Map<String, Route> routes = new HashMap<>();
    private final Set<String> signedIn = new HashSet<>();
    private final Map<String, byte[]> files = new HashMap<>();

    interface Route {
        JsonObject run(Req q);
    }

    /** A refused operation: resultCode "0", the message, and extra fields. */
    static final class Fail extends RuntimeException {
        final JsonObject extra;

        Fail(String message, JsonObject extra) {
            super(message);
            this.extra = extra;
        }
    }

    /** One request: its params (query, form, JSON or multipart), the signed-in user, an upload. */
    static final class Req {
        final Map<String, String> p = new HashMap<>();
        JsonObject user;
        byte[] file;
        String fileName = "";

        String p(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        boolean has(String k) {
            return !p(k).isEmpty() && !"null".equals(p(k));
        }

        double d(String k) {
            try {
                return Double.parseDouble(p(k));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        String uid() {
            return s(user, "id");
        }
    }

    private ApiServer(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        store = new Store(base);
        routes();
        http.createContext("/", ex -> {
            try {
                handle(ex);
            } catch (Exception e) {
                reply(ex, 500, GSON.toJson(obj("resultCode", "0", "errorMessage", String.valueOf(e))));
            } finally {
                ex.close();
            }
        });
        http.start();
        socket = new BidSocket(store, port == 0 ? 0 : port + 1);
        socket.begin();
    }

    /** Starts the API on 127.0.0.1 (port 0: any free port) and the bid socket on the next port (or any free one). */
    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:<port>/": the API address the app's relative paths go under. */
    public String baseUrl() {
        return base;
    }

    /** "ws://127.0.0.1:<port>/ws/websocket": the STOMP bid socket. */
    public String wsUrl() {
        return "ws://127.0.0.1:" + socket.getPort() + "/ws/websocket";
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
        socket.end();
    }

    public static void main(String[] args) throws Exception {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("API " + server.baseUrl() + "  bid socket " + server.wsUrl());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        if (path.matches("(img|files|media|h5)/.*")) {
            byte[] data = path.startsWith("img/") ? PNG : path.startsWith("media/") ? new byte[0] : path.startsWith("h5/")
                    ? ("<html><body>" + path + "</body></html>").getBytes(StandardCharsets.UTF_8) : files.get(path);
            ex.getResponseHeaders().set("Content-Type", path.startsWith("img/") ? "image/png" : path.startsWith("h5/") ? "text/html" : "application/octet-stream");
            ex.sendResponseHeaders(data == null ? 404 : 200, data == null || data.length == 0 ? -1 : data.length);
            if (data != null) ex.getResponseBody().write(data);
            return;
        }
        Req q = new Req();
        form(q, ex.getRequestURI().getRawQuery());
        byte[] body = Store.bytes(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.contains("multipart/")) {
            multipart(q, type, body);
        } else if (type.contains("json")) {
            JsonElement json = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
            if (json.isJsonObject()) for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet())
                q.p.put(e.getKey(), e.getValue().isJsonNull() ? "" : e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
        } else {
            form(q, new String(body, StandardCharsets.UTF_8));
        }
        Route route = routes.get(path);
        if (route == null) {
            reply(ex, 404, GSON.toJson(obj("resultCode", "0", "errorMessage", "no such path: " + path)));
            return;
        }
        JsonObject out;
        synchronized (store) {
            String uid = store.tokens.get(String.valueOf(ex.getRequestHeaders().getFirst("token")));
            q.user = uid == null ? null : store.user(uid);
            if (q.user == null && signedIn.contains(path)) {
                reply(ex, 401, GSON.toJson(obj("resultCode", "401", "errorMessage", "请重新登录")));
                return;
            }
            try {
                JsonObject payload = route.run(q);
                out = obj("resultCode", "1", "errorMessage", "");
                for (Map.Entry<String, JsonElement> e : payload.entrySet()) out.add(e.getKey(), e.getValue());
            } catch (Fail f) {
                out = obj("resultCode", "0", "errorMessage", f.getMessage());
                for (Map.Entry<String, JsonElement> e : f.extra.entrySet()) out.add(e.getKey(), e.getValue());
            }
        }
        reply(ex, 200, GSON.toJson(out));
    }

    private static void form(Req q, String text) throws IOException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void multipart(Req q, String type, byte[] body) {
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : raw.split(Pattern.quote("--" + boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String data = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part.substring(0, head));
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, head));
            if (file.find()) {
                q.file = data.getBytes(StandardCharsets.ISO_8859_1);
                q.fileName = file.group(1);
            } else if (name.find()) {
                q.p.put(name.group(1), new String(data.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static void reply(HttpExchange ex, int code, String json) throws IOException {
        byte[] data = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(code, data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
    }

    // ---------------------------------------------------------------- helpers

    /** A JSON object from key/value pairs; a List of records becomes an array, null values are left out. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.add(k, new JsonPrimitive((Number) v));
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else if (v instanceof List) o.add(k, GSON.toJsonTree(v));
            else if (v != null) o.addProperty(k, String.valueOf(v));
        }
        return o;
    }

    static Fail fail(String message, Object... extra) {
        return new Fail(message, obj(extra));
    }

    /** A copy without the server's own "_" keys. */
    static JsonObject strip(JsonObject o) {
        JsonObject c = new JsonObject();
        if (o != null) for (Map.Entry<String, JsonElement> e : o.entrySet())
            if (!e.getKey().startsWith("_")) c.add(e.getKey(), e.getValue().deepCopy());
        return c;
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    static int toInt(String v) {
        try {
            return (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String need(Req q, String k) {
        if (!q.has(k)) throw fail("缺少参数 " + k);
        return q.p(k);
    }

    List<JsonObject> rows(String table) {
        return store.table(table);
    }

    static List<JsonObject> where(List<JsonObject> rows, String field, String value) {
        if (value == null || value.isEmpty()) return rows;
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject o : rows) if (s(o, field).equals(value)) r.add(o);
        return r;
    }

    /** Records of the signed-in user (owner kept under "_uid"), newest first. */
    List<JsonObject> mine(Req q, String table) {
        List<JsonObject> r = new ArrayList<>(where(rows(table), "_uid", q.uid()));
        Collections.reverse(r);
        return r;
    }

    JsonObject one(String table, String id) {
        JsonObject o = store.find(table, id);
        if (o == null) throw fail("记录不存在");
        return o;
    }

    JsonObject own(Req q, String table, String id) {
        JsonObject o = one(table, id);
        if (!s(o, "_uid").equals(q.uid())) throw fail("记录不存在");
        return o;
    }

    /** Copies the listed params that were sent onto the record. */
    static JsonObject put(Req q, JsonObject o, String... keys) {
        for (String k : keys) if (q.p.containsKey(k) && !"null".equals(q.p(k))) o.addProperty(k, q.p(k));
        return o;
    }

    JsonObject add(Req q, String table, JsonObject o) {
        if (q != null) o.addProperty("_uid", q.uid());
        return store.add(table, o);
    }

    /** The user's relation row (favourite, follow, reminder, booking, like, claim), or null. */
    JsonObject rel(Req q, String table, String field, String value) {
        if (q.user == null) return null;
        for (JsonObject o : mine(q, table)) if (s(o, field).equals(value)) return o;
        return null;
    }

    JsonObject link(Req q, String table, String field, String value) {
        JsonObject r = rel(q, table, field, value);
        return r != null ? r : add(q, table, obj(field, value, "time", now()));
    }

    boolean unlink(Req q, String table, String field, String value) {
        return rows(table).remove(rel(q, table, field, value));
    }

    /** Paging: page (from 1) and size from limit, size or rows, whichever differs from the helpers' default 35. */
    static <T> List<T> page(Req q, List<T> rows) {
        int size = -1;
        for (String k : new String[]{"limit", "size", "rows"})
            if (q.has(k) && (size < 0 || size == 35)) size = toInt(q.p(k));
        if (size <= 0) return rows;
        int from = (Math.max(1, toInt(q.p("page"))) - 1) * size;
        return from >= rows.size() ? new ArrayList<T>() : rows.subList(from, Math.min(rows.size(), from + size));
    }

    JsonArray out(Req q, String table, List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject o : rows) a.add(view(q, table, o));
        return a;
    }

    JsonArray paged(Req q, String table, List<JsonObject> rows) {
        return out(q, table, page(q, rows));
    }

    /** The record as the app reads it, with the fields that depend on the user or on other tables. */
    JsonObject view(Req q, String table, JsonObject o) {
        JsonObject c = strip(o);
        String id = s(o, "id");
        if ("users".equals(table)) {
            c.addProperty("coupons", String.valueOf(store.unusedCoupons(id)));
        } else if ("goods".equals(table)) {
            c.addProperty("islove", rel(q, "loves", "goodsid", id) != null ? 1 : 0);
        } else if ("anchors".equals(table)) {
            c.addProperty("isAttention", rel(q, "attentions", "adminid", id) != null ? "1" : "0");
            List<JsonObject> on = where(where(rows("lives"), "adminid", id), "currentStatues", "1");
            if (!on.isEmpty()) c.add("live", strip(on.get(0)));
        } else if ("lives".equals(table)) {
            JsonObject a = store.find("anchors", s(o, "adminid"));
            if (a != null) c.add("admin", obj("id", s(a, "id"), "name", s(a, "name"), "imgurl", s(a, "imgurl"),
                    "isAttention", rel(q, "attentions", "adminid", s(a, "id")) != null ? "1" : "0"));
        } else if ("videos".equals(table)) {
            JsonObject g = store.find("goods", s(o, "goodsId"));
            if (g != null) c.add("goods", strip(g));
            c.addProperty("like", rel(q, "likes", "videoId", id) != null);
        } else if ("auctions".equals(table)) {
            c.addProperty("status", Store.status(o));
            c.addProperty("auctionStatus", Store.status(o));
            c.addProperty("currentPrice", Store.price(o));
            c.addProperty("bids", Store.bids(o).size());
            c.addProperty("reminderSet", rel(q, "reminders", "auctionId", id) != null);
            c.addProperty("like", rel(q, "likes", "videoId", id) != null);
            if (!o.has("sellConfig")) c.add("sellConfig", sellConfig(o));
            if (o.has("customer")) c.add("newCustomer", o.get("customer"));
            if (o.has("images") && o.getAsJsonArray("images").size() > 0) c.add("image", o.getAsJsonArray("images").get(0));
        } else if ("orders".equals(table)) {
            JsonObject g = store.find("goods", s(o, "goodsid"));
            if (g != null) c.add("good", strip(g));
            if (g != null && !o.has("newCustomer")) c.add("newCustomer", g.get("newCustomer"));
            if (!o.has("authenticate")) c.addProperty("authenticate", "0");
        } else if ("comments".equals(table)) {
            c.add("user", obj("id", s(o, "userid"), "petname", s(o, "nickname"), "imgurl", s(o, "avatar")));
            c.addProperty("like", rel(q, "commentLikes", "commentId", id) != null);
        } else if ("heralds".equals(table)) {
            c.addProperty("booking", rel(q, "bookings", "live_id", id) != null);
            c.addProperty("booking_count", where(rows("bookings"), "live_id", id).size());
            JsonObject a = c.has("live") ? store.find("anchors", s(c.getAsJsonObject("live"), "adminid")) : null;
            if (a != null) c.getAsJsonObject("live").add("admin", obj("id", s(a, "id"), "name", s(a, "name"), "imgurl", s(a, "imgurl")));
        }
        return c;
    }

    private void r(String path, Route route) {
        routes.put(path, route);
    }

    /** A path that needs a signed-in user. */
    private void u(String path, Route route) {
        routes.put(path, route);
        signedIn.add(path);
    }

    static final String[] ADDRESS = {"isdefault", "consignee", "phone", "area", "address"};

    // ---------------------------------------------------------------- rules of their own

    /** At most one default address per user; a user's only address is the default. */
    void oneDefault(Req q, JsonObject a) {
        List<JsonObject> all = mine(q, "addresses");
        if ("1".equals(s(a, "isdefault"))) {
            for (JsonObject o : all) if (o != a) o.addProperty("isdefault", "0");
        } else if (all.size() == 1) {
            a.addProperty("isdefault", "1");
        }
    }

    JsonObject defaultAddress(Req q) {
        List<JsonObject> all = mine(q, "addresses");
        for (JsonObject o : all) if ("1".equals(s(o, "isdefault"))) return o;
        return all.isEmpty() ? null : all.get(0);
    }

    /** Coupons become expired (state 3) once their end time has passed. */
    List<JsonObject> coupons(Req q) {
        List<JsonObject> all = mine(q, "coupons");
        for (JsonObject c : all)
            if ("1".equals(s(c, "state")) && Store.ms(s(c, "applyEndtime")) < System.currentTimeMillis()) c.addProperty("state", "3");
        return all;
    }

    List<JsonObject> usable(Req q, double amount) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject c : coupons(q)) if ("1".equals(s(c, "state")) && n(c, "lowReduce") <= amount + 1e-9) r.add(c);
        return r;
    }

    JsonObject sellConfig(JsonObject item) {
        return item != null && item.has("sellConfig") ? item.getAsJsonObject("sellConfig") : store.settings.getAsJsonObject("sellConfig");
    }

    /**
     * Amount to pay: the price less the coupon (voucher, reduction or discount; only when the item
     * allows coupons and the price reaches the coupon's minimum), times the member discount of the
     * user's level (when allowed, and with a coupon only when the two combine), plus the
     * authentication fee when chosen (free for the item or from the level settings say so).
     */
    double amount(Req q, double price, JsonObject sell, String couponId, boolean identify) {
        double a = price;
        JsonObject coupon = null;
        if (!couponId.isEmpty()) {
            coupon = own(q, "coupons", couponId);
            if (!b(sell, "allowApplyCoupon") || !usable(q, price).contains(coupon)) throw fail("优惠券不可用");
            int type = toInt(s(coupon, "couponType"));
            a = type == 2 ? a * n(coupon, "discount") / 10 : type == 1 ? a - n(coupon, "voucherMoney") : type == 3 ? a - n(coupon, "reduceMoney") : a;
        }
        String level = s(q.user, "level");
        JsonObject rates = store.settings.getAsJsonObject("levelDiscount");
        if (b(sell, "allowApplyMemberDiscount") && (coupon == null || b(sell, "allowCouponWithMemberDiscount")) && rates.has(level))
            a *= n(rates, level);
        if (identify && !b(sell, "freeAuthenticationFee") && toInt(level) < n(store.settings, "freeAuthenticationLevel"))
            a += n(sell, "authenticationFee");
        return Math.max(0, Math.round(a * 100) / 100.0);
    }

    JsonObject newOrder(Req q, String head, String image, double price, double money, JsonObject address, JsonObject extra) {
        JsonObject o = obj("code", "D" + System.currentTimeMillis() + store.random.nextInt(10), "head", head, "imgurl", image,
                "price", money(price), "money", money(money), "state", 1, "states", 0, "ordertime", now(), "time", now(),
                "allowRefund", true, "userid", q.uid());
        if (address != null) {
            o.addProperty("name", s(address, "consignee"));
            o.addProperty("phone", s(address, "phone"));
            o.addProperty("address", s(address, "area") + " " + s(address, "address"));
        }
        for (Map.Entry<String, JsonElement> e : extra.entrySet()) o.add(e.getKey(), e.getValue());
        return add(q, "orders", o);
    }

    /** Uses the coupon on the order (state 2); a cancelled order gives it back. */
    void useCoupon(Req q, JsonObject order, String couponId) {
        if (couponId.isEmpty()) return;
        JsonObject c = own(q, "coupons", couponId);
        c.addProperty("state", "2");
        order.addProperty("usercouponid", couponId);
        order.add("couponInfo", strip(c));
    }

    /** The order to pay: the user's, unpaid; a coupon sent with the payment is applied now. */
    JsonObject payable(Req q) {
        JsonObject o = own(q, "orders", q.has("orderid") ? q.p("orderid") : q.p("id"));
        if (toInt(s(o, "state")) != 1) throw fail("订单不是待付款状态");
        if (q.has("usercouponid") && !o.has("usercouponid")) {
            JsonObject g = store.find("goods", s(o, "goodsid"));
            o.addProperty("money", money(amount(q, n(o, "price"), sellConfig(g), q.p("usercouponid"), false)));
            useCoupon(q, o, q.p("usercouponid"));
        }
        return o;
    }

    /** participateAuctionStatus for the user: 1 reminded before the start, 2 bidding, 3 won, 4 lost; 0 none. */
    int participation(Req q, JsonObject a) {
        String id = s(a, "id");
        boolean bid = false;
        for (JsonElement e : Store.bids(a)) bid |= s(e.getAsJsonObject(), "userId").equals(q.uid());
        int st = Store.status(a);
        if (rel(q, "hidden", "auctionId", id) != null) return 0;
        if (st == 3) return rel(q, "reminders", "auctionId", id) != null ? 1 : 0;
        if (!bid) return 0;
        return st == 5 ? 2 : Store.winner(a).equals(q.uid()) ? 3 : 4;
    }

    List<JsonObject> auctions(int status) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject a : rows("auctions")) if (status == 0 ? Store.status(a) != 6 : Store.status(a) == status) r.add(a);
        return r;
    }

    /** Auction sections: 1 zero-yuan start, 2 preview, 3 ending soon, 7 high value. */
    List<JsonObject> section(int type) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject a : auctions(type == 2 ? 3 : type == 3 ? 5 : 0))
            if (type == 2 || type == 3 || (type == 1 ? n(a, "initialPrice") == 0 : Store.price(a) >= n(store.settings, "highValuePrice")))
                r.add(a);
        sort(r, type == 2 ? "startTime" : "endTime", false);
        return r;
    }

    static void sort(List<JsonObject> rows, final String field, final boolean desc) {
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                String x = s(a, field), y = s(b, field);
                int c;
                try {
                    c = Double.compare(Double.parseDouble(x), Double.parseDouble(y));
                } catch (NumberFormatException e) {
                    c = x.compareTo(y);
                }
                return desc ? -c : c;
            }
        });
    }

    /** Goods search: keyword, category ids, price range, filter conditions {type:[values]}, sort. */
    List<JsonObject> searchGoods(Req q) {
        List<JsonObject> r = new ArrayList<>();
        String name = "全部".equals(q.p("name")) ? "" : q.p("name");
        JsonObject cond = q.p("conditions").startsWith("{") ? new JsonParser().parse(q.p("conditions")).getAsJsonObject() : new JsonObject();
        for (JsonObject g : where(where(where(rows("goods"), "firstId", q.p("firstId")), "bigid", q.p("bigid")), "smallid", q.p("smallid"))) {
            if (!name.isEmpty() && !g.toString().contains(name)) continue;
            if ((q.has("small") && n(g, "pricenews") < q.d("small")) || (q.has("big") && n(g, "pricenews") > q.d("big"))) continue;
            boolean ok = true;
            for (Map.Entry<String, JsonElement> c : cond.entrySet()) {
                JsonArray values = c.getValue().getAsJsonArray();
                String have = g.has("labels") ? s(g.getAsJsonObject("labels"), c.getKey()) : "";
                ok &= values.size() == 0 || values.contains(new JsonPrimitive(toInt(have)));
            }
            if (ok) r.add(g);
        }
        String sort = q.p("sort");
        if ("1".equals(sort)) sort(r, "sales", true);
        if ("2".equals(sort) || "3".equals(sort)) sort(r, "pricenews", "2".equals(sort));
        return r;
    }

    /** Goods of a zone (low: today's low price, lowNext: tomorrow's, new: new arrivals). */
    List<JsonObject> zone(String zone) {
        return where(rows("goods"), "zone", zone);
    }

    List<JsonObject> comments(Req q, List<JsonObject> all) {
        String[] flags = {"", "", "", "imgurl", "isGoodService", "isMatchDescription", "isFastshipments"};
        int tag = toInt(q.p("state"));
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject c : all) if (tag < 3 || tag > 6 || (tag == 3 ? !s(c, "imgurl").isEmpty() : b(c, flags[tag]))) r.add(c);
        sort(r, "time", true);
        return r;
    }

    /** The home feed: three goods first (the home page's popular goods), then goods (type 1), lives (type 2) and videos (type 3) in turn. */
    List<JsonObject> feed(Req q) {
        List<JsonObject> r = new ArrayList<>();
        List<JsonObject> goods = rows("goods"), lives = rows("lives"), videos = rows("videos");
        for (int i = 0; i < Math.max(goods.size(), Math.max(lives.size(), videos.size())); i++) {
            if (i < goods.size()) r.add(obj("id", s(goods.get(i), "id"), "type", 1, "name", s(goods.get(i), "name"),
                    "image", s(goods.get(i), "goodsimg"), "price", s(goods.get(i), "pricenews")));
            if (i < lives.size()) r.add(obj("id", s(lives.get(i), "id"), "type", 2, "name", s(lives.get(i), "title"),
                    "image", s(lives.get(i), "coverimg"), "url", s(lives.get(i), "httppullurl"), "totalPeople", s(lives.get(i), "totalPeople")));
            if (i < videos.size()) {
                JsonObject v = videos.get(i), g = store.find("goods", s(v, "goodsId"));
                r.add(obj("id", s(v, "id"), "type", 3, "name", s(g, "name"), "price", s(g, "pricenews"),
                        "image", v.getAsJsonArray("images").get(0), "video", view(q, "videos", v), "url", s(v, "link")));
            }
        }
        for (int i = 0, at = 0; i < r.size() && at < 3; i++) if ("1".equals(s(r.get(i), "type"))) r.add(at++, r.remove(i));
        return r;
    }

    /** A video, or an auction lot's video (the auction feed likes and scores lots by their id). */
    JsonObject video(String id) {
        return store.find("videos", id) != null ? store.find("videos", id) : one("auctions", id);
    }

    double sum(List<JsonObject> rows, String field) {
        double t = 0;
        for (JsonObject o : rows) t += n(o, field);
        return t;
    }

    /** The withdrawal password check: 5 tries, counted down on each wrong one. The app sends passwords RSA-encrypted (CashKey). */
    void checkPassword(Req q) {
        JsonObject u = q.user;
        int left = (int) n(u, "residueCount");
        if (s(u, "_cashPwd").isEmpty()) throw fail("请先设置提现密码", "residueCount", left, "errorType", 1);
        if (left <= 0) throw fail("密码错误次数过多，账户已锁定", "residueCount", 0, "errorType", 2);
        if (!CashKey.decrypt(q.p("password")).equals(s(u, "_cashPwd"))) {
            u.addProperty("residueCount", left - 1);
            throw fail("密码错误", "residueCount", left - 1, "errorType", 1);
        }
        u.addProperty("residueCount", 5);
    }

    JsonObject setPassword(Req q) {
        String pwd = CashKey.decrypt(q.p("password"));
        if (pwd.isEmpty() || !pwd.equals(CashKey.decrypt(q.p("confirmPassword")))) throw fail("两次输入的密码不一致");
        q.user.addProperty("_cashPwd", pwd);
        q.user.addProperty("residueCount", 5);
        return obj();
    }

    JsonObject feedback(Req q, Req owner, String... keys) {
        return obj("id", s(put(q, add(owner, "feedbacks", obj("time", now())), keys), "id"));
    }

    JsonObject refund(Req q, JsonObject order, String state, String text) {
        for (JsonObject r : where(rows("refunds"), "orderId", s(order, "id"))) {
            r.addProperty("state", state);
            r.addProperty("updatetime", now());
            r.getAsJsonArray("refundStateDetailList").add(obj("state", state, "descript", text, "updateTime", now()));
        }
        order.addProperty("states", state);
        return obj();
    }

    // ---------------------------------------------------------------- the routes

    private void routes() {
        final JsonObject cfg = store.settings;

        // sign-in and the user
        r("sendCode/v2/send.action", q -> {
            String code = String.format(Locale.US, "%04d", store.random.nextInt(10000));
            store.codes.put(need(q, "mobile"), code);
            return obj("c", code);
        });
        r("user/login.action", q -> {
            String mobile = need(q, "mobile");
            if (!q.p("code").equals(store.codes.get(mobile))) throw fail("验证码错误");
            store.codes.remove(mobile);
            JsonObject r = store.signIn(mobile);
            if (q.has("deviceToken")) store.user(s(r, "uid")).addProperty("deviceToken", q.p("deviceToken"));
            return r;
        });
        r("wx/open/checkPhone.action", q -> {
            List<JsonObject> bound = where(rows("users"), "_unionId", need(q, "unionId"));
            if (bound.isEmpty()) throw fail("请绑定手机号");
            return store.signIn(s(bound.get(0), "phone"));
        });
        r("wx/open/auth.action", q -> {
            JsonObject r = store.signIn(need(q, "phone"));
            JsonObject u = store.user(s(r, "uid"));
            u.addProperty("_unionId", q.has("unionid") ? q.p("unionid") : q.p("unionId"));
            put(q, u, "openid", "deviceToken");
            r.add("user", strip(u));
            return r;
        });
        r("jiguang/oauth/login.action", q -> {
            throw fail("本机号码一键登录不可用，请使用验证码登录");
        });
        r("feedback/login/add.action", q -> feedback(q, null, "deviceInfo", "account", "content"));
        u("user/getUserId.action", q -> {
            String changed = s(q.user, "_petnameTime");
            return obj("user", view(q, "users", q.user), "showTitle", b(cfg, "showTitle"),
                    "allowEditPetname", changed.isEmpty() || System.currentTimeMillis() - Store.ms(changed) > 180L * 86400000);
        });
        u("user/updateUser.action", q -> {
            JsonObject u = q.user;
            if (q.has("petname") && !q.p("petname").equals(s(u, "petname"))) {
                String changed = s(u, "_petnameTime");
                if (!changed.isEmpty() && System.currentTimeMillis() - Store.ms(changed) < 180L * 86400000) throw fail("昵称半年内只能修改一次");
                u.addProperty("_petnameTime", now());
            }
            if (q.has("phone")) for (JsonObject o : where(rows("users"), "phone", q.p("phone")))
                if (o != u) throw fail("该手机号已被使用");
            if (q.has("gradeTitleId")) {
                JsonObject t = one("gradeTitles", q.p("gradeTitleId"));
                if (n(t, "level") > n(u, "level")) throw fail("等级不足");
                u.addProperty("gradeTitle", s(t, "name"));
            }
            put(q, u, "petname", "phone", "site", "sex", "birthday", "imgurl", "gradeTitleId");
            return obj("user", strip(u));
        });
        u("user/availableGradeTitles.action", q -> {
            List<JsonObject> r = new ArrayList<>();
            for (JsonObject t : rows("gradeTitles")) if (n(t, "level") <= n(q.user, "level")) r.add(obj("id", s(t, "id"), "name", s(t, "name")));
            return obj("allowEdit", !r.isEmpty(), "gradeTitles", r);
        });
        u("user/paid/money.action", q -> {
            List<JsonObject> paid = new ArrayList<>();
            for (JsonObject o : mine(q, "orders")) if (toInt(s(o, "state")) >= 2 && toInt(s(o, "state")) <= 6) paid.add(o);
            return obj("totalPaidMoney", money(sum(paid, "money")), "totalOrderCount", paid.size());
        });
        u("user/reportExtra.action", q -> {
            put(q, q.user, "province", "city");
            q.user.add("_device", GSON.toJsonTree(q.p));
            return obj();
        });
        u("user/updateDeviceToken.action", q -> {
            put(q, q.user, "deviceToken");
            return obj();
        });
        u("upload/headImg.action", q -> {
            if (q.file == null) throw fail("没有文件");
            String name = "files/" + store.newId() + (q.fileName.contains(".") ? q.fileName.substring(q.fileName.lastIndexOf('.')) : "");
            files.put(name, q.file);
            return obj("url", base + name);
        });

        // addresses: one default per user
        u("address/getAddressList.action", q -> obj("list", paged(q, "addresses", mine(q, "addresses"))));
        u("address/getAddressId.action", q -> {
            JsonObject a = defaultAddress(q);
            return a == null ? obj() : obj("address", strip(a));
        });
        u("address/addAddress.action", q -> {
            JsonObject a = add(q, "addresses", put(q, obj("userid", q.uid()), ADDRESS));
            oneDefault(q, a);
            return obj("addressId", s(a, "id"));
        });
        u("address/updateAddress.action", q -> {
            oneDefault(q, put(q, own(q, "addresses", q.p("id")), ADDRESS));
            return obj("addressId", q.p("id"));
        });
        u("address/gmakeDefault.action", q -> {
            JsonObject a = own(q, "addresses", q.p("id"));
            a.addProperty("isdefault", "true".equals(q.p("cancelDef")) ? "0" : "1");
            oneDefault(q, a);
            return obj();
        });
        u("address/deleteAddress.action", q -> {
            rows("addresses").remove(own(q, "addresses", q.p("id")));
            JsonObject a = defaultAddress(q);
            if (a != null) a.addProperty("isdefault", "1");
            return obj();
        });

        // categories, goods, search
        r("category/one.action", q -> {
            List<JsonObject> r = new ArrayList<>();
            for (JsonObject c : rows("categories")) r.add(obj("id", s(c, "id"), "name", s(c, "name"), "imgurl", s(c, "imgurl")));
            return obj("data", r);
        });
        r("category/guide.action", q -> obj("data", out(q, "categories", rows("categories"))));
        r("bigtype/getBigTypeList.action", q -> {
            JsonArray r = new JsonArray();
            for (JsonObject c : rows("categories")) r.addAll(c.getAsJsonArray("bigType"));
            return obj("list", r);
        });
        r("bigtype/getcategoryList.action", q -> {
            JsonArray r = new JsonArray();
            for (JsonObject c : rows("categories"))
                for (JsonElement e : c.getAsJsonArray("bigType"))
                    if (s(e.getAsJsonObject(), "id").equals(q.p("id")) || s(e.getAsJsonObject(), "name").equals(q.p("id")))
                        r.add(obj("bigimgurl", s(e.getAsJsonObject(), "bigimgurl"), "name", s(e.getAsJsonObject(), "name")));
            return obj("advertising", r);
        });
        r("goods/searchCondition.action", q -> obj("data", out(q, "conditions", where(rows("conditions"), "firstType", q.p("firstType")))));
        r("goods/getPendantList.action", q -> obj("list", paged(q, "goods", searchGoods(q))));
        r("goods/getGoodsId.action", q -> {
            JsonObject g = one("goods", need(q, "id"));
            return obj("g", view(q, "goods", g), "sellConfig", sellConfig(g));
        });
        r("goods/getGoodsEndList.action", q -> obj("list", paged(q, "goods", where(where(rows("goods"), "state", q.p("state")), "activityid", q.p("activityid")))));
        r("goods/lowPriceList.action", q -> {
            String type = q.p("filterType");
            List<JsonObject> r = "2".equals(type) ? zone("lowNext") : "3".equals(type) ? where(zone("low"), "firstId", q.p("firstType")) : zone("low");
            return obj("list", paged(q, "goods", r));
        });
        r("goods/lowPriceSummary.action", q -> {
            JsonArray r = new JsonArray();
            for (JsonElement e : cfg.getAsJsonArray("lowSections")) {
                JsonObject sec = strip(e.getAsJsonObject());
                sec.add("list", out(q, "goods", zone(s(e.getAsJsonObject(), "_zone"))));
                r.add(sec);
            }
            return obj("data", r);
        });
        r("goods/newList.action", q -> {
            List<JsonObject> r = zone("new");
            if ("1".equals(q.p("filterType"))) r = q.has("firstType") ? where(r, "firstId", q.p("firstType")) : where(r, "typeName", q.p("typeName"));
            return obj("list", paged(q, "goods", r));
        });
        r("goods/newSummary.action", q -> {
            Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
            for (JsonObject g : where(zone("new"), "firstId", q.p("firstType"))) {
                if (!groups.containsKey(s(g, "typeName"))) groups.put(s(g, "typeName"), new ArrayList<JsonObject>());
                groups.get(s(g, "typeName")).add(g);
            }
            JsonArray r = new JsonArray();
            for (Map.Entry<String, List<JsonObject>> e : groups.entrySet()) {
                JsonObject cat = where(rows("categories"), "name", e.getKey()).isEmpty() ? null : where(rows("categories"), "name", e.getKey()).get(0);
                r.add(obj("title", e.getKey() + "新品", "subtitle", s(cfg, "newSubtitle"), "typeName", e.getKey(), "iconUrl", s(cat, "imgurl"),
                        "sum", e.getValue().size(), "refreshTime", s(cfg, "refreshTime"), "list", out(q, "goods", e.getValue())));
            }
            return obj("data", r);
        });
        r("key/getKeyList.action", q -> obj("list", out(q, "keys", rows("keys"))));
        r("activity/getActiCataList.action", q -> obj("list", out(q, "activities", where(rows("activities"), "type", q.p("type")))));
        r("carouselimg/getCarouselimgList.action", q -> obj("list", out(q, "banners", where(rows("banners"), "type", q.p("type")))));

        // favourites and footprints
        u("love/addLove.action", q -> {
            JsonObject g = one("goods", need(q, "goodsid"));
            if (rel(q, "loves", "goodsid", s(g, "id")) == null) g.addProperty("collectionCount", (int) n(g, "collectionCount") + 1);
            link(q, "loves", "goodsid", s(g, "id"));
            return obj("goodsid", s(g, "id"));
        });
        u("love/deleteLove.action", q -> {
            List<String> goods = new ArrayList<>();
            if (q.has("goodsid")) goods.add(q.p("goodsid"));
            for (String id : q.p("ids").split(",")) if (store.find("loves", id) != null) goods.add(s(own(q, "loves", id), "goodsid"));
            for (String id : goods) {
                JsonObject g = store.find("goods", id);
                if (unlink(q, "loves", "goodsid", id) && g != null) g.addProperty("collectionCount", Math.max(0, (int) n(g, "collectionCount") - 1));
            }
            return obj("goodsid", q.p("goodsid"));
        });
        u("love/getLoveList.action", q -> {
            JsonArray r = new JsonArray();
            for (JsonObject l : page(q, mine(q, "loves"))) {
                JsonObject g = store.find("goods", s(l, "goodsid"));
                if (g == null) continue;
                JsonObject gv = view(q, "goods", g);
                gv.addProperty("time", s(l, "time"));
                r.add(obj("id", s(l, "id"), "goodsid", s(g, "id"), "goods", gv));
            }
            return obj("list", r);
        });
        u("footprint/addFootprint.action", q -> {
            String day = now().substring(0, 10);
            for (JsonObject f : mine(q, "footprints")) if (s(f, "goodsid").equals(q.p("goodsid")) && s(f, "date").equals(day)) rows("footprints").remove(f);
            if (store.find("goods", q.p("goodsid")) != null) add(q, "footprints", obj("goodsid", q.p("goodsid"), "date", day, "time", now()));
            return obj();
        });
        u("footprint/getFootprintList.action", q -> {
            Map<String, JsonArray> days = new LinkedHashMap<>();
            List<JsonObject> all = mine(q, "footprints");
            sort(all, "time", true);
            for (JsonObject f : all) {
                JsonObject g = store.find("goods", s(f, "goodsid"));
                if (g == null) continue;
                if (!days.containsKey(s(f, "date"))) days.put(s(f, "date"), new JsonArray());
                days.get(s(f, "date")).add(view(q, "goods", g));
            }
            List<JsonObject> r = new ArrayList<>();
            for (Map.Entry<String, JsonArray> e : days.entrySet()) r.add(obj("date", e.getKey(), "footer", e.getValue()));
            return obj("list", page(q, r));
        });

        // comments
        r("comment/getComment.action", q -> {
            List<JsonObject> r = comments(q, where(rows("comments"), "goodsid", q.p("goodsid")));
            return obj("list", paged(q, "comments", r), "sum", r.size());
        });
        r("comment/getCommentGoodsid.action", routes.get("comment/getComment.action"));
        r("comment/getCommentsum.action", q -> {
            List<JsonObject> all = where(rows("comments"), "goodsid", q.p("goodsid"));
            JsonObject r = obj("sum", all.size(), "latest", all.size());
            String[] keys = {"haveImage", "goodService", "matchDescription", "fastshipments"};
            for (int i = 0; i < keys.length; i++) {
                q.p.put("state", String.valueOf(i + 3));
                r.addProperty(keys[i], comments(q, all).size());
            }
            return r;
        });
        r("comment/like.action", q -> {
            JsonObject c = one("comments", need(q, "commentId"));
            // the app sends the same call to like and to take the like back
            boolean undo = unlink(q, "commentLikes", "commentId", s(c, "id"));
            if (!undo && q.user != null) link(q, "commentLikes", "commentId", s(c, "id"));
            c.addProperty("likes", (int) n(c, "likes") + (undo ? -1 : 1));
            return obj("likes", n(c, "likes"));
        });
        r("comment/live/comment.action", q -> obj("data", obj("list", paged(q, "comments", comments(q, where(rows("comments"), "liveId", need(q, "liveId")))))));
        u("comment/addComment.action", q -> {
            JsonObject o = own(q, "orders", need(q, "orderid"));
            if (toInt(s(o, "state")) != 4) throw fail("订单不是待评价状态");
            int score = toInt(q.p("sscore"));
            JsonObject c = put(q, obj("goodsid", s(o, "goodsid"), "nickname", s(q.user, "petname"), "avatar", s(q.user, "imgurl"),
                    "userid", q.uid(), "time", now(), "likes", 0, "isGoodService", score >= 4 ? "1" : "0",
                    "isMatchDescription", score >= 4 ? "1" : "0", "isFastshipments", score >= 4 ? "1" : "0"), "descrip", "imgurl", "sscore", "commentType", "goodsid");
            add(q, "comments", c);
            o.addProperty("state", 5);
            return obj("id", s(c, "id"));
        });

        // orders
        u("order/calculateOrderAmount.action", q -> {
            JsonObject item = q.has("auctionId") ? one("auctions", q.p("auctionId")) : one("goods", need(q, "goodsid"));
            double price = q.has("auctionId") ? Store.price(item) : n(item, "pricenews");
            return obj("amount", money(amount(q, price, sellConfig(item), q.p("usercouponid"), "1".equals(q.p("identifee")))));
        });
        u("order/addOrder.action", q -> {
            JsonObject g = one("goods", need(q, "goodsid"));
            JsonObject address = q.has("addressid") ? own(q, "addresses", q.p("addressid")) : null;
            if (address == null) throw fail("请选择收货地址");
            double money = amount(q, n(g, "pricenews"), sellConfig(g), q.p("usercouponid"), "1".equals(q.p("identifee")));
            JsonObject o = newOrder(q, s(g, "name"), s(g, "goodsimg"), n(g, "pricenews"), money, address,
                    obj("goodsid", s(g, "id"), "size", s(g, "size"), "pay", q.p("pay"), "identifee", q.p("identifee"),
                            "authenticate", money(money - amount(q, n(g, "pricenews"), sellConfig(g), q.p("usercouponid"), false))));
            useCoupon(q, o, q.p("usercouponid"));
            return obj("amount", money(money), "order", view(q, "orders", o));
        });
        u("auction/confirm.action", q -> {
            JsonObject a = one("auctions", need(q, "auctionId"));
            if (Store.status(a) != 6 || !Store.winner(a).equals(q.uid())) throw fail("您未拍得该拍品");
            for (JsonObject o : where(mine(q, "orders"), "auctionId", s(a, "id"))) return obj("amount", s(o, "money"), "data", obj("orderId", s(o, "id")));
            JsonObject address = q.has("addressId") ? own(q, "addresses", q.p("addressId")) : null;
            if (address == null) throw fail("请选择收货地址");
            double money = amount(q, Store.price(a), sellConfig(a), q.p("usercouponid"), q.p("needIdentified").matches("1|true"));
            JsonObject o = newOrder(q, s(a, "name"), s(view(q, "auctions", a), "image"), Store.price(a), money, address,
                    obj("auctionId", s(a, "id"), "identifee", q.p("needIdentified"), "newCustomer", a.get("customer")));
            useCoupon(q, o, q.p("usercouponid"));
            return obj("amount", money(money), "data", obj("orderId", s(o, "id")));
        });
        u("order/getOrderlist.action", q -> {
            String state = "0".equals(q.p("state")) ? "" : q.p("state");
            return obj("list", paged(q, "orders", where(mine(q, "orders"), "state", state)));
        });
        u("order/getOrderId.action", q -> obj("ordergoods", view(q, "orders", own(q, "orders", need(q, "id")))));
        u("order/countOrder.action", q -> {
            int[] c = new int[8];
            for (JsonObject o : mine(q, "orders")) c[Math.min(7, Math.max(0, toInt(s(o, "state"))))]++;
            return obj("pendingPayment", c[1], "pendingReceipt", c[3], "completed", c[4], "refund", c[6]);
        });
        u("order/cancelOrderPay.action", q -> {
            JsonObject o = own(q, "orders", need(q, "id"));
            int state = toInt(s(o, "state"));
            if (state == 6) {
                o.addProperty("state", s(o, "_stateBeforeRefund"));
                return refund(q, o, "5", "已取消退款");
            }
            if (state != 1) throw fail("订单当前状态不能取消");
            o.addProperty("state", 7);
            JsonObject c = store.find("coupons", s(o, "usercouponid"));
            if (c != null) c.addProperty("state", "1");
            return obj("errorMessage", "订单已取消");
        });
        u("order/updateOrder.action", q -> {
            JsonObject o = own(q, "orders", need(q, "id"));
            if (!"4".equals(q.p("state")) || toInt(s(o, "state")) != 3) throw fail("订单不是待收货状态");
            o.addProperty("state", 4);
            o.addProperty("oktime", now());
            return obj();
        });
        u("order/delete.action", q -> {
            List<JsonObject> gone = new ArrayList<>();
            for (String id : need(q, "ids").split(",")) {
                JsonObject o = own(q, "orders", id.trim());
                int state = toInt(s(o, "state"));
                if (state != 4 && state != 5 && state != 7) throw fail("该订单不能删除");
                gone.add(o);
            }
            rows("orders").removeAll(gone);
            return obj("errorMessage", "删除成功");
        });
        u("order/confirm.action", q -> {
            own(q, "orders", need(q, "orderId")).addProperty("confirtStatus", 1);
            return obj();
        });
        u("order/updateOrderId.action", q -> {
            JsonObject o = own(q, "orders", need(q, "id"));
            if (toInt(s(o, "state")) > 2) throw fail("订单已发货，不能修改地址");
            put(q, o, "name", "phone", "address", "confirtStatus");
            return obj();
        });
        u("order/orderPay.action", q -> {
            own(q, "orders", need(q, "id"));
            return obj("alipay", s(cfg, "offlineAccount"));
        });
        u("order/getOrderPost.action", q -> {
            for (JsonObject o : where(mine(q, "orders"), "shipcode", need(q, "shipcode"))) return obj("post", obj("route", o.get("_route")));
            throw fail("没有物流信息");
        });
        u("preOrder/queryPreOrderList.action", q -> {
            List<JsonObject> r = new ArrayList<>();
            for (JsonObject o : where(where(mine(q, "orders"), "liveRoomId", q.p("liveid")), "state", "1")) {
                JsonObject v = view(q, "orders", o);
                v.addProperty("orderid", s(o, "id"));
                v.addProperty("orderNo", s(o, "code"));
                v.addProperty("imageUrl", s(o, "imgurl"));
                v.addProperty("status", s(o, "state"));
                v.addProperty("allowApplyCoupon", b(sellConfig(store.find("goods", s(o, "goodsid"))), "allowApplyCoupon"));
                r.add(v);
            }
            return obj("list", page(q, r), "sum", r.size());
        });
        u("preOrder/updateOrderAddress.action", q -> {
            JsonObject o = own(q, "orders", need(q, "orderid")), a = own(q, "addresses", need(q, "addressid"));
            if (toInt(s(o, "state")) != 1) throw fail("订单不是待付款状态");
            o.addProperty("name", s(a, "consignee"));
            o.addProperty("phone", s(a, "phone"));
            o.addProperty("address", s(a, "area") + " " + s(a, "address"));
            return obj("orderid", s(o, "id"));
        });
        u("refund/addRefund.action", q -> {
            JsonObject o = own(q, "orders", need(q, "orderId"));
            int state = toInt(s(o, "state"));
            if (!(state == 4 || (state == 5 && b(o, "allowRefund")))) throw fail("该订单不能申请退款");
            if (q.d("amount") <= 0 || q.d("amount") > n(o, "money")) throw fail("退款金额不正确");
            rows("refunds").removeAll(where(rows("refunds"), "orderId", s(o, "id")));
            add(q, "refunds", put(q, obj("orderId", s(o, "id"), "state", "1", "applytime", now(), "updatetime", now(), "head", s(o, "head"),
                    "price", s(o, "money"), "orderimgurl", s(o, "imgurl"), "managerDesc", "",
                    "refundStateDetailList", new JsonArray()), "reason", "amount", "description", "imgurl"))
                    .getAsJsonArray("refundStateDetailList").add(obj("state", "1", "descript", "申请退款：" + q.p("reason"), "updateTime", now()));
            o.addProperty("_stateBeforeRefund", state);
            o.addProperty("state", 6);
            o.addProperty("states", 1);
            return obj();
        });
        u("refund/getRefundDetail.action", q -> {
            if ("5".equals(q.p("state")) && q.has("id")) {
                JsonObject o = own(q, "orders", s(own(q, "refunds", q.p("id")), "orderId"));
                o.addProperty("state", s(o, "_stateBeforeRefund"));
                refund(q, o, "5", "已取消退款");
            }
            return obj("list", out(q, "refunds", where(mine(q, "refunds"), "orderId", q.has("orderId") ? q.p("orderId") : q.p("id"))));
        });

        // payment (billing): an order string or prepay data; the query answers unpaid
        u("alipay/pay.action", q -> {
            JsonObject o = payable(q);
            o.addProperty("pay", "2");
            // Unlike an Alipay app-pay order string, this carries the trade fields as plain
            // parameters, with no biz_content, sign_type or sign.
            return obj("orderString", "app_id=" + s(cfg, "alipayAppId") + "&out_trade_no=" + s(o, "code") + "&total_amount=" + s(o, "money")
                    + "&subject=" + s(o, "head"));
        });
        u("wxpay1/pay.action", q -> {
            JsonObject o = payable(q);
            o.addProperty("pay", "1");
            String nonce = Long.toHexString(store.random.nextLong());
            // prepayId is made from the order code, and sign is a hex String.hashCode of code and
            // nonce; WeChat Pay gives a prepay id from its unified order and checks an MD5 or
            // HMAC-SHA256 signature.
            return obj("result", obj("appid", s(cfg, "wxAppId"), "partnerId", s(cfg, "wxPartnerId"), "prepayId", "wx" + s(o, "code"),
                    "nonceStr", nonce, "timeStamp", String.valueOf(System.currentTimeMillis() / 1000),
                    "sign", Integer.toHexString((s(o, "code") + nonce).hashCode()).toUpperCase(Locale.US), "out_trade_no", s(o, "code")));
        });
        u("wxpay1/query.action", q -> {
            for (JsonObject o : where(mine(q, "orders"), "code", need(q, "id")))
                return obj("result", obj("trade_state", toInt(s(o, "state")) == 1 ? "NOTPAY" : "CLOSED", "out_trade_no", s(o, "code")));
            throw fail("订单不存在");
        });

        // coupons
        u("coupon/getMyCoupons.action", q -> {
            List<JsonObject> r;
            if ("1".equals(q.p("remark"))) {
                r = usable(q, q.d("lowReduce"));
            } else {
                r = where(coupons(q), "state", q.p("state"));
                if (!"1".equals(q.p("includeForLive"))) {
                    List<JsonObject> shop = new ArrayList<>();
                    for (JsonObject c : r) if (toInt(s(c, "scopeOfUse")) < 3) shop.add(c);
                    r = shop;
                }
            }
            return obj("list", paged(q, "coupons", r), "sum", r.size());
        });
        u("coupon/getOrderAvailableCoupons.action", q -> {
            List<JsonObject> r = usable(q, n(own(q, "orders", need(q, "orderId")), "price"));
            return obj("list", paged(q, "coupons", r), "sum", r.size());
        });
        u("coupon/queryCouponsActive.action", q -> {
            int open = 0;
            for (JsonObject e : rows("couponEvents")) if (rel(q, "claims", "eventId", s(e, "id")) == null) open++;
            return obj("activeSum", open);
        });
        u("coupon/specialEvent/receive.action", q -> {
            JsonObject e = one("couponEvents", need(q, "eventId"));
            if (q.has("sku") && !q.p("sku").equals(s(e, "sku"))) throw fail("活动商品不符");
            if (rel(q, "claims", "eventId", s(e, "id")) != null) throw fail("您已领取过该优惠券");
            link(q, "claims", "eventId", s(e, "id"));
            JsonObject c = e.getAsJsonObject("coupon").deepCopy();
            c.addProperty("state", "1");
            c.addProperty("insertTime", now());
            add(q, "coupons", c);
            return obj("id", s(c, "id"));
        });

        // live
        r("live/getGoodLiveList.action", q -> {
            List<JsonObject> r = new ArrayList<>(where(rows("lives"), "firstId", q.p("firstId")));
            sort(r, "currentStatues", false);
            List<JsonObject> on = where(r, "currentStatues", "1");
            r.removeAll(on);
            r.addAll(0, on);
            return obj("list", paged(q, "lives", r), "bulletBox", cfg.get("liveBulletBox"),
                    "myBookingLiveCount", q.user == null ? 0 : mine(q, "bookings").size());
        });
        r("live/getADLive.action", q -> obj("list", out(q, "banners", where(rows("banners"), "type", "live"))));
        r("live/getAD.action", routes.get("live/getADLive.action"));
        r("live/getLiveDetails.action", q -> obj("list", view(q, "lives", one("lives", need(q, "id"))), "point", s(q.user, "integral")));
        r("live/v2/getLiveDetails.action", q -> {
            JsonObject l = one("lives", need(q, "id"));
            return obj("list", obj("currentStatues", (int) n(l, "currentStatues"), "notice", s(l, "notice"), "totalPeople", s(l, "totalPeople"),
                    "praise", n(l, "praise"), "totalComment", where(rows("comments"), "liveId", s(l, "id")).size()), "point", s(q.user, "integral"));
        });
        r("live/addPeopleCount.action", q -> {
            JsonObject l = one("lives", need(q, "id"));
            l.addProperty("totalPeople", String.valueOf((long) n(l, "totalPeople") + 1));
            return obj("totalPeople", s(l, "totalPeople"));
        });
        r("live/praise.action", q -> {
            JsonObject l = one("lives", need(q, "id"));
            l.addProperty("praise", (long) n(l, "praise") + 1);
            return obj("praise", n(l, "praise"));
        });
        r("live/getPraise.action", q -> obj("praise", n(one("lives", need(q, "id")), "praise")));
        r("live/rand.action", q -> {
            List<JsonObject> r = where(rows("lives"), "firstId", q.p("type"));
            List<JsonObject> on = where(r, "currentStatues", "1");
            if (r.isEmpty()) throw fail("暂无直播");
            JsonObject l = (on.isEmpty() ? r : on).get(store.random.nextInt((on.isEmpty() ? r : on).size()));
            return obj("data", obj("id", s(l, "id"), "coverimg", s(l, "coverimg")));
        });
        r("live/video/record.action", q -> obj("data", obj("list", out(q, "records", where(rows("records"), "liveId", need(q, "liveId"))))));
        r("live/getRecord.action", q -> obj("list", out(q, "records", where(rows("records"), "liveId", need(q, "cid")))));
        r("live/booking/herald.action", q -> obj("data", paged(q, "heralds", rows("heralds"))));
        r("live/booking/herald/details", q -> obj("data", view(q, "heralds", one("heralds", need(q, "id")))));
        u("live/booking.action", q -> {
            JsonObject h = one("heralds", need(q, "live_id"));
            if (rel(q, "bookings", "live_id", s(h, "id")) != null) throw fail("您已预约");
            link(q, "bookings", "live_id", s(h, "id"));
            return obj("booking_count", where(rows("bookings"), "live_id", s(h, "id")).size());
        });
        u("live/booking/user.action", q -> {
            List<JsonObject> r = new ArrayList<>();
            for (JsonObject b : mine(q, "bookings")) if (store.find("heralds", s(b, "live_id")) != null) r.add(store.find("heralds", s(b, "live_id")));
            return obj("data", out(q, "heralds", r));
        });
        u("live/myLiveList.action", q -> {
            List<JsonObject> r = new ArrayList<>();
            for (JsonObject a : mine(q, "attentions")) r.addAll(where(rows("lives"), "adminid", s(a, "adminid")));
            return obj("list", paged(q, "lives", r));
        });
        r("notice/getNotice.action", q -> obj("notice", out(q, "notices", where(rows("notices"), "liveId", q.p("liveId")))));
        u("point/sendLivePoint.action", q -> {
            String key = q.p("liveid") + "/" + q.p("liveAction") + "/" + now().substring(0, 10);
            int points = (int) n(cfg.getAsJsonObject("livePoints"), q.p("liveAction"));
            if (points <= 0 || rel(q, "points", "_key", key) != null) return obj("points", 0);
            add(q, "points", obj("_key", key, "points", points, "pointType", "1", "liveAction", q.p("liveAction"), "liveid", q.p("liveid"),
                    "userid", q.uid(), "remark", "直播积分", "insertTime", now()));
            q.user.addProperty("integral", String.valueOf((long) n(q.user, "integral") + points));
            return obj("points", points);
        });
        u("feedback/insertFeedback", q -> feedback(q, q, "fbType", "content", "liveId"));
        u("chat/addChat.action", q -> {
            one("lives", need(q, "id"));
            JsonObject c = add(q, "chats", put(q, obj("liveid", q.p("id"), "userid", q.uid(), "petname", s(q.user, "petname"), "time", now()), "content", "type"));
            return obj("id", s(c, "id"));
        });
        r("chat/getContent.action", q -> {
            List<JsonObject> r = new ArrayList<>();
            for (JsonObject c : where(rows("chats"), "liveid", need(q, "liveid"))) if (n(c, "id") > q.d("maxid")) r.add(c);
            return obj("list", out(q, "chats", r));
        });
        r("chatroom/alluser.action", q -> obj("count", s(one("lives", need(q, "id")), "totalPeople")));

        // anchors and follows
        r("admin/getAnchorList.action", q -> obj("list", paged(q, "anchors", where(rows("anchors"), "type", q.p("type")))));
        r("admin/getAdminLiveList.action", q -> {
            JsonObject a = view(q, "anchors", one("anchors", need(q, "id")));
            // past lives: the current one comes as "live"
            List<JsonObject> lives = new ArrayList<>(where(rows("lives"), "adminid", s(a, "id")));
            lives.removeAll(where(lives, "currentStatues", "1"));
            a.add("lives", out(q, "lives", lives));
            return obj("admin", a);
        });
        u("attention/getMyAttention.action", q -> {
            List<JsonObject> r = new ArrayList<>();
            for (JsonObject a : mine(q, "attentions")) if (store.find("anchors", s(a, "adminid")) != null) r.add(store.find("anchors", s(a, "adminid")));
            return obj("list", paged(q, "anchors", r));
        });
        u("attention/addAttention.action", q -> {
            link(q, "attentions", "adminid", s(one("anchors", need(q, "adminid")), "id"));
            return obj();
        });
        u("attention/deleteAttention.action", q -> {
            unlink(q, "attentions", "adminid", need(q, "adminid"));
            return obj();
        });
        u("live/addMyLive.action", routes.get("attention/addAttention.action"));
        u("live/deleteMyLive.action", routes.get("attention/deleteAttention.action"));

        // videos
        r("video/navigation.action", q -> {
            JsonObject nav = cfg.getAsJsonObject("navigation").deepCopy();
            nav.add("type", out(q, "categories", rows("categories")));
            return obj("data", nav);
        });
        r("video/search.action", q -> {
            List<JsonObject> r = new ArrayList<>();
            for (JsonObject v : where(where(rows("videos"), "area_code", q.p("area")), "typeId", q.p("typeId"))) {
                JsonObject g = store.find("goods", s(v, "goodsId"));
                if (q.has("firstId") && !s(g, "firstId").equals(q.p("firstId"))) continue;
                if ((q.has("priceFrom") && n(g, "pricenews") < q.d("priceFrom")) || (q.has("priceTo") && n(g, "pricenews") > q.d("priceTo"))) continue;
                r.add(v);
            }
            return obj("data", paged(q, "videos", r));
        });
        r("video/recommend.action", q -> {
            List<JsonObject> r = new ArrayList<>(rows("videos"));
            sort(r, "score", true);
            return obj("data", paged(q, "videos", r));
        });
        r("video/details.action", q -> obj("data", view(q, "videos", one("videos", need(q, "videoId")))));
        u("video/likes.action", q -> {
            JsonObject v = video(need(q, "videoId"));
            boolean liked = rel(q, "likes", "videoId", s(v, "id")) == null;
            if (liked) link(q, "likes", "videoId", s(v, "id"));
            else unlink(q, "likes", "videoId", s(v, "id"));
            v.addProperty("likes", (long) n(v, "likes") + (liked ? 1 : -1));
            return obj("like", liked);
        });
        r("video/score.action", q -> {
            JsonObject v = video(need(q, "videoId"));
            v.addProperty("score", n(v, "score") + q.d("finishScore") + q.d("watchScore") + q.d("shareScore"));
            return obj("score", n(v, "score"));
        });

        // home, messages, service, misc
        r("home/v2/getHomePage.action", q -> {
            // each page: the three popular goods (the app shows them in the header and skips them), then that page of the rest
            List<JsonObject> all = feed(q), feed = new ArrayList<>(all.subList(0, Math.min(3, all.size())));
            feed.addAll(page(q, all.subList(feed.size(), all.size())));
            List<JsonObject> on = where(rows("lives"), "currentStatues", "1");
            int limited = where(rows("goods"), "goodsType", "3").size();
            return obj("bannerImage", out(q, "banners", where(rows("banners"), "type", "home")),
                    "selectLiveAD", out(q, "lives", on.subList(0, Math.min(3, on.size()))), "recommend", feed,
                    "subBanner", cfg.get("subBanner"), "bulletBox", cfg.get("bulletBox"), "list", out(q, "homeList", rows("homeList")),
                    "liveHerald", out(q, "heralds", rows("heralds")), "limitTimeGoodsCount", limited, "liveOnCount", on.size());
        });
        r("home/advert.action", q -> obj("data", cfg.get("advert")));
        r("sidebarIcon/getSidebarIcon.action", q -> {
            JsonObject icon = cfg.getAsJsonObject("sidebar");
            long now = System.currentTimeMillis();
            return now >= Store.ms(s(icon, "beginTime")) && now < Store.ms(s(icon, "endTime")) ? obj("data", icon) : obj();
        });
        r("renovate/getrenovate.action", q -> obj("data", cfg.get("version")));
        r("ruleDescription/detail.action", q -> {
            List<JsonObject> r = where(rows("rules"), "type", q.p("type"));
            if (r.isEmpty()) throw fail("没有规则说明");
            return obj("data", strip(r.get(0)));
        });
        r("su/admin/customerList.action", q -> obj("data", out(q, "customers", rows("customers"))));
        r("customerSet/default.action", q -> obj("data", obj("customerId", s(cfg, "defaultCustomerId"))));
        u("customer/evaluate.action", q -> obj("id", s(put(q, add(q, "evaluations", obj("time", now())), "customerId", "content", "score"), "id")));
        r("feedback/actionReport.action", q -> feedback(q, null, "conv_type", "muid", "app_type"));
        u("message/allCount.action", q -> {
            int[] c = new int[4];
            for (JsonObject m : mine(q, "messages")) if (!b(m, "read")) c[Math.min(3, toInt(s(m, "type")))]++;
            return obj("data", obj("orderMessage", c[1], "noticeMessage", c[2], "activityMessage", c[3]));
        });
        u("message/list.action", q -> obj("data", obj("records", paged(q, "messages", where(mine(q, "messages"), "type", q.p("type"))))));
        u("message/read.action", q -> {
            own(q, "messages", need(q, "id")).addProperty("read", 1);
            return obj();
        });

        // points and invitations
        u("point/selectMyPoint.action", q -> obj("list", paged(q, "points", mine(q, "points"))));
        r("point/getInviterList.action", q -> {
            Map<String, Integer> count = new LinkedHashMap<>();
            for (JsonObject i : rows("invitations")) count.put(s(i, "_uid"), (count.containsKey(s(i, "_uid")) ? count.get(s(i, "_uid")) : 0) + 1);
            List<JsonObject> r = new ArrayList<>();
            for (Map.Entry<String, Integer> e : count.entrySet())
                r.add(obj("userid", e.getKey(), "petname", s(store.user(e.getKey()), "petname"), "sum", e.getValue()));
            sort(r, "sum", true);
            return obj("list", page(q, r));
        });
        u("point/getMyInviterList.action", q -> obj("list", paged(q, "invitations", mine(q, "invitations"))));

        // commissions, balance and withdrawal
        r("invitation/commission/users.action", q -> {
            List<JsonObject> r = new ArrayList<>(rows("commissions"));
            sort(r, "commission", true);
            List<JsonObject> top = new ArrayList<>();
            for (JsonObject c : r.subList(0, Math.min(10, r.size())))
                top.add(obj("username", s(c, "username"), "avatar", s(c, "avatar"), "commission", s(c, "commission")));
            return obj("data", top);
        });
        u("invitation/commission/statistics.action", q -> {
            List<JsonObject> all = mine(q, "commissions");
            return obj("data", obj("cashOut", money(n(q.user, "balance")), "blocking", money(sum(where(all, "status", "1"), "commission")),
                    "delay", money(sum(where(all, "status", "2"), "commission")), "regain", money(sum(where(all, "status", "3"), "commission"))));
        });
        u("invitation/commission/list.action", q -> obj("data", paged(q, "commissions", where(mine(q, "commissions"), "status", q.p("status")))));
        u("invitation/proxy/list.action", q -> obj("data", paged(q, "proxies", mine(q, "proxies"))));
        u("invitation/income/list.action", q -> obj("data", paged(q, "incomes", mine(q, "incomes"))));
        u("invitation/income/details.action", q -> obj("data", strip(own(q, "incomes", need(q, "id")))));
        r("invitation/bank/list.action", q -> obj("data", out(q, "banks", rows("banks"))));
        // oldest first: the app takes the last row as the account just added
        u("invitation/card/list.action", q -> obj("data", out(q, "cards", where(where(rows("cards"), "_uid", q.uid()), "type", q.p("type")))));
        u("invitation/cashOut/card.action", q -> {
            if (!q.has("account") || !q.p("account").equals(q.p("confirmAccount"))) throw fail("两次输入的账号不一致");
            if ("2".equals(q.p("type")) && !q.has("bankName")) throw fail("请选择银行");
            JsonObject c = add(q, "cards", obj("type", need(q, "type"), "account", q.p("account"), "bankName", "2".equals(q.p("type")) ? q.p("bankName") : "支付宝",
                    "cardUsername", need(q, "username"), "userId", q.uid(), "createTime", now()));
            return obj("id", s(c, "id"));
        });
        u("invitation/cashOut/card/del.action", q -> {
            rows("cards").remove(own(q, "cards", need(q, "cardId")));
            return obj();
        });
        u("invitation/cashOut/password.action", q -> {
            if (!s(q.user, "_cashPwd").isEmpty()) throw fail("已设置提现密码");
            return setPassword(q);
        });
        u("invitation/cashOut/password/forget.action", q -> {
            if (!b(q.user, "_codeChecked")) throw fail("请先验证手机号或原密码");
            q.user.remove("_codeChecked");
            return setPassword(q);
        });
        u("invitation/verify/code.action", q -> {
            String phone = q.has("phone") ? q.p("phone") : s(q.user, "phone");
            if (!q.has("code") || !q.p("code").equals(store.codes.get(phone))) throw fail("验证码错误");
            store.codes.remove(phone);
            q.user.addProperty("_codeChecked", true);
            return obj();
        });
        u("invitation/cashOut/password/verify.action", q -> {
            if (!q.p.containsKey("password")) {
                if (s(q.user, "_cashPwd").isEmpty()) throw fail("未设置提现密码", "residueCount", (int) n(q.user, "residueCount"));
                return obj("residueCount", (int) n(q.user, "residueCount"));
            }
            checkPassword(q);
            q.user.addProperty("_codeChecked", true);
            return obj("residueCount", 5);
        });
        u("invitation/cashOut/balance.action", q -> obj("balance", money(n(q.user, "balance")), "residueCount", (int) n(q.user, "residueCount")));
        u("invitation/cashOut.action", q -> {
            checkPassword(q);
            JsonObject card = own(q, "cards", need(q, "cardId"));
            double money = q.d("money");
            if (money <= 0) throw fail("请输入提现金额");
            if (money > n(q.user, "balance") + 1e-9) throw fail("余额不足", "errorType", 3, "residueCount", 5);
            q.user.addProperty("balance", Math.round((n(q.user, "balance") - money) * 100) / 100.0);
            String name = "提现到" + s(card, "bankName") + "(" + s(card, "account").substring(Math.max(0, s(card, "account").length() - 4)) + ")";
            JsonObject in = add(q, "incomes", obj("name", name, "money", money(money), "commission", money(money), "type", "2", "status", "1",
                    "cashOutName", s(card, "cardUsername"), "cashOutType", s(card, "type"), "orderNo", "T" + System.currentTimeMillis(),
                    "username", s(q.user, "petname"), "createTime", now(), "updateTime", now()));
            return obj("commissionOrderId", s(in, "id"));
        });

        // auctions
        r("auction/getMostTypes.action", q -> obj("data", out(q, "auctionTypes", rows("auctionTypes"))));
        r("auction/getHots.action", q -> {
            List<JsonObject> r = auctions(5);
            sort(r, "popularity", true);
            List<JsonObject> hot = new ArrayList<>();
            for (JsonObject a : r) hot.add(obj("id", s(a, "id"), "name", s(a, "name"), "bids", Store.bids(a).size()));
            return obj("data", hot);
        });
        r("auction/summaryForUser.action", q -> obj("data", obj("endSoon", out(q, "auctions", section(3)), "zeroYuan", out(q, "auctions", section(1)),
                "highValue", out(q, "auctions", section(7)), "trailNotice", out(q, "auctions", section(2)))));
        r("auction/auctionActivityList.action", q -> {
            List<JsonObject> r = section(toInt(q.p("type")));
            if (q.has("day")) {
                List<JsonObject> day = new ArrayList<>();
                for (JsonObject a : r) if (s(a, "startTime").startsWith(q.p("day"))) day.add(a);
                r = day;
            }
            JsonArray out = paged(q, "auctions", r);
            // previews come without an end time: the app then counts down to their start
            if (toInt(q.p("type")) == 2) for (JsonElement e : out) e.getAsJsonObject().remove("endTime");
            return obj("data", out);
        });
        r("auction/pagedList.action", q -> {
            List<JsonObject> r = auctions(0);
            if ("1".equals(q.p("filterType"))) r = where(r, "typeName", q.p("typeName"));
            r = where(r, "firstType", q.p("firstType"));
            sort(r, "endTime", false);
            return obj("data", obj("records", paged(q, "auctions", r), "total", r.size()));
        });
        r("auction/homePagedList.action", routes.get("auction/pagedList.action"));
        r("auction/getRecommend.action", q -> {
            List<JsonObject> r = new ArrayList<>();
            for (JsonObject a : auctions(0)) if (!s(a, "video").isEmpty()) r.add(a);
            return obj("data", paged(q, "auctions", r));
        });
        r("auction/detail.action", q -> {
            JsonObject a = one("auctions", need(q, "auctionId"));
            a.addProperty("popularity", (long) n(a, "popularity") + 1);
            return obj("data", view(q, "auctions", a));
        });
        u("auction/reminder.action", q -> {
            JsonObject a = one("auctions", need(q, "auctionId"));
            if (Store.status(a) != 3) throw fail("拍卖已开始");
            if (rel(q, "reminders", "auctionId", s(a, "id")) != null) throw fail("已设置过提醒");
            link(q, "reminders", "auctionId", s(a, "id"));
            return obj();
        });
        u("auction/cancelReminder.action", q -> {
            unlink(q, "reminders", "auctionId", need(q, "auctionId"));
            return obj();
        });
        u("auction/hideEnd.action", q -> {
            if (Store.status(one("auctions", need(q, "auctionId"))) != 6) throw fail("拍卖尚未结束");
            link(q, "hidden", "auctionId", q.p("auctionId"));
            return obj();
        });
        u("auction/participateList.action", q -> {
            List<JsonObject> r = new ArrayList<>();
            for (JsonObject a : rows("auctions")) {
                int p = participation(q, a);
                if (p == 0 || (q.has("participateAuctionStatus") && p != toInt(q.p("participateAuctionStatus")))) continue;
                JsonObject v = view(q, "auctions", a);
                v.addProperty("participateAuctionStatus", p);
                JsonArray specs = new JsonArray();
                for (JsonElement e : a.has("specs") ? a.getAsJsonArray("specs") : new JsonArray()) specs.add(s(e.getAsJsonObject(), "value"));
                v.add("specs", specs);
                v.addProperty("reminderState", p == 1);
                v.addProperty("orderStatus", where(mine(q, "orders"), "auctionId", s(a, "id")).isEmpty() ? 0 : 1);
                r.add(v);
            }
            return obj("data", page(q, r));
        });
    }
}
