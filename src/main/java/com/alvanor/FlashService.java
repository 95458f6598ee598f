/*
 * Blinks the camera flash on a background thread. startFlash picks the on and off durations and a
 * repeat count from the intent action, then starts a FlashThread or retunes the one that is
 * running. The thread switches the torch through toggleFlashLight and checks the running flag
 * after each half-cycle. When the loop ends normally it turns the torch off, releases the camera
 * and wake lock, and calls the callback. The legacy Camera, its parameters and the wake lock are
 * static and shared by all instances; the torch camera ID and the thread belong to each instance.
 */
package com.alvanor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.PowerManager;

import com.alvanor.helpers.PreferencesManager;

import java.io.IOException;
import java.util.List;

public class FlashService {

    /**
     * Called on the flash thread, not the main thread, when a run ends normally.
     */
    FlashServiceInterface mFlashServiceInterface;

    /**
     * Written by startFlash and stopFlash on the caller's thread and read by FlashThread, hence
     * volatile.
     */
    private volatile boolean running = false;
    private FlashThread mFlashThread;

    private static Camera mCamera;
    private static Camera.Parameters mParams;
    private static PowerManager.WakeLock mWakeLock;

    private String cameraId;
    private CameraManager cameraManager;

    public FlashService(Context context, FlashServiceInterface flashServiceInterface)  {
        mFlashServiceInterface = flashServiceInterface;

        // Created once and reused by later instances; if there is no PowerManager it stays null
        // and all locking is skipped.
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (pm != null) {
                mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,"NotifFlashlight");
            }
        }

        // From Android N on, the torch is driven through CameraManager; below N it goes through
        // the legacy Camera opened in initializeCamera.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        }
    }


    public void startFlash(Intent intent, Context context) {

        int timeOn = 50;
        int timeOff = 50;
        // -1 means flash until stopped
        int times = -1;

        // Set again on every start, so a flash stopped earlier does not make the new run exit
        // after its first on-phase.
        running= true;

        // A null intent sets running but neither starts nor retunes a thread.
        if (intent != null) {
            if (intent.getAction() != null) {

                // Call flashing leaves times at -1 and lasts until stopFlash. SMS flashing repeats
                // SMSTimes cycles, 5 by default. Any other action keeps 50 ms on, 50 ms off and no
                // limit.
                if (intent.getAction().equalsIgnoreCase("incCall")) {
                    timeOn = PreferencesManager.getInstance(context).getIntValue("CallOnTime", 50);
                    timeOff = PreferencesManager.getInstance(context).getIntValue("CallOffTime", 50);
                } else if (intent.getAction().equalsIgnoreCase("incMes")) {
                    timeOn = PreferencesManager.getInstance(context).getIntValue("SMSOnTime", 50);
                    timeOff = PreferencesManager.getInstance(context).getIntValue("SMSOffTime", 50);
                    times = PreferencesManager.getInstance(context).getIntValue("SMSTimes", 5);
                }
            }


            // One running thread per instance. A later start retunes the running thread, and a new
            // thread replaces one that has ended.
            if (mFlashThread == null || !mFlashThread.isAlive()) {

                mFlashThread = new FlashThread(times, timeOn, timeOff);
                mFlashThread.start();
            } else {
                // The new values apply from the thread's next sleep. The cycle counter is not
                // reset, so a new count includes the cycles already done.
                mFlashThread.setTimeOn(timeOn);
                mFlashThread.setTimeOff(timeOff);
                mFlashThread.setTimes(times);
            }
        }

    }

    public void setOnTime(int onTime)
    {
        if (mFlashThread != null) {
            mFlashThread.setTimeOn(onTime);
        }
    }


    public void setOffTime(int offTime) {
        if (mFlashThread != null) {
            mFlashThread.setTimeOff(offTime);
        }
    }


    public void setTimes(int times) {
        if (mFlashThread != null) {
            mFlashThread.setTimes(times);
        }
    }

    public void stopFlash() {
        running = false;
        // Switches the torch off at once on the caller's thread; the flash thread sees the cleared
        // flag after its current sleep.
        toggleFlashLight(false);
    }

    @SuppressLint("NewApi")
    private void initializeCamera() {
        // The legacy camera is opened only once while the shared field is null. It gets a
        // throwaway SurfaceTexture as its preview target and its preview is started before any
        // flash mode is set.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            if (mCamera == null) {
                mCamera = Camera.open();
                try {
                    mCamera.setPreviewTexture(new SurfaceTexture(0));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mCamera.startPreview();
            }
        }
        if (mWakeLock != null) {
            // The 60-minute timeout releases the lock on its own if stopCamera is never reached.
            mWakeLock.acquire(60 * 60 * 1000L /*60 minutes*/);
        }
    }

    private void stopCamera() {

        if (mWakeLock != null) {
            mWakeLock.release();
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            if (mCamera != null)
            {
                mCamera.stopPreview();
                mCamera.release();
                // Cleared so the next initializeCamera opens the camera again.
                mCamera = null;
            }
        }
    }

    private void toggleFlashLight(boolean on)
    {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && cameraManager != null)
        {
                 // Camera-service exceptions are swallowed, so a failed toggle does not end the
                 // flash loop or reach the caller.
                 try {
                     // The first call finds the first camera that reports a flash unit, caches its
                     // ID and sets the torch; later calls reuse that ID. If no camera has a flash,
                     // the ID stays null, the search repeats on every toggle and nothing is
                     // switched.
                     if (cameraId == null)
                     {
                         for (String id : cameraManager.getCameraIdList()) {
                             CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(id);
                             Boolean flashAvailable = cameraCharacteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);

                             if (flashAvailable != null && flashAvailable) {
                                 cameraId = id;
                                 cameraManager.setTorchMode(cameraId, on);
                                 return;
                             }

                         }
                     } else {
                         cameraManager.setTorchMode(cameraId, on);
                     }
                 } catch (Exception ignore) {}
        } else if (mCamera != null) {

            try {
                mParams = mCamera.getParameters();
                if (mParams != null) {

                    List<String> flashModes = mParams.getSupportedFlashModes();

                    // Check if camera flash exists
                    if (flashModes == null) {
                        return;
                    }

                    if (on) {
                        // Torch mode is preferred and flash-on is the fallback; with neither, the
                        // current mode is reapplied unchanged.
                        if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                            mParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        } else if (flashModes.contains(Camera.Parameters.FLASH_MODE_ON)) {
                            mParams.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                        }
                    } else
                    {
                        mParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    }

                    mCamera.setParameters(mParams);
                }

            } catch (RuntimeException ignore) {}



        }

    }

    public class FlashThread extends Thread {

        /**
         * These defaults apply only through the no-argument constructor; startFlash passes its own
         * values.
         */
        int times = 10;
        int timeOn = 50;
        int timeOff = 200;

        public FlashThread() {
        }

        public FlashThread(int times, int timeOn, int timeOff) {
            this.times = times;
            this.timeOn = timeOn;
            this.timeOff = timeOff;
        }

        public void setTimeOn(int timeOn)
        {
            this.timeOn = timeOn;
        }


        public void setTimeOff(int timeOff) {
            this.timeOff = timeOff;
        }


        public void setTimes(int times) {
            this.times = times;
        }

        @Override
        public void run() {

            try {

                // initializeCamera before the loop and stopCamera after it hold the camera and the
                // wake lock for the whole run.
                initializeCamera();

                int counter = 0;

                while (true){
                    toggleFlashLight(true);
                    sleep(timeOn);

                    if (!running)
                        break;

                    toggleFlashLight(false);
                    sleep(timeOff);

                    if (!running)
                        break;

                    if (times == -1)
                        continue;

                    // Counts one full on/off cycle. With times 5, timeOn 50 and timeOff 50, the
                    // loop breaks after the fifth cycle, about 500 ms in.
                    counter++;

                    if (counter == times)
                        break;
                }

                // A stop that came before the first toggle would otherwise leave the torch on.
                toggleFlashLight(false);
                stopCamera();

                if (mFlashServiceInterface != null) {
                    mFlashServiceInterface.onFinish();
                }

            }catch (Exception e){
                // Any exception, including an interrupted sleep, ends the thread here and skips
                // the torch-off, camera release and onFinish above.
                return;
            }

        }
    }

    interface FlashServiceInterface {
        /**
         * The job and the service implement this to end themselves when a run finishes.
         */
        void onFinish();
    }


}
