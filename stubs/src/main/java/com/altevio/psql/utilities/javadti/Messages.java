/*
 * Stand-in for the engine's client library (javadti), which can't be had here: not the real thing.
 * It answers from the server's file (see Connection), with only what bcfg and bmon call.
 */
package com.altevio.psql.utilities.javadti;

import java.util.ResourceBundle;

/**
 * The library's own messages.
 */
public class Messages {

    private static final ResourceBundle BUNDLE =
            ResourceBundle.getBundle("com.altevio.psql.utilities.javadti.messages");

    private Messages() {
    }

    public static String get(String key) {
        return BUNDLE.getString(key);
    }
}
