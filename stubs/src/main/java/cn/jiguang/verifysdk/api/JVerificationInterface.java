// Stand-in for the JVerification one-click sign-in (cn.jiguang.verifysdk), which is not rebuilt: the service
// is never available, so the app falls back to its own phone login; a sign-in attempt fails.
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JVerificationInterface {
    /** The code the SDK gives when no sign-in token could be had. */
    private static final int CODE_FAILED = 6001;

    public static boolean checkVerifyEnable(Context context) {
        return false;
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
    }

    public static void loginAuth(Context context, boolean autoFinish, final VerifyListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(CODE_FAILED, "one-click sign-in is not available", null);
            }
        });
    }

    public static void dismissLoginAuthActivity() {
    }
}
