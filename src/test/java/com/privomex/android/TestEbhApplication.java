package com.privomex.android;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;

import backend.BackendServer;

/**
 * The app under test: the backend stand-in is up, and the JVM's proxy and trust settings point at
 * it, before the app builds its request clients; after each test its screens are closed.
 */
public class TestEbhApplication extends EbhApplication implements TestLifecycleApplication {
    @Override
    public void onCreate() {
        BackendServer.startLocal();
        super.onCreate();
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        AppDriver.closeAll();
    }
}
