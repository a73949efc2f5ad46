/*
 * Stand-in for the engine's client library (javadti), which can't be had here: not the real thing.
 * It answers from the server's file (see Connection), with only what bcfg and bmon call.
 */
package com.altevio.psql.utilities.javadti;

/**
 * An SQL connection, under "sql.&lt;n&gt;.".
 */
public class PVSQLCONNINFO extends PVRecord {

    public String getSzUserName() {
        return text("userName");
    }

    public String getSzHostName() {
        return text("hostName");
    }

    public String getSzIP() {
        return text("ip");
    }

    public String getSzAppDesc() {
        return text("appDesc");
    }

    public String getSzDSN() {
        return text("dsn");
    }

    public int getUi16Status() {
        return (int) number("status");
    }

    public long getUi32CurStatusTime() {
        return number("curStatusTime");
    }

    public long getUi32ConnectTime() {
        return number("connectTime");
    }
}
