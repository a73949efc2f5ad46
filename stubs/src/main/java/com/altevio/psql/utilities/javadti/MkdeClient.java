/*
 * Stand-in for the engine's client library (javadti), which can't be had here: not the real thing.
 * It answers from the server's file (see Connection), with only what bcfg and bmon call.
 */
package com.altevio.psql.utilities.javadti;

/**
 * The engine's sessions: "session.count", and each one's fields under "session.&lt;n&gt;.".
 */
public class MkdeClient {

    private static final int END_OF_USERS = 7010;
    private static final int END_OF_HANDLES = 7008;

    private final Connection connection;

    private MkdeClient(Connection connection) {
        this.connection = connection;
    }

    public static MkdeClient getObject(Connection connection, String loggerName) throws DTIException {
        return new MkdeClient(connection);
    }

    public long getCount() throws DTIException {
        return connection.number("session.count");
    }

    public void getMkdeClientId(long index, PVCLIENTID clientId) throws DTIException {
        clientId.fill(connection.data(), connection.entry("session.", index, END_OF_USERS));
    }

    public void getMkdeClientInfo(PVCLIENTID clientId, PVMKDECLIENTINFO info) throws DTIException {
        info.fill(connection.data(), clientId.prefix());
    }

    /**
     * The number of the session's handles.
     */
    public long getMkdeClientHandlesData(PVCLIENTID clientId) throws DTIException {
        return connection.number(clientId.prefix() + "handle.count");
    }

    public void getMkdeClientHandlesInfo(PVCLIENTID clientId, long index, PVMKDECLIENTHDLINFO info)
            throws DTIException {
        info.fill(connection.data(), connection.entry(clientId.prefix() + "handle.", index, END_OF_HANDLES));
    }

    public void dispose() throws DTIException {
    }
}
