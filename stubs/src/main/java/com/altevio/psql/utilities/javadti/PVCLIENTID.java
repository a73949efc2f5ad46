/*
 * Stand-in for the engine's client library (javadti), which can't be had here: not the real thing.
 * It answers from the server's file (see Connection), with only what bcfg and bmon call.
 */
package com.altevio.psql.utilities.javadti;

/**
 * A session, under "session.&lt;n&gt;.".
 */
public class PVCLIENTID extends PVRecord {

    public long getClientID() {
        return number("clientId");
    }

    public long getTaskNumber() {
        return number("taskNumber");
    }
}
