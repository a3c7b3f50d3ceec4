/*
 * Shows a loading screen and, when the SDK is registered and the network is up, fetches the
 * company info on a background task, checks the stored cards, then starts a file download task. A
 * broadcast with the action "Done downloading files" then loads drawables and hands off to
 * ProfileActivity. The fetched company is stored on the shared CongoContext, which onPostExecute
 * reads back on the UI thread. With no network, or when the fetch fails, an error dialog appears
 * whose OK button closes the activity.
 */
package com.norsarel.conveniencego.profile.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;

import com.norsarel.conveniencego.CongoBaseActivity;
import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.error.CongoException;
import com.norsarel.conveniencego.congo.error.ResultCode;
import com.norsarel.conveniencego.congo.model.Company;
import com.norsarel.conveniencego.congo.service.ICongoService;
import com.norsarel.conveniencego.model.ErrorManager;
import com.norsarel.conveniencego.profile.managers.PaymentManager;
import com.norsarel.conveniencego.profile.managers.RewardManager;
import com.norsarel.conveniencego.tasks.FileManagerTask;
import com.norsarel.conveniencego.util.NetworkUtil;
import com.norsarel.conveniencego.util.VersionString;

/**
 * This is the entry point to the sdk for the user when the wallet icon is pressed. This activity loads the company
 * info, starts downloading the files and launches @ProfileActivity once the files are done downloading.
 */
public class CongoProfileActivity extends CongoBaseActivity {

    private final String TAG = CongoProfileActivity.class.getSimpleName();
    private Context context;
    /**
     * Runs once the download broadcast arrives. It loads drawables into the shared context before
     * ProfileActivity starts, then finishes this activity so Back does not return to the loading
     * screen.
     */
    private BroadcastReceiver doneFiles = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            congoContext.loadDrawables();

            Intent i = new Intent(CongoProfileActivity.this, ProfileActivity.class);
            startActivity(i);
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An unregistered SDK gets only the base setup: no layout, no fetch and no receiver.
        if (congoContext.isRegisteredSDK()) {
            setContentView(R.layout.congo_loading_wait);
            // Kept for the manager lookups in onPostExecute, which run inside the inner task.
            context = this;
            if (NetworkUtil.isNetworkConnectionActive(this)) {
                init();
            } else {
                // The alert comes from ErrorManager for NO_NETWORK_CONNECTION, and its OK button
                // closes the activity.
                AlertDialog.Builder caledrialog = ErrorManager.getInstance().getAlert(ResultCode.NO_NETWORK_CONNECTION, this);

                caledrialog.setPositiveButton(getResources().getString(R.string.congo_ok_button), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        finish();
                    }
                });

                AlertDialog alertDialog = caledrialog.create();
                alertDialog.show();
            }
        }
    }

    private void init() {
        // Registered before the company fetch starts, so the receiver is in place before
        // FileManagerTask is launched from onPostExecute.
        registerReceiver(doneFiles, new IntentFilter("Done downloading files"));

        if (congoContext.isRegisteredSDK()) {
            String companyCode = this.congoContext.getCompanyCode();
            new CongoGetCompanyTask().execute(companyCode);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // init only runs when the network was up, so the receiver may never have been
            // registered; unregisterReceiver then throws IllegalArgumentException, which is
            // ignored here.
            unregisterReceiver(doneFiles);
        } catch (IllegalArgumentException exception) {

        }
    }


    /**
     * Looks up the company off the UI thread. The Boolean result tells whether a company was
     * stored, and exception keeps the failure so onPostExecute can pick the dialog.
     */
    class CongoGetCompanyTask extends AsyncTask<String, Integer, Boolean> {
        private Exception exception;

        public CongoGetCompanyTask() {
        }

        @Override
        protected Boolean doInBackground(String... params) {
            if (params.length != 0) {
                exception = new Exception("No Parameters");
            }

            // Only the first parameter, the company code, is read.
            String companyCode = params[0];
            Boolean result = true;
            try {
                CongoContext model = CongoContext.getInstance();
                ICongoService congoService = model.getService();
                // Sends the company code with the app id, platform, app and SDK versions, and the
                // version string and sequence number. On success the company becomes the shared
                // context's company.
                Company company = congoService.getCompanyInfo(companyCode, model.getAppId(),
                        model.getPlatform(), model.getAppVersion(), model.getSdkVersion(), VersionString.getVersionString(), VersionString.getSequenceNumber());
                model.setCompany(company);
            } catch (Exception e) {
                exception = e;
                result = false;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                try {
                    // With a required and loaded user profile, the profile filters its own cards.
                    // Otherwise the reward and payment managers check their stored cards against
                    // the context. A failure here is printed and does not stop the download.
                    if (congoContext.getCongoConfig().isUserProfileRequired() && congoContext.getCongoProfile() != null) {
                        congoContext.getCongoProfile().filterCards();
                    } else {
                        RewardManager rewardManager = RewardManager.getInstance(context);
                        rewardManager.validateRewardsCards(congoContext);

                        PaymentManager paymentManager = PaymentManager.getInstance(context);
                        paymentManager.validatePaymentCards(congoContext);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                FileManagerTask fileManagerTask = new FileManagerTask(CongoProfileActivity.this);
                // Passes the shared context, the cache directory path and the wait title's view
                // id.
                fileManagerTask.execute(congoContext, CongoProfileActivity.this.getCacheDir().toString(), R.id.congo_wait_title); // Start downloading files in background
            } else {
                AlertDialog.Builder caledrialog = null;

                // A CongoException's result code picks the alert. Any other failure, or a null
                // alert for that code, falls back to APPLICATION_ERROR.
                if (exception != null && exception instanceof CongoException) {
                    CongoException checkInException = (CongoException) exception;
                    caledrialog = ErrorManager.getInstance().getAlert(checkInException.getResultCode(), CongoProfileActivity.this);
                }

                if (caledrialog == null) {

                    caledrialog = ErrorManager.getInstance().getAlert(ResultCode.APPLICATION_ERROR, CongoProfileActivity.this);
                }

                caledrialog.setPositiveButton(getResources().getString(R.string.congo_ok_button), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        dialog.cancel();
                    }
                });

                AlertDialog alertDialog = caledrialog.create();
                alertDialog.show();
            }
        }
    }
}
