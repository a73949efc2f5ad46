/*
 * Stand-in for the engine's client library (javadti), which can't be had here: not the real thing.
 * It answers from the server's file (see Connection), with only what bcfg and bmon call.
 */
package com.altevio.psql.utilities.javadti;

/**
 * Resource usage, under "usage.".
 */
public class PVMKDEUSAGEEX2 extends PVRecord {

    public long getEngineUpTimeSecs() {
        return number("engineUpTimeSecs");
    }

    public long getCurFilesInUse() {
        return number("curFilesInUse");
    }

    public long getPeakFilesInUse() {
        return number("peakFilesInUse");
    }

    public long getMaxFiles() {
        return number("maxFiles");
    }

    public long getCurHandlesInUse() {
        return number("curHandlesInUse");
    }

    public long getPeakHandlesInUse() {
        return number("peakHandlesInUse");
    }

    public long getMaxHandles() {
        return number("maxHandles");
    }

    public long getCurClients() {
        return number("curClients");
    }

    public long getPeakClients() {
        return number("peakClients");
    }

    public long getMaxClients() {
        return number("maxClients");
    }

    public long getCurThreads() {
        return number("curThreads");
    }

    public long getPeakThreads() {
        return number("peakThreads");
    }

    public long getMaxThreads() {
        return number("maxThreads");
    }

    public long getCurrentLicensesInUse() {
        return number("currentLicensesInUse");
    }

    public long getPeakLicensesInUse() {
        return number("peakLicensesInUse");
    }

    public long getMaxLicenses() {
        return number("maxLicenses");
    }

    public long getCurSessionCountInUse() {
        return number("curSessionCountInUse");
    }

    public long getPeakSessionCountInUse() {
        return number("peakSessionCountInUse");
    }

    public long getMaxSessionCount() {
        return number("maxSessionCount");
    }

    public long getCurLicDataInUseMB() {
        return number("curLicDataInUseMB");
    }

    public long getPeakLicDataInUseMB() {
        return number("peakLicDataInUseMB");
    }

    public long getMaxLicDataMB() {
        return number("maxLicDataMB");
    }

    public long getCurTransInUse() {
        return number("curTransInUse");
    }

    public long getPeakTransInUse() {
        return number("peakTransInUse");
    }

    public long getCurLocksInUse() {
        return number("curLocksInUse");
    }

    public long getPeakLocksInUse() {
        return number("peakLocksInUse");
    }
}
