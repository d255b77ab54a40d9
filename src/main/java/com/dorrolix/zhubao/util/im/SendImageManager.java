/*
 * Keeps one shared queue of pending image messages and a sending flag. sendImages appends and
 * starts a chain only when idle, and each send's success or error callback calls sendNext, so at
 * most one image is in flight. Both methods lock the singleton, so queue and flag change together.
 */
package com.dorrolix.zhubao.util.im;

import android.net.Uri;

import java.util.ArrayDeque;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

/**
 * Sends picked images as image messages, one after the other in the order they were picked.
 */
public class SendImageManager {

    private static final SendImageManager INSTANCE = new SendImageManager();

    private final ArrayDeque<Message> queue = new ArrayDeque<>();
    /**
     * True from polling a message until an empty queue is found; it keeps sendImages from starting
     * a second chain while a send is pending.
     */
    private boolean sending;

    public static SendImageManager getInstance() {
        return INSTANCE;
    }

    public synchronized void sendImages(Conversation.ConversationType type, String targetId, List<Uri> images, boolean isFull) {
        for (Uri uri : images) {
            queue.add(Message.obtain(targetId, type, ImageMessage.obtain(uri, uri, isFull)));
        }
        if (!sending) {
            sendNext();
        }
    }

    private synchronized void sendNext() {
        Message message = queue.poll();
        // Clearing the flag on an empty queue lets the next sendImages call restart the chain.
        sending = message != null;
        if (message == null) {
            return;
        }
        RongIM.getInstance().sendImageMessage(message, null, null, new RongIMClient.SendImageMessageCallback() {
            @Override
            public void onAttached(Message m) {
            }

            @Override
            public void onSuccess(Message m) {
                sendNext();
            }

            @Override
            public void onError(Message m, RongIMClient.ErrorCode errorCode) {
                // A failed image is not retried; the queue moves on so one error does not stall
                // the rest.
                sendNext();
            }
        });
    }
}
