/*
 * Checks HelperFunctions.shouldStartService one rule at a time. Its inputs are faked through
 * Robolectric: stored preferences, AudioManager's ringer mode, the time of day against a start/end
 * window, and the battery level from a sticky ACTION_BATTERY_CHANGED broadcast. setUp forces
 * normal ringer mode and asserts the gate is open with nothing stored. Each test then changes one
 * input and checks whether the gate closes. The window helpers build times relative to the real
 * clock, so the time cases hold at any hour.
 */
package com.alvanor.helpers;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.BatteryManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The gate's rules, each branch by itself; with nothing stored, the gate is open.
 */
@RunWith(RobolectricTestRunner.class)
public class HelperFunctionsTest {

    private Application app;
    private PreferencesManager preferences;
    private AudioManager audioManager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        preferences = PreferencesManager.getInstance(app);
        audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        // This baseline matters: with nothing stored and normal ringer mode, any closed gate in a
        // test comes from the single input that test changed.
        assertTrue(HelperFunctions.shouldStartService(app));
    }

    @Test
    public void masterSwitchOffClosesTheGate() {
        preferences.setBooleanValue("appStatus", false);
        assertFalse(HelperFunctions.shouldStartService(app));
    }

    @Test
    public void onlyTheCurrentRingerModesToggleCounts() {
        // vibMode is ignored while ringing normally and only closes the gate once the phone is on
        // vibrate.
        preferences.setBooleanValue("vibMode", false);
        assertTrue(HelperFunctions.shouldStartService(app));
        audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        assertFalse(HelperFunctions.shouldStartService(app));

        audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        assertTrue(HelperFunctions.shouldStartService(app));
        preferences.setBooleanValue("silMode", false);
        assertFalse(HelperFunctions.shouldStartService(app));

        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        // silMode is still false from above but no longer matters in normal mode; norMode alone
        // closes the gate.
        preferences.setBooleanValue("norMode", false);
        assertFalse(HelperFunctions.shouldStartService(app));
    }

    @Test
    public void timeWindowIsStartInclusiveEndExclusiveAndWrapsPastMidnight() {
        // Offsets are in minutes from now. -60 to 60 contains now, so the gate is open.
        window(-60, 60);
        assertTrue(HelperFunctions.shouldStartService(app));
        // A window starting this minute is open, so the start is inclusive.
        window(0, 60);
        assertTrue(HelperFunctions.shouldStartService(app));
        // A window ending this minute is closed, so the end is exclusive.
        window(-60, 0);
        assertFalse(HelperFunctions.shouldStartService(app));
        window(60, 120);
        assertFalse(HelperFunctions.shouldStartService(app));
        preferences.setBooleanValue("times", false);
        // With "times" off, a window that excludes now no longer closes the gate.
        assertTrue(HelperFunctions.shouldStartService(app));
        preferences.setBooleanValue("times", true);

        // A window that ends before it starts runs over midnight: from 30 min ago to 60 min ago is
        // all day but that half hour.
        window(-30, -60);
        // For example, at 12:00 the window runs 11:30 to 11:00, wrapping through midnight, so
        // 12:00 is inside.
        assertTrue(HelperFunctions.shouldStartService(app));
        window(30, -30);
        // 12:30 to 11:30 wraps around and leaves out just the hour around now, so the gate is
        // closed.
        assertFalse(HelperFunctions.shouldStartService(app));
        window(10, 10);
        // Equal start and end leave the gate open.
        assertTrue(HelperFunctions.shouldStartService(app));
    }

    @Test
    public void batteryBelowTheThresholdClosesTheGate() {
        battery(9);
        // The default threshold is 10 %: 9 % closes the gate and exactly 10 % keeps it open.
        assertFalse(HelperFunctions.shouldStartService(app));
        battery(10);
        assertTrue(HelperFunctions.shouldStartService(app));

        preferences.setIntValue("batteryThreshold", 30);
        // Raising the threshold to 30 % closes the gate at the same 10 % level.
        assertFalse(HelperFunctions.shouldStartService(app));
        // Turning off the "batterys" toggle drops the battery rule entirely.
        preferences.setBooleanValue("batterys", false);
        assertTrue(HelperFunctions.shouldStartService(app));
    }

    /**
     * Start and end time as minutes from now.
     */
    private void window(int startOffset, int endOffset) {
        preferences.setStringValue("startTime", time(startOffset));
        preferences.setStringValue("endTime", time(endOffset));
    }

    private static String time(int offsetMinutes) {
        // Calendar.add rolls over midnight, for example 23:50 plus 20 minutes gives 00:10. The
        // 24-hour "HH:mm" with Locale.US keeps the digits ASCII.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, offsetMinutes);
        return String.format(Locale.US, "%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }

    private void battery(int level) {
        // The level is sent doubled over a scale of 200, so the gate must compute level / scale:
        // battery(9) means 18 / 200 = 9 %. The broadcast is sticky, so the latest value stays
        // readable after it is sent.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level * 2)
                .putExtra(BatteryManager.EXTRA_SCALE, 200));
    }
}
