/*
 * Stand-in for the engine's client library (javadti), which can't be had here: not the real thing.
 * It answers from the server's file (see Connection), with only what bcfg and bmon call.
 */
package com.altevio.psql.utilities.javadti;

/**
 * One setting, its fields under "setting.&lt;id&gt;.": name, type (0 on/off, 1 number, 2 text,
 * 3 one of a list, 4 several of a list), clientServer (0 client), available, restart, current,
 * default, help; for type 0 trueString and falseString, for type 1 min and max (a negative max
 * is a limit of memory or disk, not a number), for types 3 and 4 options, a comma-separated list.
 * The values of type 4 are comma-separated too.
 */
public class SettingID {

    private static final int INVALID_VALUE = 7042;

    /**
     * The connection of the newest SettingID, which the static requiresRestart asks.
     */
    private static Connection lastConnection;

    private final Connection connection;

    public SettingID(Connection connection, String loggerName) {
        this.connection = connection;
        lastConnection = connection;
    }

    public static boolean requiresRestart(long id) throws DTIException {
        return Boolean.parseBoolean(lastConnection.text(key(id, "restart")));
    }

    public boolean isAvailable(long id) throws DTIException {
        return Boolean.parseBoolean(connection.text(key(id, "available")));
    }

    public void getInfo(long id, PVSETTINGINFO info) throws DTIException {
        info.fill(connection.data(), key(id, ""));
    }

    /**
     * The current or the default value; several for type 4.
     */
    public String[] getValue(long id, int which) throws DTIException {
        String value = connection.text(valueKey(id, which));
        return type(id) == 4 ? Connection.split(value) : new String[] {value};
    }

    public void getValueLimit(long id, PVVALUELIMIT limit) throws DTIException {
        limit.fill(connection.data(), key(id, ""));
    }

    public PVBOOLSTR getBooleanStrings(long id) throws DTIException {
        PVBOOLSTR strings = new PVBOOLSTR();
        strings.fill(connection.data(), key(id, ""));
        return strings;
    }

    public String[] getAllPossibleSelections(long id) throws DTIException {
        return Connection.split(connection.text(key(id, "options")));
    }

    public String getHelp(long id) throws DTIException {
        return connection.text(key(id, "help"));
    }

    /**
     * Checks the values against the setting's type, range or options and writes them to the
     * server's file. A value that doesn't fit throws INVALID_VALUE; a number that isn't one throws
     * NumberFormatException. Every type but 4 takes exactly one value.
     */
    public void setValue(long id, String[] values, int which) throws DTIException {
        int type = type(id);
        if (type != 4 && values.length != 1) {
            throw new DTIException(INVALID_VALUE);
        }
        String value = values[0];
        if (type == 0) {
            value = choose(value, new String[] {connection.text(key(id, "trueString")),
                    connection.text(key(id, "falseString"))});
        } else if (type == 1) {
            long number = Long.parseLong(value.trim());
            long max = connection.number(key(id, "max"));
            if (number < connection.number(key(id, "min")) || (max >= 0 && number > max)) {
                throw new DTIException(INVALID_VALUE);
            }
            value = Long.toString(number);
        } else if (type == 3) {
            value = choose(value, getAllPossibleSelections(id));
        } else if (type == 4) {
            String[] options = getAllPossibleSelections(id);
            StringBuilder chosen = new StringBuilder();
            for (int i = 0; i < values.length; i++) {
                chosen.append(i == 0 ? "" : ",").append(choose(values[i], options));
            }
            value = chosen.toString();
        }
        connection.write(valueKey(id, which), value);
    }

    /**
     * The option that value names, in any case.
     */
    private static String choose(String value, String[] options) throws DTIException {
        for (String option : options) {
            if (option.equalsIgnoreCase(value)) {
                return option;
            }
        }
        throw new DTIException(INVALID_VALUE);
    }

    private int type(long id) throws DTIException {
        return (int) connection.number(key(id, "type"));
    }

    /**
     * The key of the current or the default value.
     */
    private static String valueKey(long id, int which) {
        return key(id, which == DTICONSTS.DEFAULT ? "default" : "current");
    }

    private static String key(long id, String field) {
        return "setting." + id + "." + field;
    }
}
