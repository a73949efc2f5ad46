/*
 * Stand-in for the maker's UI library (com.altevio.ui.validaters), which can't be had here: not the
 * real thing. Only what the phone activation wizard calls.
 */
package com.altevio.ui.validaters;

import java.util.EventListener;

/**
 * Told when a text entry turns valid or invalid, and when it refuses an edit.
 */
public interface TextChangeListener extends EventListener
{
    public void validationEventOccurred(ValidationEvent event);

    public void vetoEventOccurred(VetoEvent event);
}
