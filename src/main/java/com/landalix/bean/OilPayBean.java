/*
 * A payment reply whose nested data holds the url to open for paying.
 */
package com.landalix.bean;

public class OilPayBean {

    public Data data;

    public static class Data {
        public String pay_url;
    }
}
