/*
 * A serializable value object that carries an order id, a target id and a message id together.
 */
package com.dorrolix.zhubao.util.im;

import java.io.Serializable;

public class ConfirmOrderEvent implements Serializable {
    public String orderId;
    public String targetId;
    public int messageId;

    public ConfirmOrderEvent(String orderId, String targetId, int messageId) {
        this.orderId = orderId;
        this.targetId = targetId;
        this.messageId = messageId;
    }
}
