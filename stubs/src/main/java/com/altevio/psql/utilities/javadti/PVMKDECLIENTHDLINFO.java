/*
 * Stand-in for the engine's client library (javadti), which can't be had here: not the real thing.
 * It answers from the server's file (see Connection), with only what bcfg and bmon call.
 */
package com.altevio.psql.utilities.javadti;

/**
 * A handle of a session, under "session.&lt;n&gt;.handle.&lt;m&gt;.".
 */
public class PVMKDECLIENTHDLINFO extends PVRecord {

    public String getFileName() {
        return text("fileName");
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
