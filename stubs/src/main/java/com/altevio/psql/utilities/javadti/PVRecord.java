/*
 * Stand-in for the engine's client library (javadti), which can't be had here: not the real thing.
 * It answers from the server's file (see Connection), with only what bcfg and bmon call.
 */
package com.altevio.psql.utilities.javadti;

import java.util.Properties;

/**
 * A record read from the server's file: each field is the key of its name under the record's
 * prefix, for example "file.0.pageSize". A field the file doesn't hold reads as 0 or empty.
 */
public abstract class PVRecord {

    private Properties data = new Properties();
    private String prefix = "";

    void fill(Properties data, String prefix) {
        this.data = data;
        this.prefix = prefix;
    }

    String prefix() {
        return prefix;
    }

    /**
     * Fills record with the fields under this record's prefix + name.
     */
    <T extends PVRecord> T part(T record, String name) {
        record.fill(data, prefix + name);
        return record;
    }

    String text(String field) {
        return data.getProperty(prefix + field, "");
    }

    long number(String field) {
        String value = text(field).trim();
        return value.isEmpty() ? 0 : Long.parseLong(value);
    }

    char flag(String field) {
        String value = text(field);
        return value.isEmpty() ? ' ' : value.charAt(0);
    }
}
