/*
 * Stand-in for the engine's client library (javadti), which can't be had here: not the real thing.
 * It answers from the server's file (see Connection), with only what bcfg and bmon call.
 */
package com.altevio.psql.utilities.javadti;

/**
 * The files open on the engine: "file.count", and each one's fields under "file.&lt;n&gt;.".
 */
public class FileData {

    private static final int END_OF_FILES = 7015;
    private static final int END_OF_HANDLES = 7008;

    private final Connection connection;

    private FileData(Connection connection) {
        this.connection = connection;
    }

    public static FileData getObj(Connection connection, String loggerName) throws DTIException {
        return new FileData(connection);
    }

    public long getCount() throws DTIException {
        return connection.number("file.count");
    }

    public String getName(long index) throws DTIException {
        return connection.text(connection.entry("file.", index, END_OF_FILES) + "name");
    }

    public void getFileInfo(String fileName, PVFILEINFO2 info) throws DTIException {
        info.fill(connection.data(), file(fileName));
    }

    public long getHandleCount(String fileName) throws DTIException {
        return connection.number(file(fileName) + "handle.count");
    }

    public void getHandleInfo(String fileName, long index, PVFILEHDLINFO info) throws DTIException {
        info.fill(connection.data(), connection.entry(file(fileName) + "handle.", index, END_OF_HANDLES));
    }

    public void dispose() throws DTIException {
    }

    /**
     * The key prefix of the open file of that name; a file that isn't open throws END_OF_FILES.
     */
    private String file(String fileName) throws DTIException {
        for (long i = 0; i < getCount(); i++) {
            if (getName(i).equals(fileName)) {
                return "file." + i + ".";
            }
        }
        throw new DTIException(END_OF_FILES);
    }
}
