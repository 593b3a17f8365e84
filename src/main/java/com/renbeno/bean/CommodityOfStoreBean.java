/*
 * A plain data holder: five public string fields, no methods or checks.
 */
package com.renbeno.bean;

public class CommodityOfStoreBean {

    public String img;
    public String name;
    public String balance;
    public String money;
    public String desc;
}
