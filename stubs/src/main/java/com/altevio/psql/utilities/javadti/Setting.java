/*
 * Stand-in for the engine's client library (javadti), which can't be had here: not the real thing.
 * It answers from the server's file (see Connection), with only what bcfg and bmon call.
 */
package com.altevio.psql.utilities.javadti;

/**
 * The settings of a category, listed under "category.&lt;id&gt;.settings".
 */
public class Setting {

    private final Connection connection;

    public Setting(Connection connection, String loggerName) {
        this.connection = connection;
    }

    /**
     * Fills ids with the IDs of the category's settings and returns how many it filled.
     */
    public long getList(long categoryId, long[] ids) throws DTIException {
        return connection.list("category." + categoryId + ".settings", ids);
    }
}
