/*
 * Stand-in for the maker's UI library (com.altevio.ui.validaters), which can't be had here: not the
 * real thing. Only what the phone activation wizard calls.
 */
package com.altevio.ui.validaters;

import java.util.EventObject;

/**
 * Whether a text entry refused an edit, and if so, why.
 */
public class VetoEvent extends EventObject
{
    private boolean vetoed;
    private String vetoReason;

    public VetoEvent(Object source, boolean vetoed, String vetoReason)
    {
        super(source);
        this.vetoed = vetoed;
        this.vetoReason = vetoReason;
    }

    public boolean wasVetoed()
    {
        return vetoed;
    }

    public String getVetoReason()
    {
        return vetoReason;
    }
}
