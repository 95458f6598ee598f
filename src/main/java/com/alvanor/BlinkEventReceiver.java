/*
 * Turns phone-state broadcasts into requests to start or stop the flash service through
 * ServiceHelper. Only a ringing phone starts it, with "incCall", and only when the "incCall"
 * preference is on (default true) and HelperFunctions.shouldStartService agrees. "incCall" is the
 * same string FlashService matches to choose call timings. Every other path asks for a stop,
 * including off-hook, idle, a missing state, other actions and a null intent.
 */
package com.alvanor;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.alvanor.helpers.HelperFunctions;
import com.alvanor.helpers.PreferencesManager;
import com.alvanor.helpers.ServiceHelper;

public class BlinkEventReceiver extends WakefulBroadcastReceiver {

    ServiceHelper mServiceHelper;

    @Override
    public void onReceive(Context context, Intent intent) {

        // Created on first use by this receiver instance.
        if (mServiceHelper == null) {
            mServiceHelper = new ServiceHelper();
        }

        Log.d("Logic", "onReceive");

        if (intent != null && intent.getAction()!=null)
        {
            if (intent.getAction().equals("android.intent.action.PHONE_STATE")) {

                String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

                // A PHONE_STATE broadcast without a state extra is treated as the end of a call.
                if (state == null){
                    mServiceHelper.stopService(context);
                    return;
                }

                // When this is false, a ringing state matches neither the off-hook nor the idle
                // branch and drops through to the final stop.
                if (state.equals(TelephonyManager.EXTRA_STATE_RINGING) && PreferencesManager.getInstance(context).getBooleanValue("incCall",true))
                {
                    // When shouldStartService returns false, control also drops through to the
                    // stop below.
                    if (HelperFunctions.shouldStartService(context))
                    {
                        mServiceHelper.startService(context, "incCall");
                        return;
                    }
                }
                else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                    mServiceHelper.stopService(context);

                    return;

                }
                else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                    mServiceHelper.stopService(context);
                    return;
                }
            }
        }

        // Reached by every case that did not return above, so each of them asks for a stop.
        mServiceHelper.stopService(context);

    }
}
