package com.bm.usecar;

import com.bm.usecar.app.App;
import com.facebook.soloader.SoLoader;

/** The host's part under Robolectric: Fresco's native loader in test mode, then the app's own start. */
public class TestApp extends App {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
