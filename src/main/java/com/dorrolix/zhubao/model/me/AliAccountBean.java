/*
 * Serializable holder for one account string, set only through the constructor and publicly
 * mutable.
 */
package com.dorrolix.zhubao.model.me;

import java.io.Serializable;

public class AliAccountBean implements Serializable {
    public String account;

    public AliAccountBean(String account) {
        this.account = account;
    }
}
