package com.alvanor.helpers;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PersistableBundle;

import com.alvanor.BlinkEventAccessibilityJob;
import com.alvanor.BlinkEventAccessibilityService;

/**
 * Starts and stops the flashing: through BlinkEventAccessibilityJob on API 26 and up, where a
 * background service may not be started, and through BlinkEventAccessibilityService below.
 */
public class ServiceHelper {

    /**
     * The action, "incCall" or "incMes", picks the timings that FlashService reads.
     */
    public void startService(Context context, String action) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PersistableBundle extras = new PersistableBundle();
            extras.putString("action", action);

            JobInfo job = new JobInfo.Builder(BlinkEventAccessibilityJob.JOB_ID,
                    new ComponentName(context, BlinkEventAccessibilityJob.class))
                    .setExtras(extras)
                    .setOverrideDeadline(0)
                    .build();
            ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).schedule(job);
        } else {
            context.startService(new Intent(context, BlinkEventAccessibilityService.class).setAction(action));
        }
    }

    public void stopService(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).cancel(BlinkEventAccessibilityJob.JOB_ID);
        } else {
            context.stopService(new Intent(context, BlinkEventAccessibilityService.class));
        }
    }
}
