/*
 * Serializable carrier for a single Double value, set by the constructor.
 */
package com.dorrolix.zhubao.activity.Auction;

import java.io.Serializable;

public class ViewPageEventAuction implements Serializable {
    public Double value;

    public ViewPageEventAuction(Double value){
        this.value = value;
    }
}
