/*
 * Stand-in for the engine's client library (javadti), which can't be had here: not the real thing.
 * It answers from the server's file (see Connection), with only what bcfg and bmon call.
 */
package com.altevio.psql.utilities.javadti;

/**
 * An open file, under "file.&lt;n&gt;.".
 */
public class PVFILEINFO2 extends PVRecord {

    public long getPageSize() {
        return number("pageSize");
    }

    public char getReadOnly() {
        return flag("readOnly");
    }

    public char getLocksFlag() {
        return flag("locksFlag");
    }

    public char getTransFlag() {
        return flag("transFlag");
    }

    public long getPhysFileSizeKB() {
        return number("physFileSizeKB");
    }

    public long getActiveCursors() {
        return number("activeCursors");
    }

    public PVDATETIME getOpenTimeStamp() {
        return part(new PVDATETIME(), "openTime.");
    }
}
