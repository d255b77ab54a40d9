// Stand-in for the shop API's database: tables of JSON records in memory, seeded from seed.json.
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Tables (users, goods, orders, auctions, ...) hold JSON objects named as the app reads them.
 * Keys starting with "_" are the server's own and never sent. In the seed, "{base}" stands for
 * the server's address, "now+S" / "now-S" for a time S seconds from start, "day+N" for a date.
 */
public class Store {
    final Map<String, List<JsonObject>> tables = new HashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();
    final Random random = new Random();
    JsonObject settings;
    private long nextId = 100000;

    Store(String base) {
        String text = read(ApiServer.class.getResourceAsStream("seed.json")).replace("{base}", base);
        Matcher m = Pattern.compile("\"(now|day)([+-]\\d+)\"").matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            long ms = System.currentTimeMillis() + Long.parseLong(m.group(2).replace("+", ""))
                    * ("now".equals(m.group(1)) ? 1000L : 86400000L);
            m.appendReplacement(sb, "\"" + ("now".equals(m.group(1)) ? time(ms) : time(ms).substring(0, 10)) + "\"");
        }
        m.appendTail(sb);
        JsonObject seed = new JsonParser().parse(sb.toString()).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getValue().isJsonArray()) {
                List<JsonObject> rows = table(e.getKey());
                for (JsonElement row : e.getValue().getAsJsonArray()) rows.add(row.getAsJsonObject());
            }
        }
        settings = seed.getAsJsonObject("settings");
    }

    static String read(InputStream in) {
        return new String(bytes(in), StandardCharsets.UTF_8);
    }

    static byte[] bytes(InputStream in) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    static String now() {
        return time(System.currentTimeMillis());
    }

    static long ms(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double n(JsonObject o, String k) {
        try {
            return Double.parseDouble(s(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean b(JsonObject o, String k) {
        String v = s(o, k);
        return "true".equals(v) || "1".equals(v);
    }

    /** The rows of a table, created empty when the seed has none. */
    public synchronized List<JsonObject> table(String name) {
        List<JsonObject> rows = tables.get(name);
        if (rows == null) tables.put(name, rows = new ArrayList<>());
        return rows;
    }

    public JsonObject settings() {
        return settings;
    }

    /** API token to user id, for every token issued. */
    public Map<String, String> tokens() {
        return tokens;
    }

    /** The last SMS code sent to a mobile. */
    public String code(String mobile) {
        return codes.get(mobile);
    }

    public synchronized JsonObject find(String table, String id) {
        for (JsonObject o : table(table)) if (s(o, "id").equals(id)) return o;
        return null;
    }

    public JsonObject user(String id) {
        return find("users", id);
    }

    synchronized long newId() {
        return ++nextId;
    }

    synchronized JsonObject add(String table, JsonObject o) {
        if (!o.has("id")) o.addProperty("id", newId());
        table(table).add(o);
        return o;
    }

    /**
     * Signs in by mobile, registering a new user for an unknown one, and issues a fresh API token.
     * Returns what the app stores: uid, token (chat), token2 (API) and user; isFirstLogin for a new user.
     */
    public synchronized JsonObject signIn(String mobile) {
        JsonObject u = null, r = new JsonObject();
        for (JsonObject o : table("users")) if (s(o, "phone").equals(mobile)) u = o;
        r.addProperty("isFirstLogin", u == null);
        if (u == null) {
            u = add("users", new JsonObject());
            u.addProperty("phone", mobile);
            u.addProperty("petname", "用户" + mobile.substring(Math.max(0, mobile.length() - 4)));
            u.addProperty("imgurl", s(settings, "avatar"));
            u.addProperty("integral", "0");
            u.addProperty("coupons", "0");
            u.addProperty("level", "1");
            u.addProperty("time", now());
            u.addProperty("balance", 0);
            u.addProperty("residueCount", 5);
        }
        u.addProperty("coupons", String.valueOf(unusedCoupons(s(u, "id"))));
        // The chat stand-in takes its token as the user id.
        if (s(u, "token").isEmpty()) u.addProperty("token", s(u, "id"));
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(token, s(u, "id"));
        r.addProperty("uid", s(u, "id"));
        r.addProperty("token", s(u, "token"));
        r.addProperty("token2", token);
        r.add("user", ApiServer.strip(u));
        return r;
    }

    synchronized int unusedCoupons(String userId) {
        int count = 0;
        for (JsonObject c : table("coupons"))
            if (s(c, "_uid").equals(userId) && "1".equals(s(c, "state")) && ms(s(c, "applyEndtime")) > System.currentTimeMillis()) count++;
        return count;
    }

    /** 3 before the start, 5 while bidding, 6 after the end. */
    static int status(JsonObject a) {
        long now = System.currentTimeMillis();
        return now < ms(s(a, "startTime")) ? 3 : now < ms(s(a, "endTime")) ? 5 : 6;
    }

    static JsonArray bids(JsonObject a) {
        if (!a.has("bidHistories")) a.add("bidHistories", new JsonArray());
        return a.getAsJsonArray("bidHistories");
    }

    static double price(JsonObject a) {
        JsonArray h = bids(a);
        return h.size() > 0 ? n(h.get(0).getAsJsonObject(), "price") : n(a, "initialPrice");
    }

    /** Top bidder's user id of an ended lot, "" when it had no bids. */
    static String winner(JsonObject a) {
        JsonArray h = bids(a);
        return h.size() > 0 ? s(h.get(0).getAsJsonObject(), "userId") : "";
    }

    /** The socket message body {type, data{currentPrice, bids, endTime, newestBid}}. */
    static JsonObject message(int type, JsonObject a) {
        JsonObject d = new JsonObject();
        d.addProperty("currentPrice", price(a));
        d.addProperty("bids", bids(a).size());
        d.addProperty("endTime", s(a, "endTime"));
        if (bids(a).size() > 0) d.add("newestBid", bids(a).get(0));
        JsonObject m = new JsonObject();
        m.addProperty("type", type);
        m.add("data", d);
        return m;
    }

    /**
     * Places a bid. Accepted when the lot is open and the price is at least the current price plus
     * the increase (the first bid: at least the opening price, and above 0). Returns the type 1
     * message on success, type 3 (bid failed) otherwise.
     */
    public synchronized JsonObject bid(String auctionId, String userId, double price) {
        JsonObject a = find("auctions", auctionId), u = user(userId);
        if (a == null || u == null || status(a) != 5) return message(3, a == null ? new JsonObject() : a);
        JsonArray h = bids(a);
        double min = h.size() == 0 ? Math.max(n(a, "initialPrice"), 0.01) : price(a) + n(a, "priceIncrease");
        if (price + 1e-9 < min) return message(3, a);
        JsonObject bid = new JsonObject();
        bid.add("price", new JsonPrimitive(price));
        bid.addProperty("time", now());
        bid.add("userId", new JsonPrimitive(Long.parseLong(userId)));
        bid.addProperty("userAvatar", s(u, "imgurl"));
        bid.addProperty("userPetname", s(u, "petname"));
        JsonArray nh = new JsonArray();
        nh.add(bid);
        nh.addAll(h);
        a.add("bidHistories", nh);
        a.addProperty("popularity", (long) n(a, "popularity") + 1);
        return message(1, a);
    }
}
