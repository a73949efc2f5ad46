/*
 * Stand-in for the engine's client library (javadti), which can't be had here: not the real thing.
 * It answers from the server's file (see Connection), with only what bcfg and bmon call.
 */
package com.altevio.psql.utilities.javadti;

public class PVMKDECLIENTINFO extends PVRecord {

    public String getUserName() {
        return text("userName");
    }

    public long getConnectionNumber() {
        return number("connectionNumber");
    }

    public int getClientSite() {
        return (int) number("clientSite");
    }

    public String getNetAddress() {
        return text("netAddress");
    }

    public long getCurrentLocks() {
        return number("currentLocks");
    }

    public int getTransState() {
        return (int) number("transState");
    }

    public long getRecordsRead() {
        return number("recordsRead");
    }

    public long getRecordsInserted() {
        return number("recordsInserted");
    }

    public long getRecordsDeleted() {
        return number("recordsDeleted");
    }

    public long getRecordsUpdated() {
        return number("recordsUpdated");
    }

    public long getDiskAccesses() {
        return number("diskAccesses");
    }

    public long getCacheAccesses() {
        return number("cacheAccesses");
    }
}
