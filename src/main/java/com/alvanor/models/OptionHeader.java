package com.alvanor.models;

/**
 * A title row of the option list. The other option rows extend it with an id, which is also their
 * preference key, and an icon; a plain header has neither.
 */
public class OptionHeader {

    private final String id;
    private final String title;
    private final int icon;

    public OptionHeader(String title) {
        this(null, title, 0);
    }

    OptionHeader(String id, String title, int icon) {
        this.id = id;
        this.title = title;
        this.icon = icon;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
