package com.dorrolix.zhubao.order;



import com.dorrolix.zhubao.ApiTestBase;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;



import java.util.Random;

/** Fresh users with copied seed records, screens opened from intents, texts, rows and dialogs. */
abstract class OrderTestBase extends ApiTestBase {
    private static int nextId = 9140000;
    /** Signs in a user nobody has used yet; returns its id. */
    static String freshUser() {
        String mobile;
        do mobile = "1391" + (1000000 + new Random().nextInt(8999999)); while (has("users", "phone", mobile));
        return signIn(mobile);
    }

    static boolean has(String table, String key, String value) {
        for (JsonObject o : server.store().table(table)) if (o.has(key) && value.equals(o.get(key).getAsString())) return true;
        return false;
    }

    /** A copy of a seed record for the user, with a new id and the given field changes (null drops one). */
    static JsonObject copy(String table, String seedId, String uid, Object... changes) {
        JsonObject o = server.store().find(table, seedId).deepCopy();
        String id;
        do id = String.valueOf(++nextId); while (server.store().find(table, id) != null);
        o.addProperty("id", id);
        o.addProperty("_uid", uid);
        if (o.has("userid")) o.addProperty("userid", uid);
        if (o.has("code")) o.addProperty("code", "T" + id);
        for (int i = 0; i < changes.length; i += 2) {
            Object v = changes[i + 1];
            if (v == null) o.remove((String) changes[i]);
            else o.add((String) changes[i], v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(String.valueOf(v)));
        }
        server.store().table(table).add(o);
        return o;
    }

}
