/*
 * Stand-in for the engine's client library (javadti), which can't be had here: not the real thing.
 * It answers from the server's file (see Connection), with only what bcfg and bmon call.
 */
package com.altevio.psql.utilities.javadti;

/**
 * An error of the engine: its code and text.
 */
public class DTIException extends Exception {

    private final int errorCode;

    /**
     * The text is the library's message for the code.
     */
    public DTIException(int errorCode) {
        this(errorCode, Messages.get("dti." + errorCode));
    }

    public DTIException(int errorCode, String text) {
        super(errorCode + " - " + text);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
