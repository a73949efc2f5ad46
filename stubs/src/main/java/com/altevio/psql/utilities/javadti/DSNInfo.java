/*
 * Stand-in for the engine's client library (javadti), which can't be had here: not the real thing.
 * It answers from the server's file (see Connection), with only what bcfg and bmon call.
 */
package com.altevio.psql.utilities.javadti;

/**
 * What the server says of its engine.
 */
public class DSNInfo {

    private final Connection connection;

    private DSNInfo(Connection connection) {
        this.connection = connection;
    }

    public static DSNInfo getObj(Connection connection) throws DTIException {
        return new DSNInfo(connection);
    }

    public PVENGINEINFO getEngineInfo() throws DTIException {
        PVENGINEINFO info = new PVENGINEINFO();
        info.fill(connection.data(), "engine.");
        return info;
    }
}
