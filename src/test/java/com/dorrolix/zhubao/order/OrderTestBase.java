package com.dorrolix.zhubao.order;



import com.dorrolix.zhubao.ApiTestBase;
import com.google.gson.JsonObject;



import java.util.Random;

/** Fresh users with copied seed records, screens opened from intents, texts, rows and dialogs. */
abstract class OrderTestBase extends ApiTestBase {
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

}
