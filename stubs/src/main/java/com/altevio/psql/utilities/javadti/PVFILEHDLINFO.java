/*
 * Stand-in for the engine's client library (javadti), which can't be had here: not the real thing.
 * It answers from the server's file (see Connection), with only what bcfg and bmon call.
 */
package com.altevio.psql.utilities.javadti;

/**
 * A handle to an open file, under "file.&lt;n&gt;.handle.&lt;m&gt;.".
 */
public class PVFILEHDLINFO extends PVRecord {

    public long getClientIndex() {
        return number("clientIndex");
    }

    public String getUserName() {
        return text("userName");
    }

    public short getOpenMode() {
        return (short) number("openMode");
    }

    public char getLocksFlag() {
        return flag("locksFlag");
    }

    public short getWaitFlag() {
        return (short) number("waitFlag");
    }

    public int getTransState() {
        return (int) number("transState");
    }
}
