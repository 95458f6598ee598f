/*
 * Shows a setup screen with three items, camera, notification listener access and phone state, and
 * redraws their tick marks from the live grant state every time the activity resumes. Tapping a
 * row either requests the runtime permission or opens the system notification-listener settings.
 * Denials return through onRequestPermissionsResult, which offers either a retry or the app's
 * settings page. The numberOfGranted count and the clickOnPermission flag decide, in onResume and
 * onPause, whether to jump straight to MainActivity or keep the CMSMain and LoadingManagerNEW
 * session running. CMSMain callbacks come back here to show or hide a banner and to pass
 * interstitial and consent events to LoadingManagerNEW.
 */
package com.alvanor;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cms.CMSMain;
import com.alvanor.helpers.FontsHelper;
import com.alvanor.helpers.LoadingManagerNEW;

public class PermissionsActivity extends AppCompatActivity implements CMSMain.CMSMainInterface{

    TextView button_next;
    RelativeLayout bannerR;

    /**
     * Shared request code for the runtime permission requests and for the app-details settings
     * screen launched from the denial dialog.
     */
    final int REQUEST_PERMISSION = 2;
    /**
     * True from a row tap until the next onResume clears it; while set, onResume stays on this
     * screen even with everything granted, and onPause still pauses CMSMain.
     */
    boolean clickOnPermission = false;
    /**
     * How many of the three items are granted, from 0 to 3; it is recomputed from scratch on each
     * resume, and only the value 3 lets openMain proceed.
     */
    int numberOfGranted = 0;

