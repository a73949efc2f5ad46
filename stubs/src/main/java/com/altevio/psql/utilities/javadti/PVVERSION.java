/*
 * Stand-in for the engine's client library (javadti), which can't be had here: not the real thing.
 * It answers from the server's file (see Connection), with only what bcfg and bmon call.
 */
package com.altevio.psql.utilities.javadti;

/**
 * The engine version, under "version.".
 */
public class PVVERSION extends PVRecord {

    public long getMajor() {
        return number("major");
    }

    public long getMinor() {
        return number("minor");
    }

    public long getBuild() {
        return number("build");
    }

    public String getTarget() {
        return text("target");
    }
}
