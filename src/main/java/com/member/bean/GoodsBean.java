/*
 * Public-field holder of string values describing one goods entry.
 */
package com.member.bean;

public class GoodsBean {

    public String msg;
    public String id;
    public String gold;
    public String price;
    public String price2;
    public String rate;
    public String name;
}
