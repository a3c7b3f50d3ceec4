/*
 * Shows a loading screen, fetches the company's info on a background task and stores it in the
 * shared CongoContext, then prepares the user's cards and opens POSActivity. The network check in
 * onCreate comes first, so the task only starts with a connection. On a failed fetch the task
 * shows an error alert. Pressing OK on any alert closes the activity.
 */
package com.norsarel.conveniencego.payatpos.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.norsarel.conveniencego.profile.activities.CongoProfileActivity;
import com.norsarel.conveniencego.profile.managers.PaymentManager;
import com.norsarel.conveniencego.profile.managers.RewardManager;
import com.norsarel.conveniencego.util.NetworkUtil;
import com.norsarel.conveniencego.util.VersionString;

public class PayAtPOSActivity extends CongoBaseActivity{
	private final String TAG = CongoProfileActivity.class.getSimpleName();
	
	private Context context;

	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		// When the SDK is not registered, no layout is set and no work starts, so the activity
		// stays open and empty.
		if (congoContext.isRegisteredSDK()){
			

			setContentView(R.layout.congo_loading_wait);
			// Kept so the task's onPostExecute can pass it to the reward and payment managers.
			context = this;
			// Check for network connection
			if (NetworkUtil.isNetworkConnectionActive(this)){
				// Runs only with a network connection. Without one, the alert's OK button cancels
				// the dialog and finishes the activity.
				init();
			}else{
				// Present "No network"
				AlertDialog.Builder alert = ErrorManager.getInstance().getAlert(ResultCode.NO_NETWORK_CONNECTION, this);
				
				alert.setPositiveButton(getResources().getString(R.string.congo_ok_button), new DialogInterface.OnClickListener() {
					  public void onClick(DialogInterface dialog, int id) {
					      dialog.cancel();
					      finish();
					  }
					});
				alert.create().show();
			}
		}
	}	

	
	private void init(){
		String companyCode = congoContext.getCompanyCode();

		// The company code is passed as params[0]. The outcome is handled in onPostExecute on the
		// UI thread.
		new CongoGetCompanyTask().execute(companyCode);
	}
	
	/**
	 * Returns true only when the company info was fetched and stored. Any exception from the fetch
	 * is kept in exception so onPostExecute can choose the alert.
	 */
	class CongoGetCompanyTask extends AsyncTask<String, Integer, Boolean>{

		private Exception exception;
		public CongoGetCompanyTask() {
		}

		@Override
		protected Boolean doInBackground(String... params) {
			if(params.length!=0){
				exception = new Exception("No Parameters");
			}
			String companyCode = params[0];
			boolean rc = false;
			try{
				CongoContext congoContext = CongoContext.getInstance();
				ICongoService service = congoContext.getService();
				
				// Runs on the background thread. The result is stored with setCompany before rc
				// becomes true.
				Company company  = service.getCompanyInfo(companyCode,
						congoContext.getAppId(),
						congoContext.getPlatform(),
						congoContext.getAppVersion(),
						congoContext.getSdkVersion(),
						VersionString.getVersionString(),
						VersionString.getSequenceNumber());
				
				congoContext.setCompany(company);
				
				rc = true;
			}catch(Exception e){
				exception = e;
			}
			
			return rc;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			
			if(result== true){
				
				try {
					// A profile that is required and already present only has its cards filtered.
					// In every other case the cards are validated through the reward and payment
					// managers.
					if(congoContext.getCongoConfig().isUserProfileRequired() && (congoContext.getCongoProfile() !=null)){
						congoContext.getCongoProfile().filterCards();
					}else{
						// create profile with cards from content provider.
						RewardManager rewardManager = RewardManager.getInstance(context); 
						rewardManager.validateRewardsCards(congoContext);
						PaymentManager paymentManager = PaymentManager.getInstance(context);
						paymentManager.validatePaymentCards(congoContext);
					}
					
				} catch (Exception e) {
					// A failure while preparing cards is only printed, and POSActivity still
					// starts.
					e.printStackTrace();
				}
				startActivity(new Intent(PayAtPOSActivity.this, POSActivity.class));
				finish();
				
			}else{
				AlertDialog.Builder alert = null; 
				// Try to get specific error
				if( exception != null && (exception instanceof CongoException)){
					// Only a CongoException carries a result code, so any other exception falls
					// through to the generic alert.
					alert = ErrorManager.getInstance().getAlert(((CongoException)exception).getResultCode(), PayAtPOSActivity.this);
					
				}
				
				// Check for null, if so get the generic Congo error
				if(alert == null){
					alert = ErrorManager.getInstance().getAlert(ResultCode.APPLICATION_ERROR, PayAtPOSActivity.this);
				}
		
				alert.setPositiveButton(getResources().getString(R.string.congo_ok_button), new DialogInterface.OnClickListener() {
					  public void onClick(DialogInterface dialog, int id) {
						  finish();
					      dialog.cancel();
					  }
					});
				alert.create().show();
			}
		}

		
	}
	
}
