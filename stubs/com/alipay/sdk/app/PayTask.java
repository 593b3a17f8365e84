// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (billing): no payment is made; it answers unpaid
// ("6001", cancelled) unless a test itself called setPaidForTest(true).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile boolean paidForTest;

    public PayTask(Activity activity) {
    }

    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> r = new HashMap<>();
        r.put("resultStatus", paidForTest ? "9000" : "6001");
        r.put("memo", paidForTest ? "" : "unpaid: billing stand-in");
        return r;
    }
}
