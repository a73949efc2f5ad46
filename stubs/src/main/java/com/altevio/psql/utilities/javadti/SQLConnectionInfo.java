/*
 * Stand-in for the engine's client library (javadti), which can't be had here: not the real thing.
 * It answers from the server's file (see Connection), with only what bcfg and bmon call.
 */
package com.altevio.psql.utilities.javadti;

/**
 * The engine's SQL connections: "sql.count", and each one's fields under "sql.&lt;n&gt;.".
 */
public class SQLConnectionInfo {

    private static final int END_OF_USERS = 7010;

    private final Connection connection;

    private SQLConnectionInfo(Connection connection) {
        this.connection = connection;
    }

    public static SQLConnectionInfo getObj(Connection connection, String loggerName) throws DTIException {
        return new SQLConnectionInfo(connection);
    }

    public long getCount() throws DTIException {
        return connection.number("sql.count");
    }

    public void getInfo(long index, PVSQLCONNINFO info) throws DTIException {
        info.fill(connection.data(), connection.entry("sql.", index, END_OF_USERS));
    }

    public void dispose() throws DTIException {
    }
}
