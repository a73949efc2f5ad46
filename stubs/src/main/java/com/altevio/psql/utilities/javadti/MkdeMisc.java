/*
 * Stand-in for the engine's client library (javadti), which can't be had here: not the real thing.
 * It answers from the server's file (see Connection), with only what bcfg and bmon call.
 */
package com.altevio.psql.utilities.javadti;

/**
 * The engine's version, resource usage and communication statistics.
 */
public class MkdeMisc {

    private final Connection connection;

    private MkdeMisc(Connection connection) {
        this.connection = connection;
    }

    public static MkdeMisc getObject(Connection connection, String loggerName) throws DTIException {
        return new MkdeMisc(connection);
    }

    public void getMkdeVersion(PVVERSION version) throws DTIException {
        version.fill(connection.data(), "version.");
    }

    public void getMkdeUsageEx(PVMKDEUSAGEEX2 usage) throws DTIException {
        usage.fill(connection.data(), "usage.");
    }

    public void getMkdeCommStatEx(PVCOMMSTATEX stat) throws DTIException {
        stat.fill(connection.data(), "comm.");
    }
}
