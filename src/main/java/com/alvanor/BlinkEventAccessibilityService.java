/*
 * Android service that owns one FlashService. Each start command hands its intent to startFlash,
 * and when the flash loop ends by itself the service stops itself. Bound clients reach the service
 * object through MyBinder and can retune or stop the current flash through the forwarding methods.
 * Those methods do nothing until a flash thread exists.
 */
package com.alvanor;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class BlinkEventAccessibilityService extends Service {

    private final IBinder mBinder = new MyBinder();
    private NotificationManager manager;

    private FlashService mFlashService;

    @Override
    public void onCreate() {
        super.onCreate();

        mFlashService = new FlashService(this, new FlashService.FlashServiceInterface() {
            @Override
            public void onFinish() {
                // Runs on the flash thread once the loop finishes, and ends a service that was
                // started with startService.
                stopSelf();
            }
        });
    }

    @Override
    public void onDestroy() {
        mFlashService.stopFlash();
        super.onDestroy();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A second start while flashing retunes the thread that is already running instead of
        // starting another.
        mFlashService.startFlash(intent, BlinkEventAccessibilityService.this);

        // Not sticky, so after the system kills the service it is not recreated with a null
        // intent.
        return START_NOT_STICKY;
    }



    public void stopFlash() {
        mFlashService.stopFlash();
    }

    public void setOnTime(int onTime) {
        mFlashService.setOnTime(onTime);
    }

    public void setOffTime(int offTime) {
        mFlashService.setOffTime(offTime);
    }

    public void setTimes(int times) {
        mFlashService.setTimes(times);
    }



    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public class MyBinder extends Binder {
        /**
         * Package-private, so only classes in com.alvanor can get the service object from the
         * binder.
         */
        BlinkEventAccessibilityService getService() {
            return BlinkEventAccessibilityService.this;
        }
    }

}
