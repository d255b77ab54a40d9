// Stand-in for StompProtocolAndroid (not served): a STOMP 1.2 client over OkHttp's WebSocket. connect() opens
// the socket and sends CONNECT; topic() SUBSCRIBEs (UNSUBSCRIBE on cancel) and yields its MESSAGE frames;
// send() sends SEND. Frames asked for before CONNECTED go out once it arrives. The socket is opened with the app's
// shared client, OkHttpUtils.getInstance().getOkHttpClient(), so the app's API address rewrite applies to it too.
package ua.naiksoftware.stomp;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.zhy.http.okhttp.OkHttpUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Cancellable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import ua.naiksoftware.stomp.dto.LifecycleEvent;
import ua.naiksoftware.stomp.dto.StompHeader;
import ua.naiksoftware.stomp.dto.StompMessage;

public class StompClient {
    private final String uri;
    private final PublishSubject<LifecycleEvent> lifecycle = PublishSubject.create();
    private final Map<String, Subscription> subscriptions = new LinkedHashMap<>();
    private final List<Runnable> pending = new ArrayList<>();
    private int clientHeartbeat, serverHeartbeat, nextId;
    private WebSocket socket;
    private boolean connected;
    private Disposable heartbeat;

    private static class Subscription {
        final String destination;
        final FlowableEmitter<StompMessage> emitter;

        Subscription(String destination, FlowableEmitter<StompMessage> emitter) {
            this.destination = destination;
            this.emitter = emitter;
        }
    }

    StompClient(String uri) {
        this.uri = uri;
    }

    public StompClient withClientHeartbeat(int ms) {
        clientHeartbeat = ms;
        return this;
    }

    public StompClient withServerHeartbeat(int ms) {
        serverHeartbeat = ms;
        return this;
    }

    public Flowable<LifecycleEvent> lifecycle() {
        return lifecycle.toFlowable(BackpressureStrategy.BUFFER);
    }

    /** Does nothing while a socket is already open or opening. */
    public synchronized void connect(List<StompHeader> headers) {
        if (socket != null) return;
        final List<StompHeader> connectHeaders = new ArrayList<>(Arrays.asList(
                new StompHeader("accept-version", "1.2"),
                new StompHeader("host", java.net.URI.create(uri).getHost()),
                new StompHeader("heart-beat", clientHeartbeat + "," + serverHeartbeat)));
        if (headers != null) connectHeaders.addAll(headers);
        socket = OkHttpUtils.getInstance().getOkHttpClient().newWebSocket(new Request.Builder().url(uri).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                webSocket.send(new StompMessage("CONNECT", connectHeaders, null).compile());
                lifecycle.onNext(new LifecycleEvent(LifecycleEvent.Type.OPENED, null));
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                onFrame(webSocket, StompMessage.from(text));
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(code, reason);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                if (closed(webSocket)) lifecycle.onNext(new LifecycleEvent(LifecycleEvent.Type.CLOSED, null));
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                if (closed(webSocket)) lifecycle.onNext(new LifecycleEvent(LifecycleEvent.Type.ERROR,
                        t instanceof Exception ? (Exception) t : new Exception(t)));
            }
        });
    }

    private synchronized void onFrame(WebSocket webSocket, StompMessage frame) {
        if (frame == null || webSocket != socket) return;
        if ("CONNECTED".equals(frame.getStompCommand())) {
            connected = true;
            startHeartbeat(frame.findHeader("heart-beat"));
            for (Map.Entry<String, Subscription> e : subscriptions.entrySet()) {
                subscribeFrame(e.getKey(), e.getValue().destination);
            }
            for (Runnable r : pending) r.run();
            pending.clear();
        } else if ("MESSAGE".equals(frame.getStompCommand())) {
            Subscription sub = subscriptions.get(frame.findHeader("subscription"));
            if (sub != null) sub.emitter.onNext(frame);
        } else if ("ERROR".equals(frame.getStompCommand())) {
            lifecycle.onNext(new LifecycleEvent(LifecycleEvent.Type.ERROR, new Exception(frame.findHeader("message"))));
        }
    }

    /** Sends a heart-beat line as often as both sides agreed (the larger of the client's and the server's wish). */
    private void startHeartbeat(String serverValue) {
        // Only outgoing heart-beats are scheduled here; the stub never watches for heart-beats
        // from the server. The library's client does check them and reports a missed one as a
        // FAILED_SERVER_HEARTBEAT lifecycle event, which this stub never emits.
        String[] parts = serverValue == null ? new String[0] : serverValue.split(",");
        int wanted = parts.length == 2 ? Integer.parseInt(parts[1].trim()) : 0;
        if (clientHeartbeat <= 0 || wanted <= 0) return;
        final WebSocket ws = socket;
        heartbeat = Observable.interval(Math.max(clientHeartbeat, wanted), TimeUnit.MILLISECONDS, Schedulers.io())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long tick) {
                        ws.send("\n");
                    }
                });
    }

    /** Forgets the socket if it is the current one (sends still waiting for it fail); true then. */
    private synchronized boolean closed(WebSocket webSocket) {
        if (webSocket != socket) return false;
        socket = null;
        connected = false;
        for (Runnable r : pending) r.run();
        pending.clear();
        if (heartbeat != null) heartbeat.dispose();
        return true;
    }

    public void disconnect() {
        WebSocket ws;
        synchronized (this) {
            ws = socket;
        }
        if (ws == null) return;
        ws.send(new StompMessage("DISCONNECT", new ArrayList<StompHeader>(), null).compile());
        ws.close(1000, null);
    }

    private void subscribeFrame(String id, String destination) {
        socket.send(new StompMessage("SUBSCRIBE", Arrays.asList(new StompHeader("id", id),
                new StompHeader("destination", destination), new StompHeader("ack", "auto")), null).compile());
    }

    public Flowable<StompMessage> topic(final String destination) {
        return Flowable.create(new FlowableOnSubscribe<StompMessage>() {
            @Override
            public void subscribe(FlowableEmitter<StompMessage> emitter) {
                final String id;
                synchronized (StompClient.this) {
                    id = "sub-" + nextId++;
                    subscriptions.put(id, new Subscription(destination, emitter));
                    if (connected) subscribeFrame(id, destination);
                }
                emitter.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() {
                        synchronized (StompClient.this) {
                            if (subscriptions.remove(id) != null && connected) {
                                socket.send(new StompMessage("UNSUBSCRIBE", Arrays.asList(new StompHeader("id", id)), null).compile());
                            }
                        }
                    }
                });
            }
        }, BackpressureStrategy.BUFFER);
    }

    /** Completes once the SEND frame is handed to the socket; fails when it could not be. */
    public Completable send(final String destination, final String payload) {
        return Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(final CompletableEmitter emitter) {
                Runnable send = new Runnable() {
                    @Override
                    public void run() {
                        String length = String.valueOf(payload == null ? 0 : payload.getBytes(Charset.forName("UTF-8")).length);
                        boolean sent = socket != null && socket.send(new StompMessage("SEND", Arrays.asList(new StompHeader("destination", destination),
                                new StompHeader("content-length", length)), payload).compile());
                        if (sent) {
                            emitter.onComplete();
                        } else {
                            emitter.onError(new IllegalStateException("STOMP frame not sent"));
                        }
                    }
                };
                synchronized (StompClient.this) {
                    if (connected) {
                        send.run();
                    } else if (socket != null) {
                        pending.add(send);
                    } else {
                        emitter.onError(new IllegalStateException("STOMP not connected"));
                    }
                }
            }
        });
    }
}
