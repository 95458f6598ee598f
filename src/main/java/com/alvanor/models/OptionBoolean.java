/*
 * Adds a changeable on/off value to an option row; the adapter sets it when the switch flips.
 */
package com.alvanor.models;

/**
 * An option row with an on/off switch.
 */
public class OptionBoolean extends OptionHeader {

    private boolean value;

    public OptionBoolean(String id, String title, int icon, boolean value) {
        super(id, title, icon);
        this.value = value;
    }

    public boolean getValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }
}
