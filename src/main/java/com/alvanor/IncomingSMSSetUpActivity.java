/*
 * Lets the user tune an incoming-SMS blink pattern: on length, off length and repeat count. The
 * values are read from preferences, changed with three seek bars, and written back only when Save
 * is tapped. The test button binds to and starts BlinkEventAccessibilityService, and while a test
 * runs, user drags of the on/off bars are sent to the connected service at once. The listeners and
 * the service connection share the inTest flag, mIsBound and the service reference. Save, Cancel
 * and onDestroy all call stopService. CMS start, interstitial, pause and consent callbacks go to
 * LoadingManagerNEW.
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

public class IncomingSMSSetUpActivity  extends CMSActivity {

	
	SeekBar sbOnTimeSMS;
	SeekBar sbOffTimeSMS;
	SeekBar sbNumberOfTimesSMS;
	
	/**
	 * Lengths in milliseconds; once a bar moves each is progress + 50, so never below 50. Both
	 * default to 700 when no preference is stored.
	 */
	int onTime;
	int offTime;
	
	/**
	 * Repeat count, progress + 1, so at least 1; unlike the lengths it is never sent to the
	 * service during a test.
	 */
	int numberOfTimes;
	
	TextView titleT;
	TextView onlengthT;
	TextView offlengthT;
	TextView timesT; 
	
	CMSAutoResizeTextView testButton;
	CMSAutoResizeTextView cancelButton;
	CMSAutoResizeTextView saveButton;
	
	/**
	 * True from a Test tap that starts a test until the next Test tap, Save or Cancel; the bar
	 * listeners and onServiceConnected read it.
	 */
	boolean inTest = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_up_message);
		
		titleT = (TextView) findViewById(R.id.titleT);
		titleT.setTypeface(FontsHelper.getInstance(this).getFontBold());
		
		onlengthT = (TextView) findViewById(R.id.onlengthT);
		offlengthT = (TextView) findViewById(R.id.offlengthT);
		timesT = (TextView) findViewById(R.id.timesT);
		
		onlengthT.setTypeface(FontsHelper.getInstance(this).getFontMain());
		offlengthT.setTypeface(FontsHelper.getInstance(this).getFontMain());
		timesT.setTypeface(FontsHelper.getInstance(this).getFontMain());
		
		testButton = (CMSAutoResizeTextView) findViewById(R.id.textViewTest);
		cancelButton = (CMSAutoResizeTextView) findViewById(R.id.textViewCancel);
		saveButton = (CMSAutoResizeTextView) findViewById(R.id.textViewSave);
		
		testButton.setTypeface(FontsHelper.getInstance(this).getFontBold());
		cancelButton.setTypeface(FontsHelper.getInstance(this).getFontBold());
		saveButton.setTypeface(FontsHelper.getInstance(this).getFontBold());
		
		sbOnTimeSMS = (SeekBar) findViewById(R.id.sbOnTimeSMS);
		sbOffTimeSMS = (SeekBar) findViewById(R.id.sbOffTimeSMS);
		sbNumberOfTimesSMS = (SeekBar) findViewById(R.id.sbNumberOfTimesSMS);
		
		onTime = PreferencesManager.getInstance(this).getIntValue("SMSOnTime", 700);
		offTime = PreferencesManager.getInstance(this).getIntValue("SMSOffTime", 700);
		numberOfTimes = PreferencesManager.getInstance(this).getIntValue("SMSTimes", 5);

		// Seek bars start at 0, so times are offset by a 50 ms minimum and counts by 1
		sbOnTimeSMS.setProgress(onTime - 50);
		sbOffTimeSMS.setProgress(offTime - 50);
		// Example: a stored on time of 700 gives progress 650, and the listener maps 650 back to
		// 700; a stored count of 5 gives progress 4.
		sbNumberOfTimesSMS.setProgress(numberOfTimes - 1);
		
		// The listeners are attached only after setProgress, so the labels are filled here by
		// hand.
		setOffTime();
		setOnTime();
		setTimes();

		sbOnTimeSMS.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
		
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				onTime = progress + 50;
				setOnTime();
				
				// Only user drags during a test with a connected service are forwarded;
				// programmatic progress changes are not.
				if(fromUser && inTest && mBlinkEventAccessibilityService != null) {
					mBlinkEventAccessibilityService.setOnTime(onTime); 
				}
			}
		});
		
		sbOffTimeSMS.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				offTime = progress + 50;
				setOffTime();
				
				if (fromUser && inTest && mBlinkEventAccessibilityService != null) {
					mBlinkEventAccessibilityService.setOffTime(offTime);
				}
			}
		});
		
		sbNumberOfTimesSMS.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				numberOfTimes = progress + 1;
				setTimes();
			}
		});
		
		
		saveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Persists the values currently shown, whether or not a test ran.
				PreferencesManager.getInstance(IncomingSMSSetUpActivity.this).setIntValue("SMSOnTime", onTime);
				PreferencesManager.getInstance(IncomingSMSSetUpActivity.this).setIntValue("SMSOffTime", offTime);
				PreferencesManager.getInstance(IncomingSMSSetUpActivity.this).setIntValue("SMSTimes", numberOfTimes);
				// Cleared before stopService so that a bind still pending unbinds itself in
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
				// Toggles the test and swaps the button text to the action the next tap will take.
				if(inTest) {
					testButton.setText(getString(R.string.startTest));
					inTest = false;
					stopService();
				} else {
					testButton.setText(getString(R.string.stopTest));
					inTest = true;
					startService();
				}
			}
		});
	}
	
	boolean mIsBound = false;
	
	private BlinkEventAccessibilityService mBlinkEventAccessibilityService;
	/**
	 * mIsBound turns true only on connection and false only in stopService; a lost connection
	 * clears the service reference but leaves the flag set, so stopService still unbinds.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder binder) {
			BlinkEventAccessibilityService.MyBinder myBinder = (BlinkEventAccessibilityService.MyBinder) binder;
			mBlinkEventAccessibilityService = myBinder.getService();

			if (mBlinkEventAccessibilityService != null) {
				// Pushes the current lengths on connect, since bar changes made before the
				// connection existed were not forwarded.
				mBlinkEventAccessibilityService.setOffTime(offTime);
				mBlinkEventAccessibilityService.setOnTime(onTime);
			}
			// Set only here; a connection that arrives after the test was stopped is released by
			// the check below.
			mIsBound = true;
			// A test stopped before the bind completed is stopped now.
			if (!inTest)
				stopService();
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			mBlinkEventAccessibilityService = null;
		}
	};
	
	private void startService() {
		Intent intent = new Intent(this, BlinkEventAccessibilityService.class);
		// BIND_AUTO_CREATE creates the service if needed; the same intent is then also passed to
		// startService.
		bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
		startService(intent);
	}
	
	private void stopService() {
		// A bind still pending is stopped when it connects; after a disconnect the reference is
		// null while mIsBound stays true, so only the unbind is left to do.
		if (mIsBound) {
			unbindService(mConnection);
			// stopFlash runs on the reference still held after unbinding, and is skipped if the
			// connection was lost.
			if (mBlinkEventAccessibilityService != null)
				mBlinkEventAccessibilityService.stopFlash();
			mIsBound = false;
		}
	}

	@Override
	protected void onDestroy() {
		// Releases any remaining bind when the screen goes away without Save or Cancel.
		stopService();
		super.onDestroy();
	}

	
	private void setOnTime() {
		// Example: with onTime 700 the label reads the onlength string, two spaces, then "700 ms".
		onlengthT.setText(getString(R.string.onlength) + "  " + onTime + " ms");
	} 
	
	private void setOffTime() {
		offlengthT.setText(getString(R.string.offlength) + "  " + offTime + " ms");
	} 
	
	private void setTimes() {
		// The count sits between the times and numtimes strings, two spaces on each side.
		timesT.setText(getString(R.string.times) + "  " + numberOfTimes + "  " + getString(R.string.numtimes));
	}

	@Override
	public void cmsStarted() {
		// Passes the loadingAfterRestart flag and the cms_start_id string from resources to the
		// loading manager.
		LoadingManagerNEW.getInstance().cmsStarted(this,
				getResources().getBoolean(R.bool.loadingAfterRestart),
				getString(R.string.cms_start_id));
	}

	@Override
	public void startInterstitialAvaiableForActionID(String actionId) {
		// The actionId argument is not passed on; only this activity is.
		LoadingManagerNEW.getInstance().startInterstitialAvaiableForActionID(
				this);
	}

	@Override
	public void startInterstitialUnavaiableForActionID(String actionId) {
		LoadingManagerNEW.getInstance().startInterstitialUnavaiableForActionID(
				this);

	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The loading manager is told after the superclass has handled the pause.
		LoadingManagerNEW.getInstance().onPause(this);
	}
	
	@Override
	public void onNeedConsent() {
		// Shows consent with the privacy URL taken from string resources.
		LoadingManagerNEW.getInstance().showConsent(this,
				getString(R.string.privacyUrl));
	}
}
