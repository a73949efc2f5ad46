/*
 * Stand-in for the engine's client library (javadti), which can't be had here: not the real thing.
 * It answers from the server's file (see Connection), with only what bcfg and bmon call.
 */
package com.altevio.psql.utilities.javadti;

public class DTICONSTS {

    /** Which value of a setting: its current value or its default. */
    public static final int CURRENT = 0;
    public static final int DEFAULT = 1;

    /** The setting doesn't exist on the server, or isn't available there. */
    public static final int P_E_ID_NOT_AVAILABLE = 7041;

    private DTICONSTS() {
    }
}
