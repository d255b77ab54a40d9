// Stand-in for the shop API's auction bid socket: STOMP frames over a websocket (org.java-websocket).
package apistub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.nio.channels.ClosedSelectorException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Path /ws/websocket. CONNECT (header token = the API token) answers CONNECTED; SUBSCRIBE to
 * /topic/auction/bid/{id} and /user/queue/auction/bid/{id}; SEND to /app/auction/bid/{id} with
 * {"price":"…"} places a bid: type 1 goes to the topic, type 3 (failed) to the bidder's queue.
 * When a lot's end passes: type 2 (ended) or 5 (unsold) to the topic, type 4 (won) to the winner.
 */
public class BidSocket extends WebSocketServer {
    private final Store store;
    private final CountDownLatch started = new CountDownLatch(1);
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "auction-end");
        t.setDaemon(true);
        return t;
    });
    private long messageId;

    /** One connection: its user and its subscriptions (id to destination). */
    static final class Session {
        String userId = "";
        final Map<String, String> subs = new HashMap<>();
    }

    BidSocket(Store store, int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        this.store = store;
        setReuseAddr(true);
        setDaemon(true);
    }

    void begin() throws InterruptedException {
        start();
        started.await(10, TimeUnit.SECONDS);
        timer.scheduleWithFixedDelay(this::closeEnded, 500, 500, TimeUnit.MILLISECONDS);
    }

    void end() {
        timer.shutdownNow();
        try {
            stop(1000);
        } catch (InterruptedException | ClosedSelectorException ignored) {
            // the selector thread may already have closed its selector while stop() closes the
            // connections left open
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        if (!handshake.getResourceDescriptor().startsWith("/ws/websocket")) conn.close(1008, "unknown path");
        else conn.setAttachment(new Session());
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        for (String frame : text.split("\u0000")) {
            frame = frame.replaceFirst("^[\r\n]+", "");
            if (!frame.isEmpty()) frame(conn, frame);
        }
    }

    private void frame(WebSocket conn, String frame) {
        Session session = conn.getAttachment();
        int split = frame.indexOf("\n\n");
        String[] lines = (split < 0 ? frame : frame.substring(0, split)).split("\r?\n");
        String body = split < 0 ? "" : frame.substring(split + 2);
        Map<String, String> h = new HashMap<>();
        for (int i = 1; i < lines.length; i++) {
            int c = lines[i].indexOf(':');
            if (c > 0 && !h.containsKey(lines[i].substring(0, c))) h.put(lines[i].substring(0, c), lines[i].substring(c + 1));
        }
        String cmd = lines[0].trim(), dest = h.containsKey("destination") ? h.get("destination") : "";
        if ("CONNECT".equals(cmd) || "STOMP".equals(cmd)) {
            synchronized (store) {
                String uid = store.tokens.get(h.get("token"));
                session.userId = uid == null ? "" : uid;
            }
            conn.send("CONNECTED\nversion:1.2\nheart-beat:0,0\n" + (session.userId.isEmpty() ? "" : "user-name:" + session.userId + "\n") + "\n\u0000");
        } else if ("SUBSCRIBE".equals(cmd)) {
            session.subs.put(h.containsKey("id") ? h.get("id") : dest, dest);
        } else if ("UNSUBSCRIBE".equals(cmd)) {
            session.subs.remove(h.get("id"));
        } else if ("SEND".equals(cmd) && dest.startsWith("/app/auction/bid/")) {
            String id = dest.substring("/app/auction/bid/".length());
            double price;
            try {
                price = Double.parseDouble(Store.s(new JsonParser().parse(body.trim()).getAsJsonObject(), "price"));
            } catch (RuntimeException e) {
                price = -1;
            }
            JsonObject m = session.userId.isEmpty() ? Store.message(3, new JsonObject()) : store.bid(id, session.userId, price);
            if (Store.s(m, "type").equals("1")) send("/topic/auction/bid/" + id, null, m);
            else send("/user/queue/auction/bid/" + id, session.userId, m);
        } else if ("DISCONNECT".equals(cmd)) {
            conn.close();
            return;
        }
        if (h.containsKey("receipt")) conn.send("RECEIPT\nreceipt-id:" + h.get("receipt") + "\n\n\u0000");
    }

    /** Sends to every subscription of the destination, only the user's ones when userId is set. */
    private synchronized void send(String dest, String userId, JsonObject body) {
        for (WebSocket conn : getConnections()) {
            Session session = conn.getAttachment();
            if (session == null || !conn.isOpen() || (userId != null && !userId.equals(session.userId))) continue;
            for (Map.Entry<String, String> sub : session.subs.entrySet()) {
                if (!sub.getValue().equals(dest)) continue;
                conn.send("MESSAGE\ndestination:" + dest + "\nsubscription:" + sub.getKey() + "\nmessage-id:" + (++messageId)
                        + "\ncontent-type:application/json\n\n" + body + "\u0000");
            }
        }
    }

    private void closeEnded() {
        try {
            synchronized (store) {
                for (JsonObject a : store.table("auctions")) {
                    if (Store.status(a) != 6 || Store.b(a, "_closed")) continue;
                    a.addProperty("_closed", true);
                    String id = Store.s(a, "id"), winner = Store.winner(a);
                    send("/topic/auction/bid/" + id, null, Store.message(winner.isEmpty() ? 5 : 2, a));
                    if (!winner.isEmpty()) send("/user/queue/auction/bid/" + id, winner, Store.message(4, a));
                }
            }
        } catch (RuntimeException ignored) {
        }
    }
}
