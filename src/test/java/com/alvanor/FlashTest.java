/*
 * Drives the flash from the places the system triggers it, a PHONE_STATE broadcast and a posted
 * notification, and checks that each schedules BlinkEventAccessibilityJob with the right action
 * extra. It then runs the pending job with scheduler-style parameters and samples camera "0"'s
 * torch against wall-clock time. The preferences singleton and the scheduler's pending job under
 * JOB_ID are the state shared between the trigger and the job. Timing assertions leave slack
 * because the torch is polled rather than observed.
 */
package com.alvanor;

import android.app.Application;
import android.app.Notification;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.net.Network;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PersistableBundle;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;

import com.alvanor.helpers.PreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The flash on calls and messages, started where the system starts it: the PHONE_STATE broadcast,
 * a posted notification, then the scheduled job run as the scheduler runs it, on a phone whose
 * camera "0" has a torch.
 */
@RunWith(RobolectricTestRunner.class)
public class FlashTest {

    private Application app;
    private CameraManager cameraManager;
    private JobScheduler jobScheduler;
    private PreferencesManager preferences;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Every test starts with camera "0" present, flash-capable and dark, so any torch-on
        // reading comes from the code under test.
        cameraManager = TestApp.cameraWithTorch();
        jobScheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        preferences = PreferencesManager.getInstance(app);
    }

    @Test
    public void ringingCallFlashesWithTheCallTimingsUntilAnswered() throws Exception {
        // 300 ms on and 50 ms off make a 350 ms cycle, so the 1200 ms watch below should see about
        // three flashes, each lit for close to 300 ms.
        preferences.setIntValue("CallOnTime", 300);
        preferences.setIntValue("CallOffTime", 50);

        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        JobInfo job = jobScheduler.getPendingJob(BlinkEventAccessibilityJob.JOB_ID);
        // A ringing call is scheduled as a job whose extras carry "incCall"; the job reads its
        // action from these extras.
        assertEquals("incCall", job.getExtras().getString("action"));

        BlinkEventAccessibilityJob service = Robolectric.setupService(BlinkEventAccessibilityJob.class);
        JobParameters params = params(job);
        // A true return follows the JobService contract: the work goes on after onStartJob
        // returns, and the torch is watched while it runs.
        assertTrue(service.onStartJob(params));
        int[] torch = watchTorch(1200);
        // The thresholds, at least 2 flashes and 200 ms lit, are deliberately below the 3 flashes
        // and 300 ms the timings give, to absorb polling and scheduling delay.
        assertTrue("flashes " + torch[0], torch[0] >= 2);
        assertTrue("on for " + torch[1] + " ms", torch[1] >= 200);

        // Going off-hook must remove the pending job before the scheduler is told to stop it.
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertNull(jobScheduler.getPendingJob(BlinkEventAccessibilityJob.JOB_ID));
        service.onStopJob(params);
        // The wait outlasts one 300 ms on-phase, so a flash already lit has ended before the quiet
        // window is measured.
        Thread.sleep(400);
        assertEquals(0, watchTorch(400)[0]);
        assertFalse(shadowOf(cameraManager).getTorchMode("0"));
    }

    @Test
    public void ringingCallWithTheGateClosedDoesNotFlash() {
        // Two separate gates are checked, the master switch and the per-event "incCall" toggle;
        // either one off keeps the broadcast from scheduling a job.
        preferences.setBooleanValue("appStatus", false);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        assertNull(jobScheduler.getPendingJob(BlinkEventAccessibilityJob.JOB_ID));

        preferences.setBooleanValue("appStatus", true);
        preferences.setBooleanValue("incCall", false);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        assertNull(jobScheduler.getPendingJob(BlinkEventAccessibilityJob.JOB_ID));
    }

    @Test
    public void messageFromTheDefaultSmsAppFlashesItsCountOfTimes() throws Exception {
        // Only notifications from the package set here as the default SMS app count as messages.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.sms.app");
        preferences.setIntValue("SMSOnTime", 120);
        preferences.setIntValue("SMSOffTime", 120);
        // 120 ms on plus 120 ms off gives three cycles of 240 ms, 720 ms in all. The 2000 ms watch
        // therefore sees the whole run, and exactly 3 flashes shows it stops at the count.
        preferences.setIntValue("SMSTimes", 3);
        NotificationListener listener = Robolectric.setupService(NotificationListener.class);

        // A notification from any other package must schedule nothing.
        listener.onNotificationPosted(notification("com.other.app"));
        assertNull(jobScheduler.getPendingJob(BlinkEventAccessibilityJob.JOB_ID));

        listener.onNotificationPosted(notification("com.sms.app"));
        JobInfo job = jobScheduler.getPendingJob(BlinkEventAccessibilityJob.JOB_ID);
        assertEquals("incMes", job.getExtras().getString("action"));

        BlinkEventAccessibilityJob service = Robolectric.setupService(BlinkEventAccessibilityJob.class);
        service.onStartJob(params(job));
        assertEquals(3, watchTorch(2000)[0]);
        assertFalse(shadowOf(cameraManager).getTorchMode("0"));
        // The job tells the scheduler it has ended, so its wake lock goes.
        assertTrue(shadowOf(service).getIsJobFinished());
    }

    /**
     * Idling the main looper after the broadcast ensures the receiver has run, and scheduled or
     * cancelled the job, before the caller asserts.
     */
    private void phoneState(String state) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
        shadowOf(app.getMainLooper()).idle();
    }

    private static StatusBarNotification notification(String packageName) {
        // Only the package name varies between calls; the rest is fixed filler: id 1, no tag, uid
        // and pid 0, an empty Notification, the current user and post time 0.
        return new StatusBarNotification(packageName, packageName, 1, null, 0, 0, new Notification(),
                Process.myUserHandle(), null, 0);
    }

    /**
     * The parameters the scheduler hands a job; their constructor is hidden.
     */
    private static JobParameters params(JobInfo job) {
        // The argument list has to match the hidden constructor of the SDK Robolectric runs. Only
        // the job id and its extras carry real values, so the service sees the same "action" extra
        // that was scheduled.
        return ReflectionHelpers.callConstructor(JobParameters.class,
                ClassParameter.from(IBinder.class, null), ClassParameter.from(String.class, null),
                ClassParameter.from(int.class, job.getId()), ClassParameter.from(PersistableBundle.class, job.getExtras()),
                ClassParameter.from(Bundle.class, null), ClassParameter.from(ClipData.class, null),
                ClassParameter.from(int.class, 0), ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false),
                ClassParameter.from(Uri[].class, null), ClassParameter.from(String[].class, null),
                ClassParameter.from(Network.class, null));
    }

    /**
     * Watches the torch for a while: how often it went on, and the longest it stayed on (ms).
     */
    private int[] watchTorch(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        boolean last = false;
        int flashes = 0;
        long onSince = 0;
        long longestOn = 0;
        // Polls every 2 ms. A pulse shorter than about one poll can go uncounted.
        while (System.currentTimeMillis() < end) {
            boolean on = shadowOf(cameraManager).getTorchMode("0");
            long now = System.currentTimeMillis();
            // A rising edge counts a flash and stamps its start. For example, on at 100 ms and off
            // at 400 ms gives flashes 1 and longestOn 300.
            if (on && !last) {
                flashes++;
                onSince = now;
            } else if (!on && last) {
                longestOn = Math.max(longestOn, now - onSince);
            }
            last = on;
            Thread.sleep(2);
        }
        return new int[]{flashes, (int) longestOn};
    }
}
