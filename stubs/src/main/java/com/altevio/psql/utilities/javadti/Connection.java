/*
 * Stand-in for the engine's client library (javadti), which can't be had here: not the real thing.
 * It answers from the server's file (see Connection), with only what bcfg and bmon call.
 */
package com.altevio.psql.utilities.javadti;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;

/**
 * A connection to a server. The stand-in's server is a properties file, &lt;server&gt;.properties,
 * in the folder that the system property javadti.servers names (by default "servers"). The file
 * holds the server's settings and activity; stubs/servers/GT-DEV.properties describes its keys.
 */
public class Connection {

    private static final int CONNECT_FAILED = 7025;

    private final String serverName;
    private final File file;
    private Properties data;
    private long loaded;

    public Connection(String serverName, String userName, String password, String loggerName)
            throws DTIException {
        this.serverName = serverName;
        file = new File(System.getProperty("javadti.servers", "servers"), serverName + ".properties");
        data();
    }

    public String getServerName(int bufferSize) throws DTIException {
        return serverName;
    }

    public void dispose() throws DTIException {
        data = null;
    }

    /**
     * The server's file, read again whenever it has changed since it was last read.
     */
    synchronized Properties data() throws DTIException {
        if (data == null || loaded != file.lastModified()) {
            Properties read = new Properties();
            try (InputStream in = new FileInputStream(file)) {
                read.load(in);
            } catch (IOException e) {
                throw new DTIException(CONNECT_FAILED, Messages.get("dti.connect.failed"));
            }
            data = read;
            loaded = file.lastModified();
        }
        return data;
    }

    String text(String key) throws DTIException {
        return data().getProperty(key, "");
    }

    long number(String key) throws DTIException {
        String value = text(key).trim();
        return value.isEmpty() ? 0 : Long.parseLong(value);
    }

    /**
     * Fills ids from the comma-separated list under key, as far as ids reaches, and returns how
     * many it filled.
     */
    long list(String key, long[] ids) throws DTIException {
        String[] items = split(text(key));
        int count = Math.min(items.length, ids.length);
        for (int i = 0; i < count; i++) {
            ids[i] = Long.parseLong(items[i].trim());
        }
        return count;
    }

    static String[] split(String list) {
        return list.isEmpty() ? new String[0] : list.split(",");
    }

    /**
     * The key prefix of entry index of the list whose length is under prefix + "count", for
     * example "file.1." for prefix "file." and index 1. Past the end it throws endCode.
     */
    String entry(String prefix, long index, int endCode) throws DTIException {
        if (index < 0 || index >= number(prefix + "count")) {
            throw new DTIException(endCode);
        }
        return prefix + index + ".";
    }

    /**
     * Sets key to value in the server's file: the key's line is replaced, or the entry is added at
     * the end. The rest of the file stays as it is.
     */
    synchronized void write(String key, String value) throws DTIException {
        Properties entry = new Properties();
        entry.setProperty(key, value);
        StringWriter stored = new StringWriter();
        try {
            entry.store(stored, null);
            // the last line of what store wrote, after its time stamp comment
            String line = stored.toString().trim().replaceAll("(?s).*\\R", "");
            List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.ISO_8859_1);
            int at = 0;
            while (at < lines.size() && !lines.get(at).startsWith(key + "=")) {
                at++;
            }
            if (at < lines.size()) {
                lines.set(at, line);
            } else {
                lines.add(line);
            }
            Files.write(file.toPath(), lines, StandardCharsets.ISO_8859_1);
        } catch (IOException e) {
            throw new DTIException(CONNECT_FAILED, e.getMessage());
        }
        data = null;
    }
}
