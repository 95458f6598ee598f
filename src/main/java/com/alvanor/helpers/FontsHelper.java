/*
 * Hands out one shared instance, made on the first call, whose regular and bold sans-serif
 * typefaces are built once with it, so every caller gets the same two Typeface objects.
 */
package com.alvanor.helpers;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The two typefaces of every screen: the platform's regular and bold sans-serif.
 */
public class FontsHelper {

    private static FontsHelper instance;

    private final Typeface fontMain = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
    private final Typeface fontBold = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);

    public static FontsHelper getInstance(Context context) {
        if (instance == null) {
            instance = new FontsHelper();
        }
        return instance;
    }

    public Typeface getFontMain() {
        return fontMain;
    }

    public Typeface getFontBold() {
        return fontBold;
    }
}
