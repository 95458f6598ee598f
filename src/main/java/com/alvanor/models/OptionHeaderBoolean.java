package com.alvanor.models;

/**
 * A title row with an on/off switch for the rows under it.
 */
public class OptionHeaderBoolean extends OptionBoolean {

    public OptionHeaderBoolean(String id, String title, boolean value) {
        super(id, title, 0, value);
    }
}
