/*
 * Stand-in for the engine tools' output helper, which can't be had here: not the real thing. It is
 * written from what bcfg calls.
 */
package com.altevio.psql.utilities.common.io;

import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.StreamHandler;

/**
 * Writes plain lines, one tab per level, through the java.util.logging logger of the given name,
 * so that other code logging to that name writes to the same place: to the named file, or to
 * standard output when the name is empty. Kind 1 is a log that is added to from run to run,
 * kind 2 a file written anew.
 */
public class FormattedOutput {

    private static final String NEW_LINE = System.getProperty("line.separator");

    private final Logger logger;
    private final Handler handler;

    public FormattedOutput(int kind, String fileName, String loggerName) throws IOException {
        logger = Logger.getLogger(loggerName);
        // The logger has one output at a time: an earlier one is closed.
        for (Handler old : logger.getHandlers()) {
            logger.removeHandler(old);
            old.close();
        }
        if (fileName.length() == 0) {
            handler = new StreamHandler(System.out, new PlainFormatter()) {
                public synchronized void publish(LogRecord record) {
                    super.publish(record);
                    flush();
                }

                public synchronized void close() {
                    // standard output stays open
                    flush();
                }
            };
        } else {
            handler = new FileHandler(fileName, kind == 1);
            handler.setFormatter(new PlainFormatter());
        }
        handler.setLevel(Level.ALL);
        logger.setUseParentHandlers(false);
        logger.addHandler(handler);
    }

    public static String getNewLineChar() {
        return NEW_LINE;
    }

    public void setLevel(Level level) {
        logger.setLevel(level);
    }

    /**
     * The text in upper case between two lines of '=' as long as the text.
     */
    public void putHeader(String text, int level) {
        String tabs = tabs(level);
        String line = tabs + "=".repeat(text.length());
        logger.info(line + NEW_LINE + tabs + text.toUpperCase() + NEW_LINE + line);
    }

    public void putData(String text, int level) {
        logger.info(tabs(level) + text);
    }

    public void putError(String text) {
        logger.severe("ERROR - " + text);
    }

    public void dispose() {
        logger.removeHandler(handler);
        handler.close();
    }

    private static String tabs(int level) {
        return "\t".repeat(level);
    }

    private static class PlainFormatter extends Formatter {
        public String format(LogRecord record) {
            return record.getMessage() + NEW_LINE;
        }
    }
}
