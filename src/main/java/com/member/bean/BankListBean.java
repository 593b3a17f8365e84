/*
 * A bound account, with the id, bank_account and bank_card strings that the bind request sends.
 */
package com.member.bean;

public class BankListBean {

    public String id;
    public String bank_account;
    public String bank_card;
}
