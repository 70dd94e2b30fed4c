package com.privomex.android;

import backend.BackendServer;

/**
 * The app under test: the backend stand-in is up, and the JVM's proxy and trust settings point at
 * it, before the app builds its request clients.
 */
public class TestEbhApplication extends EbhApplication {
    @Override
    public void onCreate() {
        BackendServer.startLocal();
        super.onCreate();
    }
}
