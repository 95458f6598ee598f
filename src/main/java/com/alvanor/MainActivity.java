/*
 * Builds the light-notification settings screen. It shows a RecyclerView list of headers, toggles
 * and value rows read from stored preferences, plus share, more-apps and privacy links, a master
 * on/off switch and an ad banner slot. Row taps come back through an OptionAdapter callback that
 * either opens a setup activity for a result or shows a time picker. The result is applied by
 * replacing the matching entry in mData and notifying the adapter. CMSMain callbacks drive
 * banners, interstitials and native ads, which go into fixed list slots laid out by createData,
 * and every resume first checks permissions and redirects to PermissionsActivity if any are
 * missing.
 */
package com.alvanor;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cms.CMSMain;
import com.cms.customComponents.CMSAutoResizeTextView;
import com.alvanor.adapters.AdapterWithNative;
import com.alvanor.adapters.OptionAdapter;
import com.alvanor.helpers.FontsHelper;
import com.alvanor.helpers.LoadingManagerNEW;
import com.alvanor.helpers.PreferencesManager;
import com.alvanor.helpers.ShareManager;
import com.alvanor.models.OptionBoolean;
import com.alvanor.models.OptionHeader;
import com.alvanor.models.OptionHeaderBoolean;
import com.alvanor.models.OptionString;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements CMSMain.CMSMainInterface, ShareManager.IShareTaskStatus{

    CMSAutoResizeTextView appNameT;
    RecyclerView.LayoutManager mLayoutManager;
    RecyclerView mRecyclerView;
    OptionAdapter mAdapter;
    /**
     * Request code for BatteryActivity; onActivityResult uses it to refresh the battery threshold
     * row.
     */
    final int REQUEST_BATTERY=1;
    /**
     * Request code that onActivityResult excludes from the close-popup interstitial.
     */
    final int REQUEST_PERMISSION=2;
    /**
     * Backing list for mAdapter, mixing headers, option rows and ad placeholder items; its order
     * is fixed by createData, and native ads depend on indices 3 and 11.
     */
    ArrayList<Object> mData=new ArrayList<>();
    TextView button_share;
    TextView button_more_apps;
    RelativeLayout bannerR;
    SwitchCompat enableS;
    /**
     * Set on the first row tap and cleared when the opened screen returns, the time dialog closes
     * or the option has no action; while it is set, further taps are ignored.
     */
    boolean clickInProgress=false;
    /**
     * True between scheduling a native ad insertion and running it, so repeated availability
     * callbacks within that delay schedule only one insertion.
     */
    boolean nativeInProgress=false;
    TextView privacyPolicyTextView;
    TextView button_more_apps_ad;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);

        //set privacyPolicyTextView
        privacyPolicyTextView=(TextView) findViewById(R.id.privacyPolicyTextView);
        // OR-ing in the underline flag keeps the paint flags already set on the view.
        privacyPolicyTextView.setPaintFlags(privacyPolicyTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        privacyPolicyTextView.setTypeface(FontsHelper.getInstance(MainActivity.this).getFontMain());
        privacyPolicyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String privacyPolicy= getString(R.string.privacyUrl);
                // An empty privacy URL resource leaves the link inert; a failed start, such as
                // when no app can open the URL, is caught and ignored.
                if(privacyPolicy.length()>0){
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW,  Uri.parse(privacyPolicy));
                        startActivity(i);
                    } catch (Exception e) {

                    }
                }
            }
        });

        //for sharing
        ShareManager.getInstance().initShareManager(this, null, "http://play.google.com/store/apps/details?id=" + getPackageName(), getString(R.string.share_message), getString(R.string.app_name));

        // The share manager was already set up with this package's store page, the share message
        // and the app name, so the button only triggers the share; completion comes back through
        // onShareTaskFinished.
        button_share=(TextView)findViewById(R.id.button_share);
        button_share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ShareManager.getInstance().shareViaSocialNetworks();
            }
        });

        //for more apps
        button_more_apps = (TextView)findViewById(R.id.button_more_apps);
        button_more_apps.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Opens a store search for the publisher name held in a string resource; if no app
                // handles the market scheme, the exception is caught and nothing happens.
                intent.setData(Uri.parse("market://search?q=pub:" + getString(R.string.google_play_MoreThemes_nalog)));
                try {
                    startActivity(intent);
                } catch (Exception e) {

                }
            }
        });

        // This view only gets a bold font here; this class attaches no click listener to it.
        button_more_apps_ad=(TextView) findViewById(R.id.button_more_apps_ad);

        button_more_apps_ad.setTypeface(FontsHelper.getInstance(this).getFontBold());
        button_share.setTypeface(FontsHelper.getInstance(this).getFontBold());
        button_more_apps.setTypeface(FontsHelper.getInstance(this).getFontBold());
        bannerR= (RelativeLayout) findViewById(R.id.bannerR);

        //set up enableS
        enableS = (SwitchCompat) findViewById(R.id.enableS);

        enableS.setTrackDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.switch_track_selector, null));

        // The switch starts from the stored "appStatus" flag and defaults to enabled when nothing
        // has been saved.
        enableS.setChecked(PreferencesManager.getInstance(this).getBooleanValue("appStatus", true));

        enableS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Persists the new state and passes it to the adapter; the full refresh lets every
                // row redraw for the enabled or disabled state.
                PreferencesManager.getInstance(MainActivity.this).setBooleanValue("appStatus", enableS.isChecked());

                if (mAdapter!=null) {
                    mAdapter.setAppStatus(enableS.isChecked());
                    mAdapter.notifyDataSetChanged();
                }
            }
        });


        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);

        //set up appNameT
        appNameT =(CMSAutoResizeTextView) findViewById(R.id.appNameT);
        appNameT.setTypeface(FontsHelper.getInstance(MainActivity.this).getFontMain());

        // mData must be filled before the adapter is built on it below.
        createData();

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new OptionAdapter(mData , this, new OptionAdapter.OptionInterface() {
            @Override
            public void clickOnOption(String option) {
                // A tap that arrives while another screen or dialog is pending is dropped.
                if(clickInProgress){
                }else{
                    clickInProgress=true;

                    switch (option) {
                        case "incCall":
                            Intent incIntent = new Intent(MainActivity.this, IncomingCallSetUpActivity.class);
                            // The call and message setup screens share request code 10, which
                            // onActivityResult only uses to show an interstitial and clear the
                            // click guard.
                            MainActivity.this.startActivityForResult(incIntent, 10);

                            break;
                        case "incMes":
                            Intent mesIntent = new Intent(MainActivity.this, IncomingSMSSetUpActivity.class);
                            MainActivity.this.startActivityForResult(mesIntent, 10);
                            break;

                        case "batteryThreshold":
                            Intent batteryIntent = new Intent(MainActivity.this, BatteryActivity.class);
                            MainActivity.this.startActivityForResult(batteryIntent, REQUEST_BATTERY);
                            break;

                        case "startTime": {
                            // Stored times are "HH:mm", so "09:30" splits into ["09", "30"] and
                            // preselects 9 and 30 in the picker; a value that does not split into
                            // exactly two parts falls back to midnight.
                            String[] start = PreferencesManager.getInstance(MainActivity.this).getStringValue("startTime", "00:00").split(":");

                            if (start.length != 2) {
                                start = new String[]{"00", "00"};
                            }

                            TimePickerDialog tpd = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
                                @Override
                                public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
                                    clickInProgress = false;

                                    // Zero-pads both parts so the stored form matches what is
                                    // split back on the next open, e.g. 7 and 5 give "07:05".
                                    String dateString = (hourOfDay < 10 ? "0" : "") + hourOfDay + ":" + (minute < 10 ? "0" : "") + minute;

                                    PreferencesManager.getInstance(MainActivity.this).setStringValue("startTime", dateString);

                                    // The row is found by id rather than position and replaced
                                    // with a new OptionString re-read from preferences, then only
                                    // that item is redrawn.
                                    for (int i = 0; i < mData.size(); i++) {
                                        if (mData.get(i) instanceof OptionString) {
                                            if (((OptionString) mData.get(i)).getId().equalsIgnoreCase("startTime")) {

                                                mData.set(i, new OptionString("startTime", getString(R.string.startTime),
                                                    R.drawable.icon_start_time, PreferencesManager.getInstance(MainActivity.this)
                                                    .getStringValue("startTime", "00:00")));

                                                if (mAdapter!=null) {
                                                    mAdapter.notifyItemChanged(i);
                                                }
                                                break;
                                            }
                                        }
                                    }

                                    CMSMain.showInterstitialForActionID(MainActivity.this, getString(R.string.cms_closePopup));
                                }
                            }, Integer.valueOf(start[0]), Integer.valueOf(start[1]), true);

                            tpd.setAccentColor(getResources().getColor(R.color.timePickerMainColor));
                            // Cancel and dismiss both clear the guard, so closing the dialog
                            // without picking a time re-enables taps.
                            tpd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    clickInProgress = false;
                                }
                            });
                            tpd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    clickInProgress = false;
                                }
                            });

                            // The dark theme is used only when the resource string equals "YES",
                            // ignoring case.
                            tpd.setThemeDark(getString(R.string.darkThemeForTimePicker).equalsIgnoreCase("YES"));
                            tpd.vibrate(false);
                            tpd.show(MainActivity.this.getFragmentManager(), "Timepickerdialog");
                        }

                        break;

                        case "endTime": {

                            // Mirrors the start time branch for the "endTime" key, with the same
                            // two-part fallback and zero padding.
                            String[] end = PreferencesManager.getInstance(MainActivity.this).getStringValue("endTime", "00:00").split(":");

                            if (end.length != 2) {
                                end = new String[]{"00", "00"};
                            }

                            TimePickerDialog tpd = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
                                @Override
                                public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
                                    clickInProgress = false;

                                    String dateString = (hourOfDay < 10 ? "0" : "") + hourOfDay + ":" + (minute < 10 ? "0" : "") + minute;

                                    PreferencesManager.getInstance(MainActivity.this).setStringValue("endTime", dateString);

                                    for (int i = 0; i < mData.size(); i++) {
                                        if (mData.get(i) instanceof OptionString) {
                                            if (((OptionString) mData.get(i)).getId().equalsIgnoreCase("endTime")) {

                                                mData.set(i, new OptionString("endTime", getString(R.string.endTime),
                                                        R.drawable.icon_end_time, PreferencesManager.getInstance(MainActivity.this)
                                                        .getStringValue("endTime", "00:00")));

                                                if (mAdapter != null) {
                                                    mAdapter.notifyItemChanged(i);
                                                }
                                                break;
                                            }
                                        }
                                    }

                                    CMSMain.showInterstitialForActionID(MainActivity.this, getString(R.string.cms_closePopup));
                                }
                            }, Integer.valueOf(end[0]), Integer.valueOf(end[1]), true);

                            tpd.setAccentColor(getResources().getColor(R.color.timePickerMainColor));
                            tpd.setThemeDark(getString(R.string.darkThemeForTimePicker).equalsIgnoreCase("YES"));
                            tpd.vibrate(false);

                            tpd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    clickInProgress = false;
                                }
                            });
                            tpd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    clickInProgress = false;
                                }
                            });

                            tpd.show(MainActivity.this.getFragmentManager(), "Timepickerdialog");
                        }
                        break;

                        default:
                            // Ids with no action here, such as the plain toggles, release the
                            // guard at once so later taps still work.
                            clickInProgress=false;
                            break;
                    }
                }
            }
        });

        // The adapter gets the current status before it is attached, so the first draw already
        // reflects it.
        mAdapter.setAppStatus(PreferencesManager.getInstance(MainActivity.this).getBooleanValue("appStatus", true));
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Rebuilds mData from preferences in display order: 0 notification header, 1-2 call and
     * message toggles, 3 first placeholder, 4 enable-for header, 5-7 mode toggles, 8 time header
     * switch, 9-10 start and end times, 11 second placeholder, 12 battery header switch, 13
     * threshold. The ad code overwrites indices 3 and 11, so adding or removing items before them
     * shifts where ads land.
     */
    private void createData() {
        mData.clear();

        //notification
        mData.add(new OptionHeader(getString(R.string.notification)));

        //incoming call
        mData.add(new OptionBoolean("incCall", getString(R.string.incomingCall),
                R.drawable.icon_incoming_call,
                PreferencesManager.getInstance(this).getBooleanValue("incCall", true)));

        //incoming message
        mData.add(new OptionBoolean("incMes", getString(R.string.incomingMessage),
                R.drawable.icon_incoming_message,
                PreferencesManager.getInstance(this).getBooleanValue("incMes", true)));

        // Placeholder slot at index 3 that a native ad may replace.
        mData.add(new AdapterWithNative.EmptyItem());

        //enable for
        mData.add(new OptionHeader(getString(R.string.enableFor)));

        //normal mode
        mData.add(new OptionBoolean("norMode", getString(R.string.normalMode), R.drawable.icon_normal_mode,
                PreferencesManager.getInstance(this).getBooleanValue("norMode", true)));

        //vibrate mode
        mData.add(new OptionBoolean("vibMode", getString(R.string.vibrateMode), R.drawable.icon_vibrate_mode,
                PreferencesManager.getInstance(this).getBooleanValue("vibMode", true)));

        //silent mode
        mData.add(new OptionBoolean("silMode", getString(R.string.silentMode), R.drawable.icon_silent_mode,
                PreferencesManager.getInstance(this).getBooleanValue("silMode", true)));

        //setTime
        mData.add(new OptionHeaderBoolean("times", getString(R.string.setTime), PreferencesManager.getInstance(this).getBooleanValue("times", true)));

        //startTime
        mData.add(new OptionString("startTime", getString(R.string.startTime), R.drawable.icon_start_time,
                PreferencesManager.getInstance(this).getStringValue("startTime", "00:00")));

        //endTime
        mData.add(new OptionString("endTime", getString(R.string.endTime), R.drawable.icon_end_time,
                PreferencesManager.getInstance(this).getStringValue("endTime", "00:00")));

        // Placeholder slot at index 11 that a native ad may replace.
        mData.add(new AdapterWithNative.EmptyItem());

        //batteryPercent
        mData.add(new OptionHeaderBoolean("batterys", getString(R.string.batteryPercent),
                PreferencesManager.getInstance(this).getBooleanValue("batterys", true)));

        //batterysetPercent
        mData.add(new OptionString("batteryThreshold", getString(R.string.batterysetPercent),
                R.drawable.icon_battery_percents, String.valueOf(PreferencesManager.getInstance(this).
                getIntValue("batteryThreshold", 10) + " %")));
    }

    /**
     * Every returning child screen except REQUEST_PERMISSION triggers a close-popup interstitial
     * and clears the click guard. Only the battery screen needs its row refreshed, because its
     * value is displayed in the list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode!=REQUEST_PERMISSION){
            CMSMain.showInterstitialForActionID(MainActivity.this, getString(R.string.cms_closePopup));
        }

        clickInProgress=false;

        if(requestCode==REQUEST_BATTERY) {

            for (int i = 0; i < mData.size(); i++) {
                if (mData.get(i) instanceof OptionString) {
                    if (((OptionString) mData.get(i)).getId().equalsIgnoreCase("batteryThreshold")) {

                        mData.set(i, new OptionString("batteryThreshold", getString(R.string.batterysetPercent),
                            R.drawable.icon_battery_percents, String.valueOf(PreferencesManager.getInstance(this).
                            getIntValue("batteryThreshold", 10) + " %")));
                        if (mAdapter!=null) {
                            mAdapter.notifyItemChanged(i);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Returns true when any requirement is missing, checked in order: camera permission, this
     * package being an enabled notification listener, then phone state permission. It returns
     * false only when all three hold.
     */
    private boolean isDeniedPermission() {
        if(ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return true;
        }else{
            //check notification listener enable
            if (!NotificationManagerCompat.getEnabledListenerPackages(this).contains(getPackageName())) {
                return true;
            } else {
                if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Missing permissions send the user to PermissionsActivity and close this screen, so sharing
     * and ads resume only once everything is granted.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if(isDeniedPermission()){
            startActivity(new Intent(MainActivity.this, PermissionsActivity.class));
            finish();
        }
        else {
            ShareManager.getInstance().onResume();

            CMSMain.resume(this, MainActivity.this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pauses only under the same condition that allowed the resume, so CMSMain.pause follows
        // an earlier CMSMain.resume.
        if(!isDeniedPermission()) {

            CMSMain.pause(this);
            LoadingManagerNEW.getInstance().onPause(this);
        }
    }

    /**
     * Called once CMSMain has started; forwards the loading-after-restart flag and the start
     * action id to the loading manager.
     */
    @Override
    public void cmsStarted() {
        LoadingManagerNEW.getInstance().cmsStarted(this,getResources().getBoolean(R.bool.loadingAfterRestart),
                getString(R.string.cms_start_id));
    }

    @Override
    public void optionsReady() {

    }

    /**
     * When the exit ad hides, the activity finishes; this completes a back press that was waiting
     * for it.
     */
    @Override
    public void takeoverADhiddenForActionID(String actionID) {

        if(actionID.equalsIgnoreCase(getString(R.string.cms_exit))){
            finish();
        }
    }

    @Override
    public void takeoverADdisplayedForActionID(String actionID) {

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
    public void videoRewardedAvaiableForActionID(String actionID) {

    }

    @Override
    public void videoRewardedForActionID(String actionID) {

    }

    @Override
    public void videoRewardedUnavaiableForActionID(String actionID) {

    }

    /**
     * Inserts native ads only when the resource enables them, both slots are not already filled,
     * no insertion is pending and the adapter exists. The 100 ms delayed post runs on the looper
     * of the calling thread and fills slots 3 and 11 when the list is long enough; with the full
     * 14-item list, both placeholders become ads. It then redraws everything and releases
     * nativeInProgress.
     */
    @Override
    public void nativeAvaiableForActionID(String actionID) {
        if(getResources().getBoolean(R.bool.nativeHome)
                &&
            (!checkIfNativeAdded())
                &&
            (!nativeInProgress)
                &&
            (mAdapter!=null)){

            //we are changing position of native cell
            nativeInProgress=true;

            Handler handler=new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(mData.size()>3) {
                        mData.set(3, new AdapterWithNative.NativeAdItem());
                    }

                    if(mData.size()>11) {
                        mData.set(11, new AdapterWithNative.NativeAdItem());
                    }

                    mAdapter.notifyDataSetChanged();
                    nativeInProgress=false;
                }
            }, 100);
        }
    }

    /**
     * Counts NativeAdItem entries; only exactly two counts as added, so a list with a single ad
     * still allows a new insertion.
     */
    private boolean checkIfNativeAdded(){
        int nativeCount=0;

        for(int i=0; i<mData.size(); i++){
            if (mData.get(i) instanceof AdapterWithNative.NativeAdItem) {
                nativeCount++;
            }
        }

        return nativeCount==2;
    }

    @Override
    public void nativeUnavaiableForActionID(String actionID) {

    }


    /**
     * Redraws the whole list after a native ad click.
     */
    @Override
    public void nativeDidClick(String actionID) {
        if(mAdapter!=null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The consent dialog is given the privacy URL resource.
     */
    @Override
    public void onNeedConsent() {
        LoadingManagerNEW.getInstance().showConsent(this, getString(R.string.privacyUrl));
    }

    /**
     * Clears the container before adding, so repeated callbacks replace the banner instead of
     * stacking; nothing changes if CMSMain returns no view.
     */
    @Override
    public void bannerAvaiableForActionID(String actionID) {
        ViewGroup bannerView=CMSMain.bannerViewForActionID(this, actionID);

        if((bannerR!=null)&&(bannerView!=null)) {
            bannerR.setVisibility(View.VISIBLE);
            bannerR.removeAllViews();
            bannerR.addView(bannerView);
        }
    }

    @Override
    public void bannerUnavaibleForActionID(String actionID) {

        // GONE rather than INVISIBLE, so the empty banner area takes no layout space.
        if(bannerR!=null) {
            bannerR.setVisibility(View.GONE);
        }
    }

    /**
     * If the exit interstitial will show, finishing waits for takeoverADhiddenForActionID;
     * otherwise the activity closes now.
     */
    @Override
    public void onBackPressed() {
        boolean shouldwait= CMSMain.showExitInterstitialForActionID(MainActivity.this,getString(R.string.cms_exit));
        if(!shouldwait){
            finish();
        }
    }

    /**
     * An interstitial follows every share, whether or not it succeeded.
     */
    @Override
    public void onShareTaskFinished(boolean success, String shareDestination) {
        CMSMain.showInterstitialForActionID(MainActivity.this, getString(R.string.cms_afterShare_id));
    }

    /**
     * When the activity is only being hidden and CMSMain asks for native ad removal, slots 3 and
     * 11 go back to placeholders. This also makes checkIfNativeAdded false, so the next
     * availability callback can insert fresh ads.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if(!isFinishing()) {
            if (CMSMain.shouldRemoveNativeAd()){
                if(mData.size()>3) {
                    mData.set(3, new AdapterWithNative.EmptyItem());
                }

                if(mData.size()>11) {
                    mData.set(11, new AdapterWithNative.EmptyItem());
                }

                if (mAdapter!=null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
