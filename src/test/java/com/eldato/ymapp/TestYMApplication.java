/*
 * Starts the replacement backend before the application's own start-up, so no app code ever sees
 * the real server.
 */
package com.eldato.ymapp;

/**
 * The app as every test and the start run it (robolectric.properties names it): the replacement
 * backend is up and the app points at it before any of its code reads Constants.
 */
public class TestYMApplication extends YMApplication {

    @Override
    public void onCreate() {
        Backend.get();
        super.onCreate();
    }
}
