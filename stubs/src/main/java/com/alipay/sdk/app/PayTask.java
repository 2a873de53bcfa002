// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk), which is not rebuilt: no payment is ever made, so
// every order comes back unpaid, as if the user had cancelled it (resultStatus "6001").
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "payment is not available");
        return result;
    }
}
