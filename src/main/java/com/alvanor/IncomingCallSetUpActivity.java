/*
 * Settings screen for the on and off flash durations of incoming calls, stored under "CallOnTime"
 * and "CallOffTime". Each seek bar maps progress p to p + 50 ms and updates its label. Save stores
 * both values and Cancel discards them. Test starts and binds BlinkEventAccessibilityService, and
 * while a test runs, the user's slider drags go to the service through the bound reference.
 * stopService unbinds and stops the flash, after which the service stops itself; Save, Cancel and
 * onDestroy all end a running test.
 */
package com.alvanor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cms.CMSActivity;
import com.cms.customComponents.CMSAutoResizeTextView;
import com.alvanor.helpers.FontsHelper;
import com.alvanor.helpers.LoadingManagerNEW;
import com.alvanor.helpers.PreferencesManager;

public class IncomingCallSetUpActivity extends CMSActivity {

    int onTime;
    int offTime;


    CMSAutoResizeTextView cancelButton;
    CMSAutoResizeTextView saveButton;
    CMSAutoResizeTextView testButton;
    TextView onlengthT;
    TextView offlengthT;

    TextView titleT;

    /**
     * True from pressing Test until it is pressed again or the screen closes; while true, slider
     * changes are sent to the service.
     */
    boolean inTest = false;

    SeekBar sbOnTimeCall;
    SeekBar sbOffTimeCall;

