package com.ralvera.reader;

import com.facebook.soloader.SoLoader;

/**
 * The application under Robolectric (picked by its name: "Test" + the manifest's application class).
 * SoLoader, which Fresco.initialize calls, needs a native library folder Robolectric does not have;
 * test mode loads no native library.
 */
public class TestNurApplication extends NurApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
