/*
 * Stand-in for the engine's client library (javadti), which can't be had here: not the real thing.
 * It answers from the server's file (see Connection), with only what bcfg and bmon call.
 */
package com.altevio.psql.utilities.javadti;

/**
 * Communication statistics, under "comm.", with the protocols under "comm.protocol.&lt;n&gt;.".
 */
public class PVCOMMSTATEX extends PVRecord {

    public long getTotalEngineRequestsProcessed() {
        return number("totalEngineRequestsProcessed");
    }

    public long getTotalTimeouts() {
        return number("totalTimeouts");
    }

    public long getTotalRecoveries() {
        return number("totalRecoveries");
    }

    public long getCurrentActiveThreads() {
        return number("currentActiveThreads");
    }

    public long getPeakActiveThreads() {
        return number("peakActiveThreads");
    }

    public long getMaxActiveThreads() {
        return number("maxActiveThreads");
    }

    public long getCurrentRemoteSessions() {
        return number("currentRemoteSessions");
    }

    public long getPeakRemoteSessions() {
        return number("peakRemoteSessions");
    }

    public long getMaxRemoteSessions() {
        return number("maxRemoteSessions");
    }

    public long getNumProtocols() {
        return number("protocol.count");
    }

    public PVCOMMPROTOCOLSTAT getNprotocolStat(int index) {
        return part(new PVCOMMPROTOCOLSTAT(), "protocol." + index + ".");
    }
}
