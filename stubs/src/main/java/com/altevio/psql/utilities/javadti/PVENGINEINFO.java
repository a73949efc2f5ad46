/*
 * Stand-in for the engine's client library (javadti), which can't be had here: not the real thing.
 * It answers from the server's file (see Connection), with only what bcfg and bmon call.
 */
package com.altevio.psql.utilities.javadti;

/**
 * The kind of engine, under "engine.".
 */
public class PVENGINEINFO extends PVRecord {

    public long getType() {
        return number("type");
    }
}
