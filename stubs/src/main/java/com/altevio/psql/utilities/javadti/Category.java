/*
 * Stand-in for the engine's client library (javadti), which can't be had here: not the real thing.
 * It answers from the server's file (see Connection), with only what bcfg and bmon call.
 */
package com.altevio.psql.utilities.javadti;

/**
 * The categories of the server's settings: "categories" lists their IDs, and each one's fields
 * are under "category.&lt;id&gt;.".
 */
public class Category {

    private final Connection connection;

    public Category(Connection connection, String loggerName) {
        this.connection = connection;
    }

    /**
     * Fills ids with the category IDs and returns how many it filled.
     */
    public long getList(long[] ids) throws DTIException {
        return connection.list("categories", ids);
    }

    /**
     * A category that the file doesn't describe throws P_E_ID_NOT_AVAILABLE.
     */
    public PVCATEGORYINFO getInfo(long id) throws DTIException {
        PVCATEGORYINFO info = new PVCATEGORYINFO();
        info.fill(connection.data(), "category." + id + ".");
        if (info.getCName().isEmpty()) {
            throw new DTIException(DTICONSTS.P_E_ID_NOT_AVAILABLE);
        }
        return info;
    }
}
