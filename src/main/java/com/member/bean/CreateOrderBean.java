/*
 * Holds a created order's id plus the parameters for paying it through WeChat or Alipay, in nested
 * types shaped like the JSON.
 */
package com.member.bean;

import com.google.gson.annotations.SerializedName;

public class CreateOrderBean {

    public String order_id;
    public WxPay wxpay;
    public AliPay alipay;

    public static class WxPay {
        public String appid;
        public String partnerid;
        public String prepayid;
        /**
         * "package" is a Java keyword, so the field is named package_ and Gson maps it to the JSON
         * key "package".
         */
        @SerializedName("package")
        public String package_;
        public String noncestr;
        public String timestamp;
        public String sign;
    }

    public static class AliPay {
        public String paystr;
    }
}
