package com.alvanor.helpers;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.BatteryManager;

import java.util.Calendar;

/**
 * The gate in front of every flash: the master switch, the toggle of the current ringer mode, the
 * time window and the battery threshold, with the defaults that MainActivity shows.
 */
public class HelperFunctions {

    public static boolean shouldStartService(Context context) {
        PreferencesManager preferences = PreferencesManager.getInstance(context);

        if (!preferences.getBooleanValue("appStatus", true))
            return false;

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                if (!preferences.getBooleanValue("silMode", true))
                    return false;
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                if (!preferences.getBooleanValue("vibMode", true))
                    return false;
                break;
            default:
                if (!preferences.getBooleanValue("norMode", true))
                    return false;
                break;
        }

        if (preferences.getBooleanValue("times", true)) {
            Calendar now = Calendar.getInstance();
            int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
            int start = minutes(preferences.getStringValue("startTime", "00:00"));
            int end = minutes(preferences.getStringValue("endTime", "00:00"));

            // Equal times mean the whole day; an end before the start wraps past midnight, e.g.
            // 22:00 to 07:00.
            if (start < end && (minute < start || minute >= end))
                return false;
            if (start > end && minute < start && minute >= end)
                return false;
        }

        if (preferences.getBooleanValue("batterys", true)) {
            // The sticky battery broadcast; null where none was sent yet.
            Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (battery != null) {
                int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100
                        / battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                if (level < preferences.getIntValue("batteryThreshold", 10))
                    return false;
            }
        }

        return true;
    }

    /**
     * "HH:mm" as minutes after midnight, e.g. "07:05" gives 425.
     */
    private static int minutes(String time) {
        String[] parts = time.split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }
}
