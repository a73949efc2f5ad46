/*
 * Stand-in for the engine's client library (javadti), which can't be had here: not the real thing.
 * It answers from the server's file (see Connection), with only what bcfg and bmon call.
 */
package com.altevio.psql.utilities.javadti;

public class PVSETTINGINFO extends PVRecord {

    public String getSName() {
        return text("name");
    }

    public int getSType() {
        return (int) number("type");
    }

    public int getSClientServer() {
        return (int) number("clientServer");
    }
}
