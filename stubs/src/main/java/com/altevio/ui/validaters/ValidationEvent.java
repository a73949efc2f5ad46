/*
 * Stand-in for the maker's UI library (com.altevio.ui.validaters), which can't be had here: not the
 * real thing. Only what the phone activation wizard calls.
 */
package com.altevio.ui.validaters;

import java.util.EventObject;

/**
 * Whether a text entry holds a valid whole value, and if not, why.
 */
public class ValidationEvent extends EventObject
{
    private boolean validState;
    private String invalidReason;

    public ValidationEvent(Object source, boolean validState, String invalidReason)
    {
        super(source);
        this.validState = validState;
        this.invalidReason = invalidReason;
    }

    public boolean getValidState()
    {
        return validState;
    }

    public String getInvalidReason()
    {
        return invalidReason;
    }
}
