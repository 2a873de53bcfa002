package com.ralvera.reader;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import server.ApiServer;
import server.Users;

/** Starts the API stand-in once and points the app at it (system property reader.server). */
public final class ApiTestSupport {
    private static ApiServer server;

    private ApiTestSupport() {
    }

    public static synchronized ApiServer server() {
        if (server == null) {
            try {
                server = ApiServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("reader.server", server.base());
        return server;
    }

    /** Runs the main looper's due tasks until the condition holds; fails after about 30 s (the machine may be busy). */
    public static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("not reached within 30 s");
    }

    /** Signs in through the app's phone login screen with the stand-in's SMS code. */
    public static void login(String phone) {
        com.ralvera.reader.User.LoginActivityNew login =
                org.robolectric.Robolectric.buildActivity(com.ralvera.reader.User.LoginActivityNew.class).setup().get();
        ((android.widget.EditText) login.findViewById(R.id.editText_phone)).setText(phone);
        login.findViewById(R.id.button_code).performClick();
        waitUntil(() -> smsCode(phone) != null);
        ((android.widget.EditText) login.findViewById(R.id.editText_code)).setText(smsCode(phone));
        login.findViewById(R.id.button_login).performClick();
        waitUntil(login::isFinishing);
    }

    /** The SMS code the stand-in issued to the phone (the app's own login flow asks for it). */
    public static String smsCode(String phone) {
        return Users.codeFor(phone);
    }
}
