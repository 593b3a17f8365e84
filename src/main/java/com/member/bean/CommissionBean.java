/*
 * Holds one commission record's account name, creation time and three amounts, all as strings.
 */
package com.member.bean;

public class CommissionBean {

    public String acctname;
    public String created;
    public String direct;
    public String indirect;
    public String equal;
}
