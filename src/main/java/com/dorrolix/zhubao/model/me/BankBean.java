/*
 * Serializable pair of a bank name and a bank number, both given to the constructor and publicly
 * mutable.
 */
package com.dorrolix.zhubao.model.me;

import java.io.Serializable;

public class BankBean implements Serializable {
    public String bankName;
    public String bankNo;

    public BankBean(String bankName, String bankNo) {
        this.bankName = bankName;
        this.bankNo = bankNo;
    }
}
