/*
 * Watches posted notifications and starts the helper service for "incMes" when one comes from the
 * default SMS app, the option is on and HelperFunctions.shouldStartService allows it. The
 * ServiceHelper is created on first use and then reused.
 */
package com.alvanor;

import android.content.Intent;
import android.os.IBinder;
import android.provider.Telephony;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.alvanor.helpers.HelperFunctions;
import com.alvanor.helpers.PreferencesManager;
import com.alvanor.helpers.ServiceHelper;

public class NotificationListener extends NotificationListenerService {

    ServiceHelper mServiceHelper;

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {

        // Only the current default SMS package counts; notifications from other apps are ignored.
        if ((sbn.getPackageName().equals(Telephony.Sms.getDefaultSmsPackage(this)))&&
                (PreferencesManager.getInstance(this).getBooleanValue("incMes", true))&&
                (HelperFunctions.shouldStartService(this))){

            if(mServiceHelper==null){
                mServiceHelper=new ServiceHelper();
            }

            mServiceHelper.startService(this, "incMes");
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {

    }

}
