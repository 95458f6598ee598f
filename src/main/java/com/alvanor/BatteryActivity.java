/*
 * Lets the user pick a battery threshold percentage on a seek bar, stored under the
 * "batteryThreshold" preference, with 10 used when nothing is stored. The stored value fills the
 * seek bar and the label at start. Each slider move updates the in-memory batteryLvl and relabels
 * it. Only Save writes batteryLvl back before closing, and Cancel closes without writing. The
 * other overrides pass the CMSActivity callbacks and onPause to the LoadingManagerNEW singleton
 * along with this activity.
 */
package com.alvanor;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cms.CMSActivity;
import com.cms.customComponents.CMSAutoResizeTextView;
import com.alvanor.helpers.FontsHelper;
import com.alvanor.helpers.LoadingManagerNEW;
import com.alvanor.helpers.PreferencesManager;

public class BatteryActivity extends CMSActivity {


    CMSAutoResizeTextView cancelButton;
    CMSAutoResizeTextView saveButton;
    TextView thresholdT;
    TextView titleT;

    /**
     * Working value shown on the label; it differs from the stored preference until Save is
     * pressed.
     */
    int batteryLvl;
    SeekBar sbBatteryThreshold;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Requested before super.onCreate and before the layout is inflated, so the screen is
        // fixed to portrait from the start.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.set_up_battery);

        cancelButton = (CMSAutoResizeTextView) findViewById(R.id.textViewCancel);
        saveButton = (CMSAutoResizeTextView) findViewById(R.id.textViewSave);

        cancelButton.setTypeface(FontsHelper.getInstance(this).getFontBold());
        saveButton.setTypeface(FontsHelper.getInstance(this).getFontBold());

        titleT = (TextView) findViewById(R.id.titleT);
        titleT.setTypeface(FontsHelper.getInstance(this).getFontBold());

        thresholdT = (TextView) findViewById(R.id.thresholdT);
        thresholdT.setTypeface(FontsHelper.getInstance(BatteryActivity.this).getFontMain());

        sbBatteryThreshold = (SeekBar) findViewById(R.id.sbBatteryThreshold);

        batteryLvl = PreferencesManager.getInstance(this).getIntValue("batteryThreshold",10);

        // No listener is attached yet, so this setProgress does not relabel anything; the
        // setBattery call below sets the first label by hand.
        sbBatteryThreshold.setProgress(batteryLvl);

        setBattery();

        sbBatteryThreshold.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is used directly as the percentage; the slider's range comes from the
                // layout.
                batteryLvl = progress;
                setBattery();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the only path that stores batteryLvl; Cancel or the back key leaves the
                // stored threshold unchanged.
                PreferencesManager.getInstance(BatteryActivity.this).setIntValue("batteryThreshold",batteryLvl);
                finish();
            }
        });

    }


    private void setBattery()
    {
        // For a value of 10 the label is the chooseTheThreshold string, two spaces, then "10 %".
        thresholdT.setText(getString(R.string.chooseTheThreshold) + "  " + batteryLvl + " %");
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
    public void onNeedConsent() {
        LoadingManagerNEW.getInstance().showConsent(this, getString(R.string.privacyUrl));
    }

    @Override
    public void onPause() {
        super.onPause();
        LoadingManagerNEW.getInstance().onPause(this);
    }
}
