/*
 * Runs the pay-at-pump start flow for a registered SDK caller. It takes a store ID and pump number
 * from the launching intent, or gets a QR code by scanning or manual entry. A scanned or typed
 * code goes through handleCode, which parses the URL's query, checks the tag ID's check character
 * and compares the company against the shared CongoContext. Both paths store their values in that
 * context and then run CongoGetCompanyTask. On success the task validates stored cards and hands
 * off to WaitViewScan; any failure shows an error dialog and ends the activity through
 * activityReturnResult or finish.
 */
package com.norsarel.conveniencego.pap.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.zxing.client.android.CaptureActivity;
import com.norsarel.conveniencego.Congo;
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
import com.norsarel.conveniencego.services.PollServer;
import com.norsarel.conveniencego.util.VersionString;
import com.norsarel.conveniencego.util.analytics.CongoAnalyticsConfig;

import java.net.URL;

/**
 * Android activity used to support SDK to PAP use case
 * 
 */
public class CongoPAPActivity extends CongoBaseActivity 
{
	private final String TAG = CongoPAPActivity.class.getSimpleName();
	
	/**
	 * Request code for the scanner launch; onActivityResult ignores results that carry any other
	 * code.
	 */
	private static final int SCAN_CODE_REQ = 1;
	/**
	 * Set only in onCreate on the registered path; the background task's onPostExecute passes it
	 * to the reward and payment managers.
	 */
	private Context context;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// An unregistered SDK gets no layout and no flow, leaving a blank activity.
		if(congoContext.isRegisteredSDK())
		{
		  setContentView(R.layout.congo_loading_wait);
		  context = this;
		  if (!(getCallingActivity() == null))
		  {
          }
		
		  //////////////////////////////////////////////////////////////////////////////////////
		  //
		  // determine what state we are in.
		  //
		  // If passed in are values - STORE_ID and PUMP_NUM then the process 
		  // continues like it does when someone scans a QR code.
		  //
		  //////////////////////////////////////////////////////////////////////////////////////
		  
		  Bundle extras = this.getIntent().getExtras();
	    
		  String action = this.getIntent().getAction();
		  
		  // The PAP action takes precedence over every extra; without it, the extras only choose
		  // between an error dialog and returning result 1.
		  if (action != null && action.equals(Congo.Action.PAP.getAction()))
		  {
		      startPAP(extras);
		  }
		  else if (extras != null)
		  {
    	      // An isError extra shows the error first, and the activity only returns once the
    	      // dialog is dismissed with finished set.
    	      if (extras.containsKey("isError") && extras.getBoolean("isError") )
    	      {
    		      errorAction(extras);
    	      }
    	      else if (extras.containsKey("finished") && extras.getBoolean("finished"))
    	      {
    	        activityReturnResult(1);
    	      }
    	      else
    	      {
    		      activityReturnResult(1);
    	      }
		  }
		  else
		  {
		      activityReturnResult(1);
		  }
		}
	}
	
	private void startPAP(Bundle extras)
	{
	  // Both STORE_ID and PUMP_NUM must be present to skip scanning; a missing value under a
	  // present key becomes an empty string.
	  if (extras != null && extras.containsKey("STORE_ID") && extras.containsKey("PUMP_NUM"))
      {
        String storeID = extras.getString("STORE_ID","");
        String pumpNum = extras.getString("PUMP_NUM","");
        
        // Marks the context as filled from intent extras rather than from a scanned code.
        this.congoContext.setWasQRCodeScanned(false);

        congoContext.setStoreExternalID(storeID);
        congoContext.setPumpNumber(pumpNum);
        getCompanyInfo();
      }
	  else
	  {
	    scanQR();
	  }
	  
	}

	/**
	 * loads and WAIT view intent to be fired and closes current activity
	 */
	private void startWaitViewScanActivity() 
	{
		// The current activity finishes right after the launch, so backing out of the wait view
		// does not return here.
		Intent i = new Intent(this, WaitViewScan.class);
	    startActivity(i);
	    finish();
	}
	
	/**
	 * Helper method used to gather company information on start
	 */
	 private void  getCompanyInfo()
	 {
         // Starts the analytics session before the lookup, on both the extras path and the
         // validated-code path.
         congoAnalytics.startSession();
	     String companyCode = this.congoContext.getCompanyCode();	     	     	     
	     new CongoGetCompanyTask().execute(companyCode);
	 }

	 private void errorAction(Bundle extras)
	{
		ResultCode code = null;
		
		// A missing errorCode extra falls back to APPLICATION_ERROR; a missing finished extra
		// reads as false.
		if(extras.get("errorCode")  != null)
		{
			  code = (ResultCode) extras.get("errorCode");
		}
		else {code = ResultCode.APPLICATION_ERROR;}
		
		Boolean finished = extras.getBoolean("finished");
		handleError(code, finished);
		
	}
	
	/**
	 * Helper method used to handle errors returns to screen
	 * 
	 * @param resultCode
	 * @param finished
	 */
	public void handleError(ResultCode resultCode, final boolean finished)
	{
		CongoContext congoContext = CongoContext.getInstance();
		// Uses the singleton context here rather than the inherited field, building the dialog
		// from the ErrorManager it holds.
		final AlertDialog.Builder alert = congoContext.getErrorManager().getAlert(resultCode, this);
		
		alert.setCancelable(false);
		alert.setPositiveButton(getResources().getString(R.string.congo_ok_button), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id) 
			{
				dialog.cancel();
				// Without finished, OK only closes the dialog and the activity stays open; with
				// it, polling is told to stop and result 2 is returned.
				if(finished)
				{
				  sendBroadcast(new Intent("Stop poll"));
		          activityReturnResult(2);
				}
			 }
		});
		AlertDialog alertDlg = alert.create();
		alertDlg.show();
	}
	
	/**
	 * Helper method used to start up the bar code scanning activity
	 */
	private void scanQR() 
	{
	    congoAnalytics.sendView(CongoAnalyticsConfig.CongoView.SCANQR_CODE);
	    
		// The explicit class makes the bundled CaptureActivity handle the scan action; its answer
		// comes back through onActivityResult under SCAN_CODE_REQ.
		Intent intent = new Intent("com.google.zxing.client.android.SCAN");
		intent.setClass(this, CaptureActivity.class);
		
		//not dealing with any of these for now, but it would send input back into the intent but we should not need to deal with any of it, just the url
		intent.putExtra("PROMPT_MESSAGE", getString(R.string.congo_cant_scan)); 
		intent.putExtra("SCAN_MODE", "QR_CODE_MODE"); 
		
		startActivityForResult(intent, SCAN_CODE_REQ);
	}
	
	/**
	 * Helper method used to enter in QR code manually
	 */
	private void enterCode()
	{
	    congoAnalytics.sendView(CongoAnalyticsConfig.CongoView.MANUAL_CODE_ENTRY);
	    
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		
		//setting default values for the url
		alert.setTitle(getResources().getString(R.string.congo_manual_qr_code_input_title));
		alert.setMessage(getResources().getString(R.string.congo_manual_qr_code_input_msg));
		final EditText input = new EditText(this);
		Bundle extras = this.getIntent().getExtras();
		// A "default code" extra on the launching intent pre-fills the input box.
		if (extras != null && extras.containsKey("default code"))
		{
			input.setText(extras.getString("default code"));
		}
		alert.setView(input);


		alert.setPositiveButton(getResources().getString(R.string.congo_ok_button), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				// Rebuilds the same URL shape a printed QR code carries, so handleCode parses
				// typed and scanned input the same way; e.g. input ABC12B with company XYZ gives
				// serverURL?tagID=ABC12B&Company=XYZ.
				String qrCode =  congoContext.getServerURL() + "?tagID=" + input.getText().toString();

				// Company CONGO is left out of the URL because handleCode treats a lone tagID as
				// company CONGO.
				if(congoContext.getCompanyCode() != null && !congoContext.getCompanyCode().equals("CONGO"))
				{
					qrCode = qrCode + "&Company=" + congoContext.getCompanyCode();
				}
				handleCode(qrCode);
			}
		});

		alert.setNegativeButton(getResources().getString(R.string.congo_cancel_button), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				// Cancelling manual entry returns result 2, the same result as the scanner's
				// back-button case.
				activityReturnResult(2);
				finish();
			}

		});

		final AlertDialog manualCode = alert.create();
		input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

		// The 200 ms delay lets the dialog attach the input view before the keyboard is requested
		// for it.
		input.postDelayed(new Runnable() {
			@Override
			public void run()
			{
				InputMethodManager keyboard = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				keyboard.showSoftInput(input, 0);
			}
		}, 200);

		// Not cancelable, so the only ways out are the OK and Cancel buttons.
		manualCode.setCancelable(false);
		manualCode.show();

	}
	
	/**
	 * Handles back from barcode scanner activity
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param intent 
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
	    if(requestCode == SCAN_CODE_REQ)
        {
            if (resultCode == RESULT_OK)
            {
             String qrCode = intent.getStringExtra("SCAN_RESULT");
             handleCode(qrCode);
            } 
            else if (resultCode == RESULT_CANCELED)
            {
                congoAnalytics.sendEvent(CongoAnalyticsConfig.CongoEventCategory.USER_ACTION, 
                        CongoAnalyticsConfig.CongoEvent.CANCEL_SCAN_QR_CODE, "Cancel", 0);
                
                activityReturnResult(1);
                finish();
            } 
            else if (resultCode ==  99)
            {
                congoAnalytics.sendEvent(CongoAnalyticsConfig.CongoEventCategory.USER_ACTION, 
                        CongoAnalyticsConfig.CongoEvent.CANCEL_SCAN_QR_CODE, "Back Button", 0);
                
                activityReturnResult(2);
                finish();
            }
            else if (resultCode == 98)//enter code
            {
                congoAnalytics.sendEvent(CongoAnalyticsConfig.CongoEventCategory.USER_ACTION, 
                        CongoAnalyticsConfig.CongoEvent.CANCEL_SCAN_QR_CODE, "Can't Scan", 0);
                enterCode();
            }
        }
	}
	
	/**
	 * Helper method used to handle and process QR code or manually entry code
	 *  
	 * @param code
	 */
	private void handleCode(String code)
	{
		
		try
		{
			//logic for the checksum and for the url
			boolean validURL = false;
			
			// A malformed URL, or one without a query (getQuery returns null), throws and is
			// reported as SiteNotFound by the catch below.
			URL url = new URL(code);
			String[] parameters = url.getQuery().split("&");
			// At most two query parameters are accepted, and their order is fixed: tagID first,
			// then Company.
			if(parameters.length > 2)
			{
			    handleError(ResultCode.SiteNotFound, true);
			    congoAnalytics.sendEvent(CongoAnalyticsConfig.CongoEventCategory.VALIDATION, 
			            CongoAnalyticsConfig.CongoEvent.INVALID_QR_CODE, "Invalid URL", 0);
				return;
			}
			
			String tagID = "";
			String companyID = "";
			
			if(parameters.length == 1)
			{
				if(parameters[0].split("=")[0].equals("tagID"))
				{
					// A parameter with no "=" value throws here and is caught as SiteNotFound.
					tagID = parameters[0].split("=")[1];
					companyID = "CONGO";
				}
				else
				{
		            handleError(ResultCode.SiteNotFound, true);
		            congoAnalytics.sendEvent(CongoAnalyticsConfig.CongoEventCategory.VALIDATION, 
		                    CongoAnalyticsConfig.CongoEvent.INVALID_QR_CODE, "Invalid URL", 0);
					return;
				}
			}
			else
			{
				if(parameters[0].split("=")[0].equals("tagID") && parameters[1].split("=")[0].equals("Company"))
				{
					tagID = parameters[0].split("=")[1];
					companyID = parameters[1].split("=")[1];
				}
				else
				{
		            handleError(ResultCode.SiteNotFound, true);
		            congoAnalytics.sendEvent(CongoAnalyticsConfig.CongoEventCategory.VALIDATION, 
		                    CongoAnalyticsConfig.CongoEvent.INVALID_QR_CODE, "Invalid URL", 0);
					return;
				}
			}
			
			//Qr code is formatted correctly
			if(companyID.equals("CONGO") || this.congoContext.getAppId().equals("CONGO"))
			{
				validURL = true;
			}
			else 
			{
				if(companyID != null)
				{
					if(companyID.equals(this.congoContext.getAppId()))
					{
						validURL = true;
					}

				}
			}
			
			// A tag ID shorter than six characters throws inside checkSum and is reported through
			// the catch.
			boolean validCheckSum = checkSum(tagID);
			
			if(!validCheckSum){
			    congoAnalytics.sendEvent(CongoAnalyticsConfig.CongoEventCategory.VALIDATION, 
	                    CongoAnalyticsConfig.CongoEvent.INVALID_QR_CODE, "Invalid Checksum", 0);
			}
			
			boolean validCompany = false;
			
			if(companyID != null )
			{
				// A company code of CONGO in the context accepts any company from the code;
				// otherwise the two must match exactly.
				if(!this.congoContext.getCompanyCode().equals("CONGO"))
				{
					validCompany = companyID.equals(this.congoContext.getCompanyCode());
				}
				else
				{
					validCompany = true;
				}
			}
			else
			{
				validCompany = true;
			}
			
			// if all is valid save thing to the congoContext
			if(validURL & validCheckSum & validCompany)
			{
			    // Stores the tag and the full URL only after every check passes, then starts the
			    // same company lookup used by the extras path.
			    congoContext.setTagId(tagID);
	            congoContext.setUrlScanned(code);
	            
	            congoAnalytics.sendEvent(CongoAnalyticsConfig.CongoEventCategory.VALIDATION, 
	                    CongoAnalyticsConfig.CongoEvent.VALID_QR_CODE, "Valid Checksum & URL", 0);
	            
	            getCompanyInfo();
			}
			else
			{
			    handleError(ResultCode.SiteNotFound, true);
                congoAnalytics.sendEvent(CongoAnalyticsConfig.CongoEventCategory.VALIDATION, 
                        CongoAnalyticsConfig.CongoEvent.INVALID_QR_CODE, "Invalid Checksum & URL", 0);
			}
		}
		catch(Exception e)
		{
			handleError(ResultCode.SiteNotFound, true);
			congoAnalytics.sendException(ResultCode.SiteNotFound.name(), e, false);
		}
	}
	
	/**
     * Checks proper algorithm based off of tag ID
     * 
     * @param tagID
     * @return
     */
    private boolean checkSum(String tagID)
    {
        // Sums the first five character codes mod 36 and maps 0 to 9 onto '0' to '9' and 10 to 35
        // onto 'A' to 'Z'; e.g. ABCDE gives 335 % 36 = 11, so the sixth character must be 11 + 55
        // = 66, 'B'.
        char[] chars = tagID.toCharArray();

        int num = chars[0] + chars[1] + chars[2] + chars[3] + chars[4];
        num = num % 36;

        if (num < 10)
        {
            num = num + 48;
        }
        else
        {
            num = num + 55;
        }

        return (chars[5] == num);
    }
    
	/**
	 * Helper method used to return result
	 * @param i
	 */
	public void activityReturnResult(int i)
	{
		// Sets result i, stops PollServer, clears the shared context and finishes, so no scan or
		// company data outlives the activity.
		Intent returnIntent = new Intent();
        setResult(i,returnIntent);
        stopService(new Intent(CongoPAPActivity.this, PollServer.class));
        
        congoContext.clearContext();
        finish();
	}
	
	/**
     * Background task used to gather company information
     */
	class CongoGetCompanyTask extends AsyncTask<String, Integer, Boolean> 
	{

	      /**
	       * Written on the background thread and read in onPostExecute to choose the error dialog.
	       */
	      private Exception exception;

	      protected Boolean doInBackground(String ... params) 
	      {

	        
	          if(params.length != 0)
	          {
	              exception = new Exception("No Parameters");
	          }
	          
	          // The company code is the only parameter, taken from the context by getCompanyInfo.
	          String companyCode = params[0];
	          
	          boolean results = true;
	           
	          try
	          {
	              CongoContext congoContext = CongoContext.getInstance();
	              ICongoService service = congoContext.getService();
	              
	              
	              // Runs on the background thread; any exception from the service is kept and
	              // turns the result into false.
	              Company company = service.getCompanyInfo(companyCode,
	                                                       congoContext.getAppId(),
	                                                       congoContext.getPlatform(),
	                                                       congoContext.getAppVersion(),
	                                                       congoContext.getSdkVersion(),
	                                                       VersionString.getVersionString(),
	                                                       VersionString.getSequenceNumber());
	              
            
	              congoContext.setCompany(company);
	          }
	          catch(Exception e)
	          {
 	              exception = e;
	              results = false;
	          }
	          
	          return results;
	          
	      }

	      protected void onPostExecute(Boolean results)
	      {
	    	  super.onPostExecute(results);
	    	  if (results)
	    	  {	
	    	      //////////////////////////////////////////////////////////////////////////////////////
	    	      //
                  // Company lookup has been successful. Validate the stored reward and
                  // payment cards before continuing.
	    	      //
                  //////////////////////////////////////////////////////////////////////////////////////
	    	      try
	    	      {
	    	          // A required profile filters its own cards; otherwise the reward and payment
	    	          // managers validate the cards stored for the context.
	    	          if (congoContext.getCongoConfig().isUserProfileRequired() &&
	    	              congoContext.getCongoProfile() != null)
	    	          {
	    	              congoContext.getCongoProfile().filterCards();
	    	          }
	    	          else
	    	          {
	    	              RewardManager rewardManager = RewardManager.getInstance(context);
	    	              rewardManager.validateRewardsCards(congoContext);
	    	              
	    	              PaymentManager paymentManager = PaymentManager.getInstance(context);
	    	              paymentManager.validatePaymentCards(congoContext);
	    	          }
	    	      }
	    	      catch (Exception e1)
	    	      {
                      // A card validation failure is only printed, and the flow still moves on to
                      // the wait view.
                      e1.printStackTrace();
                  }
	    	      
	    		  startWaitViewScanActivity();
	    	  }
	    	  else
	    	  {
	              AlertDialog.Builder alert = null;
	              
	              // Uses the result code carried by a CongoException; any other exception, or a
	              // null alert, falls back to APPLICATION_ERROR.
	              if(exception != null && (exception instanceof CongoException))
	              {
	                  alert = ErrorManager.getInstance().getAlert(((CongoException)exception).getResultCode(), CongoPAPActivity.this);
	              }
	             
	              if(alert == null)
	              {
	                  alert = ErrorManager.getInstance().getAlert(ResultCode.APPLICATION_ERROR, CongoPAPActivity.this);
	              }
	              
	              alert.setPositiveButton(getResources().getString(R.string.congo_ok_button), new DialogInterface.OnClickListener() 
	              {
                      public void onClick(DialogInterface dialog, int which) 
                      {
                          // Dismissing a failed lookup finishes the activity without setting a
                          // result, stopping the service or clearing the context.
                          finish();
                          dialog.cancel();
                       }
                  });
	              AlertDialog alertDlg = alert.create();
	                
	              alertDlg.show();
	    	  }
	      }

	}
}
