/*
 * Stand-in for the ad library's helpers (the library is not rebuilt). getAdvId stands in for the
 * Google advertising id: a random id made once and kept in preferences.
 */
package com.cms.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * The hashes give lowercase hex, two digits per byte, or an empty string when the algorithm is
 * missing; getAdvId reuses the stored id after its first call.
 */
public class CMSHelperFunctions {

    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static String getAdvId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("com.cms.helpers", Context.MODE_PRIVATE);
        String advId = preferences.getString("advId", null);
        if (advId == null) {
            advId = UUID.randomUUID().toString();
            preferences.edit().putString("advId", advId).apply();
        }
        return advId;
    }

    public static String computeSHAHash(String text) {
        return hash("SHA-1", text);
    }

    public static String computeMD5Hash(String text) {
        return hash("MD5", text);
    }

    private static String hash(String algorithm, String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8)))
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