    ImageView cameraCheckI, smsCheckI, phoneCheckI;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_permissions);

        button_next=findViewById(R.id.button_next);
        bannerR=findViewById(R.id.bannerR);

        // Starts CMSMain with the dataServer and cross resource flags; onResume later hands this
        // activity to CMSMain.resume as both context and listener.
        CMSMain.startCMS(getResources().getBoolean(R.bool.dataServer),getResources().getBoolean(R.bool.cross));

        TextView privacy_policyTV=findViewById(R.id.privacyPolicyTextView);
        privacy_policyTV.setPaintFlags(privacy_policyTV.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        privacy_policyTV.setTypeface(FontsHelper.getInstance(this).getFontMain());
        privacy_policyTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String privacyUrl = getString(R.string.privacyUrl);
                // An empty privacyUrl resource disables the link, and any exception while starting
                // the viewer is swallowed, so the tap then does nothing.
                if (privacyUrl.length() > 0) {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(privacyUrl));
                        startActivity(i);
                    } catch (Exception e) {
                    }
                }
            }
        });


        ((TextView) findViewById(R.id.appWorkT)).setTypeface(FontsHelper.getInstance(this).getFontMain());

        ((TextView) findViewById(R.id.cameraHeaderT)).setTypeface(FontsHelper.getInstance(this).getFontBold());
        ((TextView) findViewById(R.id.smsHeaderT)).setTypeface(FontsHelper.getInstance(this).getFontBold());
        ((TextView) findViewById(R.id.phoneHeaderT)).setTypeface(FontsHelper.getInstance(this).getFontBold());

        ((TextView) findViewById(R.id.cameraDescT)).setTypeface(FontsHelper.getInstance(this).getFontMain());
        ((TextView) findViewById(R.id.smsDescT)).setTypeface(FontsHelper.getInstance(this).getFontMain());
        ((TextView) findViewById(R.id.phoneDescT)).setTypeface(FontsHelper.getInstance(this).getFontMain());

        button_next.setTypeface(FontsHelper.getInstance(this).getFontBold());

        cameraCheckI = findViewById(R.id.cameraCheckI);
        smsCheckI = findViewById(R.id.smsCheckI);
        phoneCheckI = findViewById(R.id.phoneCheckI);

        // Phone row: requests READ_PHONE_STATE, or only shows a toast if it is already granted.
        findViewById(R.id.telephoneHolderR).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestPermission(Manifest.permission.READ_PHONE_STATE);
            }
        });

        // This row concerns notification listener access, which requestPermissions cannot grant.
        // If this package is already an enabled listener it only shows a toast; otherwise it opens
        // the system listener settings with a toast naming the app to enable. Its tick updates in
        // onResume after the user returns.
        findViewById(R.id.smsHolderR).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickOnPermission = true;

                if (NotificationManagerCompat.getEnabledListenerPackages(PermissionsActivity.this).contains(getPackageName())) {
                    Toast.makeText(PermissionsActivity.this,getString(R.string.permission_granted),Toast.LENGTH_SHORT).show();
                    return;
                }
                else {
                    startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                    Toast.makeText(PermissionsActivity.this,String.format(getString(R.string.findAndEnable), getString(R.string.app_name)),Toast.LENGTH_LONG).show();
                }

                return;
            }
        });

        findViewById(R.id.cameraHolderR).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestPermission(Manifest.permission.CAMERA);
            }
        });
    }

    /**************************** PERMISSION ********************************/
    private void requestPermission(String permission) {
        // The flag is set before the check, so the pause and resume around the system dialog or
        // toast keep the user on this screen.
        clickOnPermission=true;
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_PERMISSION);
        } else {
            Toast.makeText(PermissionsActivity.this, getString(R.string.permission_granted),Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String permissions[], @NonNull final int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty result array is ignored. Only the first entry is read, which matches the
        // one-element arrays sent by requestPermission.
        if (grantResults.length > 0)
        {
            if (grantResults[0] == PackageManager.PERMISSION_DENIED)
            {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(PermissionsActivity.this);

                alertDialog.setTitle(getString(R.string.permission_denied));
                StringBuilder builder = new StringBuilder();
                builder.append(getString(R.string.permission_denied_without)).append(" ");
                // Adds the denied permission's display name to the message; a permission not
                // listed here adds nothing, leaving only the surrounding text.
                switch (permissions[0]) {
                    case Manifest.permission.READ_PHONE_STATE:
                        builder.append(getString(R.string.phone));
                        break;
                    case Manifest.permission.CAMERA:
                        builder.append(getString(R.string.camera));
                        break;
                    case Manifest.permission.RECEIVE_SMS:
                        builder.append(getString(R.string.sms));
                        break;
                }
                builder.append(" ");

                // If the system will no longer show a rationale for this permission, a new request
                // would not show a dialog. The user is therefore offered the app details settings
                // page instead, and the method returns early.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(PermissionsActivity.this, permissions[0])) {
                    alertDialog.setMessage(builder.append(getString(R.string.permission_denied_settings)).toString());
                    alertDialog.setPositiveButton(getString(R.string.goToSettings), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            // The new grant state is read again by checkPermissionAndSetImage in
                            // onResume when the user comes back from settings.
                            startActivityForResult(intent, REQUEST_PERMISSION);
                        }
                    });
                    alertDialog.setNegativeButton(getString(R.string.no), null);
                    alertDialog.show();
                    return;
                }

                // A rationale can still be shown here, so Yes re-requests the same permissions
                // array with the same request code.
                alertDialog.setMessage(builder.append(getString(R.string.permission_denied_would)).toString());
                alertDialog.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(PermissionsActivity.this, permissions, REQUEST_PERMISSION);
                    }
                });
                alertDialog.setNegativeButton(getString(R.string.no), null);
                alertDialog.show();
            }
        }
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Runs first because both branches below depend on the fresh count.
        checkPermissionAndSetImage();

        // Example: camera and phone granted without listener access gives 2, so the CMSMain
        // session resumes. With 3 and no tap since the last resume, MainActivity opens at once.
        // Right after a tap the screen stays, so the user sees the ticks and presses next.
        if (numberOfGranted!=3)
            CMSMain.resume(PermissionsActivity.this, PermissionsActivity.this);
        else {
            if (!clickOnPermission)
                openMain();
            else
                CMSMain.resume(PermissionsActivity.this, PermissionsActivity.this);
        }

        // Cleared after every resume, so only the return directly after a tap is treated
        // specially.
        clickOnPermission=false;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // CMSMain and LoadingManagerNEW are skipped only when all three are granted and no tap is
        // pending.
        if (numberOfGranted!=3 || clickOnPermission) {
            CMSMain.pause(this);
            LoadingManagerNEW.getInstance().onPause(this);
        }
    }

    private void checkPermissionAndSetImage() {

        // Reset before counting so repeated resumes never add up past 3.
        numberOfGranted=0;

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
            cameraCheckI.setImageResource(R.drawable.uncheck);
        else {
            cameraCheckI.setImageResource(R.drawable.checked);
            numberOfGranted+=1;
        }

        // The second tick reflects notification listener access for this package, not a runtime
        // permission.
        if (!NotificationManagerCompat.getEnabledListenerPackages(this).contains(getPackageName()))
            smsCheckI.setImageResource(R.drawable.uncheck);
        else {
            smsCheckI.setImageResource(R.drawable.checked);
            numberOfGranted+=1;
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
            phoneCheckI.setImageResource(R.drawable.uncheck);
        else {
            phoneCheckI.setImageResource(R.drawable.checked);
            numberOfGranted+=1;
        }

        // Only the background drawable tells the states apart. The click listener is set either
        // way, and openMain ignores taps until all three are granted.
        if (numberOfGranted==3)
            button_next.setBackgroundResource(R.drawable.button);
        else
            button_next.setBackgroundResource(R.drawable.button_2);

        button_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMain();
            }
        });
    }


    private void openMain() {
        // Guard shared by the next button and onResume. With fewer than three grants nothing
        // happens; otherwise MainActivity starts and this activity finishes, so Back does not
        // return here.
        if (numberOfGranted==3) {
            startActivity(new Intent(PermissionsActivity.this, MainActivity.class));
            finish();
        }
    }


    @Override
    public void cmsStarted() {
        // The LoadingManagerNEW start flow runs only while at least one item is still missing.
        if (numberOfGranted!=3)
            LoadingManagerNEW.getInstance().cmsStarted(PermissionsActivity.this, getResources().getBoolean(R.bool.loadingAfterRestart), getString(R.string.cms_start_id));
    }


    @Override
    public void onNeedConsent() {
        LoadingManagerNEW.getInstance().showConsent(this, getString(R.string.privacyUrl));
    }

    @Override
    public void bannerAvaiableForActionID(String actionID) {
        // Asks CMSMain for the banner view of this action ID. The holder is emptied before adding
        // so only one banner shows, and a null view leaves the current state untouched.
        ViewGroup bannerView=CMSMain.bannerViewForActionID(this,actionID);
        if (bannerR!=null && bannerView!=null) {
            bannerR.setVisibility(View.VISIBLE);
            bannerR.removeAllViews();
            bannerR.addView(bannerView);
        }
    }

    @Override
    public void bannerUnavaibleForActionID(String actionID) {
        if (bannerR!=null) {
            // Only hides the area; the old banner view stays inside until the next available
            // callback replaces it.
            bannerR.setVisibility(View.GONE);
        }
    }

    /**
     * The native, takeover, rewarded and options callbacks of CMSMainInterface have no effect on
     * this screen.
     */
    @Override
    public void nativeAvaiableForActionID(String actionID) {
    }

    @Override
    public void nativeDidClick(String actionID) {
    }

    @Override
    public void nativeUnavaiableForActionID(String actionID) {
    }


    /**
     * Interstitial availability is passed on to LoadingManagerNEW, with this activity as its
     * context.
     */
    @Override
    public void startInterstitialAvaiableForActionID(String actionID) {
        LoadingManagerNEW.getInstance().startInterstitialAvaiableForActionID(this);
    }

    @Override
    public void startInterstitialUnavaiableForActionID(String actionID) {
        LoadingManagerNEW.getInstance().startInterstitialUnavaiableForActionID(this);
    }

    @Override
    public void takeoverADdisplayedForActionID(String actionID) {
    }

    @Override
    public void takeoverADhiddenForActionID(String actionID) {
    }

    @Override
    public void videoRewardedForActionID(String actionID) {

    }

    @Override
    public void videoRewardedAvaiableForActionID(String actionID) {

    }

    @Override
    public void videoRewardedUnavaiableForActionID(String actionID) {
    }

    @Override
    public void optionsReady() {
    }

}
