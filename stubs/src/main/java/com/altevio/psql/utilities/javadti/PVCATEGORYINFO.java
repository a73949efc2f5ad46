/*
 * Stand-in for the engine's client library (javadti), which can't be had here: not the real thing.
 * It answers from the server's file (see Connection), with only what bcfg and bmon call.
 */
package com.altevio.psql.utilities.javadti;

/**
 * A category: its name, and its settings, listed under "settings".
 */
public class PVCATEGORYINFO extends PVRecord {

    public String getCName() {
        return text("name");
    }

    public long getNumOfSettings() {
        return Connection.split(text("settings")).length;
    }
}
