package com.alvanor.models;

/**
 * An option row that shows its value, e.g. "07:30" or "10 %".
 */
public class OptionString extends OptionHeader {

    private final String value;

    public OptionString(String id, String title, int icon, String value) {
        super(id, title, icon);
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