    /**
     * Set when the bind completes and cleared only by stopService, which unbinds only while this
     * is true.
     */
    boolean mIsBound = false;
    private BlinkEventAccessibilityService mBlinkEventAccessibilityService;

    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            BlinkEventAccessibilityService.MyBinder myBinder = (BlinkEventAccessibilityService.MyBinder) service;
            mBlinkEventAccessibilityService = myBinder.getService();
            if (mBlinkEventAccessibilityService != null) {
                // Sends the current slider values, since the test starts with an intent that
                // carries no timings. If the flash thread does not exist yet, FlashService ignores
                // these calls.
                mBlinkEventAccessibilityService.setOffTime(offTime);
                mBlinkEventAccessibilityService.setOnTime(onTime);
            }
            mIsBound = true;
            // A test stopped before the bind completed is stopped now.
            if (!inTest)
                stopService();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // mIsBound is not cleared on disconnect, so stopService still unbinds after a crash.
            mBlinkEventAccessibilityService = null;
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.set_up_call);


        onlengthT = (TextView) findViewById(R.id.onlengthT);
        onlengthT.setTypeface(FontsHelper.getInstance(this).getFontMain());

        offlengthT = (TextView) findViewById(R.id.offlengthT);
        offlengthT.setTypeface(FontsHelper.getInstance(this).getFontMain());

        titleT = (TextView) findViewById(R.id.titleT);
        titleT.setTypeface(FontsHelper.getInstance(this).getFontBold());

        testButton = (CMSAutoResizeTextView) findViewById(R.id.textViewTest);
        testButton.setTypeface(FontsHelper.getInstance(this).getFontBold());

        cancelButton = (CMSAutoResizeTextView) findViewById(R.id.textViewCancel);
        cancelButton.setTypeface(FontsHelper.getInstance(this).getFontBold());

        saveButton = (CMSAutoResizeTextView) findViewById(R.id.textViewSave);
        saveButton.setTypeface(FontsHelper.getInstance(this).getFontBold());


        sbOnTimeCall = (SeekBar) findViewById(R.id.sbOnTimeCall);
        sbOffTimeCall = (SeekBar) findViewById(R.id.sbOffTimeCall);

        // 700 ms is shown when nothing is stored, while FlashService falls back to 50 ms for the
        // same keys.
        onTime = PreferencesManager.getInstance(this).getIntValue("CallOnTime", 700);

        offTime = PreferencesManager.getInstance(this).getIntValue("CallOffTime", 700);

        // A stored 700 ms gives progress 650, and progress 0 means 50 ms. The listeners are
        // attached later, so the two calls below set the first labels.
        sbOnTimeCall.setProgress(onTime - 50); //50 is min
        sbOffTimeCall.setProgress(offTime - 50); //50 is min

        setOffTime();
        setOnTime();

        sbOnTimeCall.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                onTime = progress + 50; //50 is min
                setOnTime();

                // Only user drags during a test reach the service; changes made in code only
                // update the label.
                if (fromUser) {
                    if (inTest && mBlinkEventAccessibilityService != null) {
                        mBlinkEventAccessibilityService.setOnTime(onTime);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

        });

        sbOffTimeCall.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                offTime = progress + 50; //50 is min
                setOffTime();

                if (fromUser) {
                    if (inTest && mBlinkEventAccessibilityService != null) {
                        mBlinkEventAccessibilityService.setOffTime(offTime);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

        });


        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //setPreferences
                PreferencesManager.getInstance(IncomingCallSetUpActivity.this).setIntValue("CallOnTime", onTime);
                PreferencesManager.getInstance(IncomingCallSetUpActivity.this).setIntValue("CallOffTime", offTime);

                // inTest is cleared first, so a bind that completes later stops itself in
                // onServiceConnected.
                inTest = false;
                stopService();

                finish();

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inTest = false;
                stopService();
                finish();
            }
        });

        testButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles the test, and the button text switches to name the next action.
                if (inTest) {
                    testButton.setText(getString(R.string.startTest));
                    inTest = false;
                    stopService();
                } else {
                    testButton.setText(getString(R.string.stopTest));
                    inTest = true;
                    // A new bind is made each time a test begins; the previous one was released by
                    // stopService when that test stopped.
                    startService();
                }
            }
        });

    }

    private void startService() {
        // The intent has no action, so FlashService starts at its 50 ms defaults with no repeat
        // limit until the bound calls retune it.
        Intent serviceIntent = new Intent(this, BlinkEventAccessibilityService.class);
        bindService(serviceIntent, mConnection, Context.BIND_AUTO_CREATE);
        // The bind only gives access to the setters; this start call runs onStartCommand, which
        // begins flashing.
        startService(serviceIntent);
    }

    private void stopService()
    {
        if (mIsBound) {
            // Unbinding alone does not end a started service. stopFlash makes the flash thread
            // finish, and its onFinish makes the service stop itself.
            unbindService(mConnection);
            if (mBlinkEventAccessibilityService != null)
                mBlinkEventAccessibilityService.stopFlash();
            mIsBound = false;
        }
    }

    @Override
    protected void onDestroy() {
        // Ends a running test whenever the screen is destroyed, including by the back key.
        stopService();
        super.onDestroy();
    }



    private void setOnTime()
    {
        // For an onTime of 700 the label is the onlength string, two spaces, then "700 ms".
        onlengthT.setText(getString(R.string.onlength) + "  " + onTime + " ms");
    }

    private void setOffTime()
    {
        offlengthT.setText(getString(R.string.offlength) + "  " + offTime + " ms");
    }


    @Override
    public void cmsStarted() {
        // Passes whether to show loading after a restart and the start ID, both read from
        // resources.
        LoadingManagerNEW.getInstance().cmsStarted(this,
                getResources().getBoolean(R.bool.loadingAfterRestart),
                getString(R.string.cms_start_id));
    }

    @Override
    public void startInterstitialAvaiableForActionID(String actionID) {
        LoadingManagerNEW.getInstance().startInterstitialAvaiableForActionID(this);
    }

    @Override
    public void startInterstitialUnavaiableForActionID(String actionID) {
        LoadingManagerNEW.getInstance().startInterstitialUnavaiableForActionID(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        LoadingManagerNEW.getInstance().onPause(this);
    }


    @Override
    public void onNeedConsent() {
        LoadingManagerNEW.getInstance().showConsent(this, getString(R.string.privacyUrl));
    }

}
