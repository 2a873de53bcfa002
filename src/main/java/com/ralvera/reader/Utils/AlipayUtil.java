/*
 * Runs an Alipay payment through the SDK's PayTask and delivers the outcome as a PayResult. pay
 * starts a background thread for the blocking SDK call, and the main-thread Handler then posts the
 * callback. One shared instance is handed out by getInstance.
 */
package com.ralvera.reader.Utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Hands a signed Alipay order to the Alipay SDK off the main thread and reports its result status
 * on the main thread: "9000" paid, "6001" cancelled, anything else failed.
 */
public class AlipayUtil {

    private static AlipayUtil instance;
    /**
     * Bound to the main looper, so callBack always runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized AlipayUtil getInstance() {
        if (instance == null) {
            instance = new AlipayUtil();
        }
        return instance;
    }

    public void pay(final Activity activity, final String orderString, final boolean showLoading, final AlipayCallBack callBack) {
        // A new thread is started for every pay call, because payV2 blocks until the payment
        // screen ends.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final PayResult result = new PayResult(new PayTask(activity).payV2(orderString, showLoading));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null callback is allowed; the result is then dropped.
                        if (callBack != null) callBack.callBack(result);
                    }
                });
            }
        }).start();
    }

    public interface AlipayCallBack {
        void callBack(PayResult result);
    }

    public static class PayResult {
        private String resultStatus;

        PayResult(Map<String, String> raw) {
            // A null result map or a missing "resultStatus" key both become "", so getResultStatus
            // never returns null.
            resultStatus = raw == null ? null : raw.get("resultStatus");
            if (resultStatus == null) resultStatus = "";
        }

        public String getResultStatus() {
            return resultStatus;
        }
    }
}
