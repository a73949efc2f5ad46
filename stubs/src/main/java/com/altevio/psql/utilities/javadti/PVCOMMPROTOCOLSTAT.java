/*
 * Stand-in for the engine's client library (javadti), which can't be had here: not the real thing.
 * It answers from the server's file (see Connection), with only what bcfg and bmon call.
 */
package com.altevio.psql.utilities.javadti;

public class PVCOMMPROTOCOLSTAT extends PVRecord {

    public long getProtocolId() {
        return number("protocolId");
    }

    public long getTotalRequestsProcessed() {
        return number("totalRequestsProcessed");
    }

    public long getCurrentRemoteSessions() {
        return number("currentRemoteSessions");
    }

    public long getPeakRemoteSessions() {
        return number("peakRemoteSessions");
    }
}
