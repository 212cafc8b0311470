/*
 * get starts one YmServer on its first call and publishes the server's base URL as a system
 * property. Being synchronized, concurrent first calls share a single server, and later calls
 * return the same instance.
 */
package com.eldato.ymapp;

import stubserver.YmServer;

/**
 * The replacement backend for the tests and the start: started once on a free loopback port, and
 * the app pointed at it through the ym.server setting before Constants is first read.
 */
public final class Backend {
    private static YmServer server;

    private Backend() {
    }

    public static synchronized YmServer get() {
        if (server == null) {
            server = YmServer.start(0);
            System.setProperty("ym.server", server.baseUrl());
        }
        return server;
    }
}
