/*
 * Opens each screen the way a user reaches it and checks what taps do. The permissions screen is
 * built fresh, the main screen is reached through TestApp.openMain's hand-over, and the set-up
 * screens are opened from main's rows or built directly. Effects are read back from the
 * PreferencesManager singleton, or from default SharedPreferences for the button chooser.
 * Navigation is read from Robolectric's queue of started activities and services.
 * getNextStartedActivity consumes that queue, so each check takes the intent started by the tap
 * just before it. The main and permissions screens put up a consent dialog that is answered before
 * the screen is touched. The set-up screens' Test button binds BlinkEventAccessibilityService,
 * which the tests wire to a real instance and check against the fake torch.
 */
package com.alvanor;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alvanor.helpers.PreferencesManager;
import com.cms.nScreen.MyBtnChooserActivity;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens, each opened as the user opens it: from the launcher, then by taps.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private Application app;
    private PreferencesManager preferences;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        preferences = PreferencesManager.getInstance(app);
    }

    @Test
    public void permissionsScreenRequestsEachGrantAndOpensMainWhenAllAreGiven() {
        // No listener enabled; the support library keeps the last list it read until this changes.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", "");
        ActivityController<PermissionsActivity> controller = Robolectric.buildActivity(PermissionsActivity.class).setup();
        PermissionsActivity activity = controller.get();
        // The screen shows an alert dialog on start; TestApp.answerConsent fails with a null
        // dialog if none was shown, so this call also checks that it appears.
        TestApp.answerConsent();
        // getCreatedFromResId tells which drawable resource the check icon was loaded from.
        // Nothing is granted yet, so it is the unchecked one.
        assertEquals(R.drawable.uncheck, shadowOf(((ImageView) activity.findViewById(R.id.cameraCheckI)).getDrawable()).getCreatedFromResId());

        activity.findViewById(R.id.cameraHolderR).performClick();
        // The camera row asks only for CAMERA, as a runtime request.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // The denial is delivered straight to the result callback with request code 2. The screen
        // must answer with an alert dialog whose message names the camera.
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog denied = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(denied.isShowing());
        assertTrue(shadowOf(denied).getMessage().toString().contains(activity.getString(R.string.camera)));

        activity.findViewById(R.id.smsHolderR).performClick();
        // Notification access can't be requested at runtime, so the SMS row sends the user to the
        // listener settings screen instead.
        assertTrue(started().contains(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));

        activity.findViewById(R.id.button_next).performClick();
        // With grants still missing, Next starts nothing; started() also drains what the earlier
        // taps started.
        assertEquals(0, started().size());

        TestApp.grantAll();
        // The grant state is only re-read on resume, so pause/resume is needed for the SMS row to
        // switch to the checked icon.
        controller.pause().resume();
        assertEquals(R.drawable.checked, shadowOf(((ImageView) activity.findViewById(R.id.smsCheckI)).getDrawable()).getCreatedFromResId());
        activity.findViewById(R.id.button_next).performClick();
        assertTrue(started().contains(MainActivity.class.getName()));
        // Moving on to main also finishes the permissions screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mainScreenShowsAndStoresTheOptionsAndOpensTheirScreens() {
        // These values are stored before main opens, so the rows must show them: row 2's switch
        // off and row 13's battery value "25 %".
        preferences.setBooleanValue("incMes", false);
        preferences.setIntValue("batteryThreshold", 25);
        MainActivity main = TestApp.openMain();
        TestApp.answerConsent();
        RecyclerView list = main.findViewById(R.id.my_recycler_view);
        // 14 is the count of option and header rows together.
        assertEquals(14, list.getAdapter().getItemCount());

        assertFalse(((SwitchCompat) TestApp.row(list, 2).findViewById(R.id.optionS)).isChecked());
        assertEquals("25 %", ((TextView) TestApp.row(list, 13).findViewById(R.id.optionValueT)).getText().toString());
        TestApp.row(list, 5).findViewById(R.id.optionS).performClick();
        // The getter's default, true, is the opposite of the expected value, so the assertion
        // proves the tap actually wrote false.
        assertFalse(preferences.getBooleanValue("norMode", true));

        TestApp.row(list, 1).performClick();
        assertOpened(main, IncomingCallSetUpActivity.class);
        // Handing a cancelled result back to main stands in for the user leaving the set-up
        // screen, so main is back in front before the next row tap.
        shadowOf(main).receiveResult(new Intent(main, IncomingCallSetUpActivity.class), Activity.RESULT_CANCELED, null);
        TestApp.row(list, 2).performClick();
        assertOpened(main, IncomingSMSSetUpActivity.class);
        shadowOf(main).receiveResult(new Intent(main, IncomingSMSSetUpActivity.class), Activity.RESULT_CANCELED, null);

        TestApp.row(list, 13).performClick();
        Intent battery = assertOpened(main, BatteryActivity.class);
        preferences.setIntValue("batteryThreshold", 40);
        // The threshold is changed behind main's back and the result is RESULT_CANCELED. Row 13
        // still shows "40 %", so main re-reads the stored value on any result from that screen.
        shadowOf(main).receiveResult(battery, Activity.RESULT_CANCELED, null);
        assertEquals("40 %", ((TextView) TestApp.row(list, 13).findViewById(R.id.optionValueT)).getText().toString());

        TestApp.row(list, 9).performClick();
        // The picker is shown as a fragment; pending transactions must run before
        // findFragmentByTag can see it.
        main.getFragmentManager().executePendingTransactions();
        TimePickerDialog picker = (TimePickerDialog) main.getFragmentManager().findFragmentByTag("Timepickerdialog");
        // Picking 7:05 must be stored and shown zero-padded as "07:05".
        picker.getOnTimeSetListener().onTimeSet(picker, 7, 5, 0);
        assertEquals("07:05", preferences.getStringValue("startTime", null));
        assertEquals("07:05", ((TextView) TestApp.row(list, 9).findViewById(R.id.optionValueT)).getText().toString());

        main.findViewById(R.id.button_share).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share goes through a chooser; the real share intent is its EXTRA_INTENT, and its
        // text ends with the store listing link.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.flash.notification"));
        main.findViewById(R.id.button_more_apps).performClick();
        // More apps opens a market search for the publisher name held in resources.
        assertEquals("market://search?q=pub:" + main.getString(R.string.google_play_MoreThemes_nalog),
                shadowOf(main).getNextStartedActivity().getDataString());
        main.findViewById(R.id.privacyPolicyTextView).performClick();
        // The privacy link opens the URL from the privacyUrl string resource.
        assertEquals(main.getString(R.string.privacyUrl), shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void masterSwitchStoresAppStatusAndDisablesTheRows() {
        MainActivity main = TestApp.openMain();
        TestApp.answerConsent();
        RecyclerView list = main.findViewById(R.id.my_recycler_view);

        main.findViewById(R.id.enableS).performClick();
        // As above, the opposite default in the getter shows the switch wrote the value.
        assertFalse(preferences.getBooleanValue("appStatus", true));
        View callRow = TestApp.row(list, 1);
        // While the app is off, each row's switch is disabled and a row tap starts no screen.
        assertFalse(callRow.findViewById(R.id.optionS).isEnabled());
        callRow.performClick();
        assertNull(shadowOf(main).getNextStartedActivity());

        main.findViewById(R.id.enableS).performClick();
        // A second tap stores true again and the rows work again.
        assertTrue(preferences.getBooleanValue("appStatus", false));
        TestApp.row(list, 1).performClick();
        assertOpened(main, IncomingCallSetUpActivity.class);
    }

    @Test
    public void optionRowsTakeTheirOwnTypesAndShowASwitchOrAValue() {
        MainActivity main = TestApp.openMain();
        TestApp.answerConsent();
        RecyclerView list = main.findViewById(R.id.my_recycler_view);
        int[] rows = {0, 1, 8, 9};
        // Rows 0, 1, 8 and 9 all report a view type above 2. What the checks below tell apart is
        // whether the switch shows: rows 1 and 8 show it, while rows 0 and 9 hide it. Row 9 shows
        // a time value instead, "00:00" when this test has stored no start time.
        for (int row : rows)
            assertTrue(list.getAdapter().getItemViewType(row) > 2);
        assertEquals(View.GONE, TestApp.row(list, 0).findViewById(R.id.optionS).getVisibility());
        assertEquals(View.VISIBLE, TestApp.row(list, 1).findViewById(R.id.optionS).getVisibility());
        assertEquals(View.VISIBLE, TestApp.row(list, 8).findViewById(R.id.optionS).getVisibility());
        assertEquals(View.GONE, TestApp.row(list, 9).findViewById(R.id.optionS).getVisibility());
        assertEquals("00:00", ((TextView) TestApp.row(list, 9).findViewById(R.id.optionValueT)).getText().toString());

        // A header has no id: a tap on it does nothing.
        TestApp.row(list, 0).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        TestApp.row(list, 8).findViewById(R.id.optionS).performClick();
        // Row 8's switch stores the time-window toggle "times".
        assertFalse(preferences.getBooleanValue("times", true));
    }

    @Test
    public void callSetUpSavesCancelsAndTestsTheFlash() throws Exception {
        IncomingCallSetUpActivity activity = callSetUp().get();
        SeekBar onTime = activity.findViewById(R.id.sbOnTimeCall);
        // The on-time bar opens at progress 650. The label shows progress + 50, so setting 950
        // reads "1000 ms".
        assertEquals(650, onTime.getProgress());
        onTime.setProgress(950);
        assertEquals(activity.getString(R.string.onlength) + "  1000 ms", ((TextView) activity.findViewById(R.id.onlengthT)).getText().toString());
        activity.findViewById(R.id.textViewCancel).performClick();
        assertTrue(activity.isFinishing());
        // Cancel closes the screen without writing anything, so the getter falls back to its -1
        // default.
        assertEquals(-1, preferences.getIntValue("CallOnTime", -1));

        activity = callSetUp().get();
        BlinkEventAccessibilityService service = Robolectric.setupService(BlinkEventAccessibilityService.class);
        // Registering the service's binder makes any bindService to that component connect to this
        // instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BlinkEventAccessibilityService.class), service.onBind(null));
        TextView test = activity.findViewById(R.id.textViewTest);
        test.performClick();
        TestApp.idle();
        // The Test tap also starts the service, so it shows up as the next started service, and
        // the label flips to the stop text.
        assertEquals(BlinkEventAccessibilityService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(activity.getString(R.string.stopTest), test.getText().toString());
        test.performClick();
        assertEquals(activity.getString(R.string.startTest), test.getText().toString());
        // A second tap flips the label back and unbinds exactly one connection.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());

        ((SeekBar) activity.findViewById(R.id.sbOffTimeCall)).setProgress(150);
        activity.findViewById(R.id.textViewSave).performClick();
        // This screen is fresh, so the on bar is still at 650 and stores 650 + 50 = 700. The off
        // bar was set to 150 and stores 150 + 50 = 200, the same +50 offset.
        assertEquals(700, preferences.getIntValue("CallOnTime", -1));
        assertEquals(200, preferences.getIntValue("CallOffTime", -1));

        // The torch run uses a third fresh screen, so no binding from the steps above carries
        // over.
        testFlashesUntilStoppedOrTheScreenCloses(callSetUp());
    }

    @Test
    public void smsSetUpSavesTheTimingsAndTheCount() throws Exception {
        IncomingSMSSetUpActivity activity = Robolectric.buildActivity(IncomingSMSSetUpActivity.class).setup().get();
        SeekBar times = activity.findViewById(R.id.sbNumberOfTimesSMS);
        // The count bar opens at 4 and shows progress + 1, so 0 reads "1" times.
        assertEquals(4, times.getProgress());
        times.setProgress(0);
        assertEquals(activity.getString(R.string.times) + "  1  " + activity.getString(R.string.numtimes),
                ((TextView) activity.findViewById(R.id.timesT)).getText().toString());
        ((SeekBar) activity.findViewById(R.id.sbOnTimeSMS)).setProgress(0);
        activity.findViewById(R.id.textViewSave).performClick();
        assertEquals(1, preferences.getIntValue("SMSTimes", -1));
        assertEquals(50, preferences.getIntValue("SMSOnTime", -1));
        // On progress 0 stores 0 + 50 = 50. The off bar is untouched and stores 700, so it must
        // open at 650.
        assertEquals(700, preferences.getIntValue("SMSOffTime", -1));

        testFlashesUntilStoppedOrTheScreenCloses(Robolectric.buildActivity(IncomingSMSSetUpActivity.class).setup());
    }

    @Test
    public void batterySetUpSavesTheThreshold() {
        BatteryActivity activity = Robolectric.buildActivity(BatteryActivity.class).setup().get();
        SeekBar threshold = activity.findViewById(R.id.sbBatteryThreshold);
        assertEquals(10, threshold.getProgress());
        threshold.setProgress(35);
        // The threshold has no offset: progress 35 shows and stores 35.
        assertEquals(activity.getString(R.string.chooseTheThreshold) + "  35 %",
                ((TextView) activity.findViewById(R.id.thresholdT)).getText().toString());
        activity.findViewById(R.id.textViewSave).performClick();
        assertEquals(35, preferences.getIntValue("batteryThreshold", -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void buttonChooserStoresEachTap() {
        MyBtnChooserActivity activity = Robolectric.buildActivity(MyBtnChooserActivity.class).setup().get();
        int[] buttons = {R.id.btn_first_I, R.id.btn_second_I, R.id.btn_third_I, R.id.btn_fourth_I};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            // Each of the four buttons stores its 1-based position under "btn", in the default
            // SharedPreferences rather than PreferencesManager.
            assertEquals(i + 1, PreferenceManager.getDefaultSharedPreferences(app).getInt("btn", 0));
        }
    }

    /**
     * The call set-up screen as the main screen's first row opens it.
     */
    private ActivityController<IncomingCallSetUpActivity> callSetUp() {
        MainActivity main = TestApp.openMain();
        TestApp.row((RecyclerView) main.findViewById(R.id.my_recycler_view), 1).performClick();
        // The screen is built from the intent main actually started, so it gets whatever extras
        // main puts there.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(IncomingCallSetUpActivity.class, intent).setup();
    }

    /**
     * A set-up screen's Test button with the service run as the system runs it, on a phone whose
     * camera "0" has a torch: a stop tapped before the bind completes, then a second test on the
     * same service, ended by leaving the screen.
     */
    private void testFlashesUntilStoppedOrTheScreenCloses(ActivityController<? extends Activity> screen) throws Exception {
        CameraManager camera = TestApp.cameraWithTorch();
        BlinkEventAccessibilityService service = Robolectric.setupService(BlinkEventAccessibilityService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BlinkEventAccessibilityService.class), service.onBind(null));
        View test = screen.get().findViewById(R.id.textViewTest);

        test.performClick();
        // The started service never runs by itself here. onStartCommand is delivered by hand with
        // start id 1, as the system would deliver it.
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        // Stop is tapped before idle() lets the bind complete. The pending connection must still
        // end unbound, and the torch must stay dark.
        test.performClick();
        TestApp.idle();
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        assertFalse(flashing(camera));

        test.performClick();
        // The second run gives the same service instance start id 2.
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        TestApp.idle();
        assertTrue(flashing(camera));
        // Leaving the screen must unbind and stop the flashing without a stop tap.
        screen.pause().stop().destroy();
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        assertFalse(flashing(camera));
    }

    /**
     * Whether the torch goes on in the second after a flash already started (700 ms at most
     * here) had time to end.
     */
    private static boolean flashing(CameraManager camera) throws InterruptedException {
        // 800 ms outlasts the longest on-phase (700 ms), so a flash lit before the call has ended.
        // Only a fresh flash counts in the 1000 ms poll that follows.
        Thread.sleep(800);
        for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(2))
            if (shadowOf(camera).getTorchMode("0"))
                return true;
        return false;
    }

    /**
     * The actions or classes of the activities started since the last call.
     */
    private List<String> started() {
        // Idling first lets startActivity calls posted to the main looper land before the queue is
        // drained.
        TestApp.idle();
        List<String> started = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; )
            started.add(intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction());
        return started;
    }

    private static Intent assertOpened(Activity from, Class<? extends Activity> screen) {
        // This consumes the next started intent. If nothing was started it is null, and the
        // assertion throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
