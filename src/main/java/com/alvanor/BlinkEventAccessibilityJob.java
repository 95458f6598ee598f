/*
 * JobScheduler entry point for Android O and later that runs one flash sequence per job. The flash
 * pattern is picked from the "action" string in the job extras, and the job stays open until the
 * flash loop ends by itself or the system stops it.
 */
package com.alvanor;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;

@RequiresApi(api = Build.VERSION_CODES.O)
public class BlinkEventAccessibilityJob extends JobService {

  public static final int JOB_ID = 12378;
  FlashService mFlashService;


    @Override
    public boolean onStartJob(final JobParameters params) {

        // onFinish turns the torch off once the flash loop ends by itself, and ends the job.
        mFlashService = new FlashService(this, new FlashService.FlashServiceInterface() {
            @Override
            public void onFinish() {
                if (mFlashService != null) {
                    mFlashService.stopFlash();
                }
                jobFinished(params, false);
            }
        });

        Intent i = new Intent();
        // A missing "action" extra leaves the action null, so FlashService flashes 50 ms on and 50
        // ms off until it is stopped.
        i.setAction(params.getExtras().getString("action"));
        mFlashService.startFlash(i, BlinkEventAccessibilityJob.this);

        // Returning true keeps the job open while the flash thread works; the jobFinished call in
        // onFinish closes it.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        if (mFlashService != null) {
            mFlashService.stopFlash();
        }
        // Returning false asks the system not to reschedule the stopped job.
        return false;
    }

}
