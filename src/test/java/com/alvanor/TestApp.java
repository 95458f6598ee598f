/*
 * Shared setup for the screen and flash tests. It grants what the permissions screen checks: the
 * camera and phone-state runtime permissions, and notification-listener access through the secure
 * setting. It then opens main through the permissions screen's hand-over and answers the consent
 * dialog. It also gives camera "0" a torch, drains the main looper, and lays out the option list
 * so rows can be fetched by position. answerConsent and row drain the looper so posted work has
 * run before the caller asserts.
 */
package com.alvanor;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import static org.robolectric.Shadows.shadowOf;

/**
 * How the tests open the app: from the launcher, with the user's answers to the first questions.
 */
final class TestApp {

    static void grantAll() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        // Listener access is the secure setting holding the flattened component name of the app's
        // NotificationListener.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationListener.class).flattenToString());
    }

    /**
     * The launcher's screen with everything granted hands over to the main screen at once.
     */
    static MainActivity openMain() {
        grantAll();
        PermissionsActivity permissions = Robolectric.buildActivity(PermissionsActivity.class).setup().get();
        // With everything granted, the permissions screen starts main during setup. Its recorded
        // intent is reused so main gets what it was really sent.
        Intent main = shadowOf(permissions).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    static void answerConsent() {
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        // Assumes the latest alert dialog is the consent one and accepts it.
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * The phone's camera "0", given a torch that is off.
     */
    static CameraManager cameraWithTorch() throws Exception {
        CameraManager camera = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(camera).addCamera("0", characteristics);
        // The torch is set off explicitly, so reads are false before any flash.
        camera.setTorchMode("0", false);
        return camera;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The list laid out tall enough for every row.
     */
    static View row(RecyclerView list, int position) {
        idle();
        // A RecyclerView only creates holders for positions that fit on screen. A 1080 by 5000
        // exact size holds every row, so the position lookup doesn't return null for rows further
        // down.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
