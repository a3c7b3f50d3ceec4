/*
 * Runs one Congo service call on an AsyncTask background thread, picks the call from its
 * CongoTaskType, and logs the result. Arguments come from the first Map passed to execute, looked
 * up by the CongoServiceCall key constants. Any exception is caught and kept in a field instead of
 * reaching the caller. Transaction state lives in a static field: START_TRANSACTION stores it, and
 * SUSPEND_TRANSACTION and RESUME_TRANSACTION read its transaction number and customer id, so a
 * start must complete before either is run. GET_CONTENT writes the returned bytes to a file in the
 * cache directory and needs a Context.
 */
package com.norsarel.conveniencego.congo.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.norsarel.conveniencego.congo.error.CongoException;
import com.norsarel.conveniencego.congo.model.Company;
import com.norsarel.conveniencego.congo.model.CompanyManifest;
import com.norsarel.conveniencego.congo.model.CongoFile;
import com.norsarel.conveniencego.congo.model.Store;
import com.norsarel.conveniencego.congo.model.Transaction;
import com.norsarel.conveniencego.congo.model.itemconfig.Advertisement;
import com.norsarel.conveniencego.congo.model.itemconfig.Cell;
import com.norsarel.conveniencego.congo.model.itemconfig.Item;
import com.norsarel.conveniencego.congo.model.itemconfig.Message;
import com.norsarel.conveniencego.congo.model.itemconfig.StoreItemConfig;
import com.norsarel.conveniencego.congo.model.profile.PaymentCard;
import com.norsarel.conveniencego.congo.model.profile.RewardCard;
import com.norsarel.conveniencego.congo.service.CongoServiceConfig.CongoServiceCall;
import com.norsarel.conveniencego.congo.service.CongoServiceImpl;
import com.norsarel.conveniencego.congo.service.ICongoService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Map;

public class CongoTask extends AsyncTask<Map<String, String>, Void, Void> {
	
	// logger tag
    private final String TAG = CongoTask.class.getSimpleName();
    
    /**
     * Fixed at construction; decides which single branch of doInBackground runs.
     */
    private CongoTaskType taskType;
    
    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null,
     * and GET_CONTENT then fails on getCacheDir with a NullPointerException that the generic catch
     * stores.
     */
    private Context context;

	/**
	 * Base address handed to the CongoServiceImpl that each constructor creates.
	 */
	private final String baseUrl = "https://service-host.example";

    private ICongoService congoService;
    
    /**
     * Last failure caught in doInBackground; it stays null on success.
     */
    private Exception exception;
    
    /**
     * Static, so it is shared by all CongoTask instances; it keeps the transaction created by one
     * task for later suspend or resume tasks.
     */
    static Transaction tx;
    
    /**
     * Use this constructor for GET_CONTENT, which needs the context's cache directory.
     */
    public CongoTask(CongoTaskType taskType, Context context) {
        this.taskType = taskType;
        this.congoService = new CongoServiceImpl(baseUrl);
        this.context = context;
    }
    
    /**
     * Leaves context null, so it suits every task type except GET_CONTENT.
     */
    public CongoTask(CongoTaskType taskType) {
        this.taskType = taskType;
        this.congoService = new CongoServiceImpl(baseUrl);
    }

    @Override
    protected Void doInBackground(Map<String, String>... params) {
        try {
        	
        	Map<String, String> callParams = params[0];
        	
        	if(this.taskType.equals(CongoTaskType.GET_COMPANY_INFO)) {
            	
            	Company company = congoService.getCompanyInfo(callParams.get(CongoServiceCall.CompanyInfo.PARAM_COMPANY), 
            			                                      callParams.get(CongoServiceCall.CompanyInfo.PARAM_APP_ID), 
            			                                      callParams.get(CongoServiceCall.CompanyInfo.PARAM_PLATFORM), 
            			                                      callParams.get(CongoServiceCall.CompanyInfo.PARAM_APP_VERSION), 
            			                                      callParams.get(CongoServiceCall.CompanyInfo.PARAM_SDK_VERSION), 
            			                                      callParams.get(CongoServiceCall.CompanyInfo.VERSION_STRING),
            			                                      callParams.get(CongoServiceCall.CompanyInfo.SEQUENCE_NUMBER));
            	
            	// A null company would throw NullPointerException here, which lands in the generic
            	// catch.
            	Log.i(TAG, "Company code: " + company.getCode());
            }
        	
        	if(this.taskType.equals(CongoTaskType.LOOKUP_QRCODE)) {
            	
            	// Uses the overload without a location, so any latitude or longitude entries in
            	// the map are ignored.
            	Store store = congoService.lookQrCode(callParams.get(CongoServiceCall.LookupQrCode.PARAM_APPID), 
            			                              callParams.get(CongoServiceCall.LookupQrCode.PARAM_PLATFORM), 
            			                              callParams.get(CongoServiceCall.LookupQrCode.PARAM_APPVERSION), 
            			                              callParams.get(CongoServiceCall.LookupQrCode.PARAM_SDKVERSION), 
            			                              callParams.get(CongoServiceCall.LookupQrCode.PARAM_COMPANY), 
            			                              callParams.get(CongoServiceCall.LookupQrCode.PARAM_QRCODE),
            			                              callParams.get(CongoServiceCall.LookupQrCode.PARAM_SCANNEDURL),
            			                              callParams.get(CongoServiceCall.LookupQrCode.VERSION_STRING),
            			                              callParams.get(CongoServiceCall.LookupQrCode.SEQUENCE_NUMBER));
            	
            	Log.i(TAG, "Store: " + store.getStoreName());
            	// Iteration assumes the store's accepted-account and payment lists are non-null;
            	// null lists end in the generic catch.
            	for(Integer acceptedLoyaltyAccount: store.getAcceptedLoyaltyAccounts()) {
            		Log.i(TAG, "AcceptedLoyalty: " + acceptedLoyaltyAccount);
            	}
            	
            	for(Integer acceptedPayment: store.getAcceptedPayments()) {
            		Log.i(TAG, "AcceptedPayments: " + acceptedPayment);
            	}            	
            }

        	if(this.taskType.equals(CongoTaskType.GET_COMPANY_MANIFEST)) {
            	
            	CompanyManifest companyManifest = congoService.getCompanyManifest(callParams.get(CongoServiceCall.CompanyManifestFiles.PARAM_COMPANY), 
            			                                                            callParams.get(CongoServiceCall.CompanyManifestFiles.VERSION_STRING), 
            			                                                            callParams.get(CongoServiceCall.CompanyManifestFiles.SEQUENCE_NUMBER));
            	
            	// Unlike the item config branch, the manifest's file list is not null-checked
            	// before iteration.
            	for(CongoFile file: companyManifest.getFiles()) {
            		Log.i(TAG, "manifest file: " + file.getFileName());
            		
            	}
            }
        	
        	if(this.taskType.equals(CongoTaskType.GET_ITEM_CONFIG)) {
        		
        		StoreItemConfig config = congoService.getStoreItemConfig(callParams.get(CongoServiceCall.ItemConfig.PARAM_STOREKEY), 
        				                                                   callParams.get(CongoServiceCall.ItemConfig.VERSION_STRING), 
                                                                           callParams.get(CongoServiceCall.ItemConfig.SEQUENCE_NUMBER));
        		
        		// Each section of the item config is optional, so each one is null-checked before
        		// it is iterated; menu cells need two checks, for the menu and for its cells.
        		if(config.getAds() != null) {
        			for(Advertisement ad: config.getAds()) {
        				Log.i(TAG, "ad: " + ad.getImg());
        			}        			
        		}

        		if(config.getMessages() != null) {
        			
        			for(Message msg: config.getMessages()) {
        				Log.i(TAG, "msg: " + msg.getContent());
        			}
        		}

        		if(config.getMenu() != null) {
        			
        			if(config.getMenu().getCells() != null) {
        				for(Cell cell: config.getMenu().getCells()) {
                    		Log.i(TAG, "cell: " + cell.getBody());
                    	}
        			}
        			
        		}

        		if(config.getItems() != null) {
        			for(Item item: config.getItems()) {
                		Log.i(TAG, "item: " + item.getId());
                	}        			
        		}
        	}

        	if(this.taskType.equals(CongoTaskType.START_TRANSACTION)) {
        		
        		PaymentCard paymentcard = new PaymentCard();

        		paymentcard.setCardNumber("23456123456789");
        		
        		RewardCard rewardcard = new RewardCard();

        		rewardcard.setCardNumber("23456123456789");
        		rewardcard.setLoyaltyIdType("1");
        		
        		

        		String email = "user@mail.example";
        		
        		// The two empty strings fill the paymentCardNumber and loyaltyCardNumber
        		// parameters; the result is kept in the static tx for later suspend or resume
        		// tasks.
        		tx = congoService.startTransaction(callParams.get(CongoServiceCall.StartTransaction.PARAM_STOREKEY), 
                                                          callParams.get(CongoServiceCall.StartTransaction.PARAM_PUMP_NUMBER), 
                                                          callParams.get(CongoServiceCall.StartTransaction.PARAM_PRESET_AMOUNT), 
                                                          callParams.get(CongoServiceCall.StartTransaction.PARAM_CLIENT_INTERFACE_VERSION), 
                                                          "", 
                                                          "", 
                                                          email, 
                                                          callParams.get(CongoServiceCall.StartTransaction.VERSION_STRING), 
                                                          callParams.get(CongoServiceCall.StartTransaction.SEQUENCE_NUMBER));
        		
        		Log.i(TAG, "Tx id: " + tx.getTransactionNumber());
        	}

        	if(this.taskType.equals(CongoTaskType.SUSPEND_TRANSACTION)) {
        		
        		// Only the store key comes from the map; the transaction number and customer id
        		// come from the static tx. If no start has completed, tx is null and the resulting
        		// NullPointerException is stored in exception.
        		boolean suspended = congoService.suspendTransaction(callParams.get(CongoServiceCall.SuspendTransaction.PARAM_STOREKEY), 
        				                                             tx.getTransactionNumber(), 
          			                                                 tx.getCustomerId(),
          			                                                 callParams.get(CongoServiceCall.SuspendTransaction.VERSION_STRING),
          			                                                 callParams.get(CongoServiceCall.SuspendTransaction.SEQUENCE_NUMBER));
        		
        		if(suspended) {
        			Log.i(TAG, "TX suspended " + suspended);
        		} else {
        			Log.i(TAG, "TX error suspended");
        		}
        	}

        	if(this.taskType.equals(CongoTaskType.RESUME_TRANSACTION)) {
        		
        		// Like suspend, resume depends on tx set by an earlier START_TRANSACTION task.
        		boolean resumed = congoService.resumeTransaction(callParams.get(CongoServiceCall.ResumeTransaction.PARAM_STOREKEY), 
        				                                         tx.getTransactionNumber(),
        				                                         tx.getCustomerId(),
        				                                         callParams.get(CongoServiceCall.ResumeTransaction.VERSION_STRING),
        				                                         callParams.get(CongoServiceCall.ResumeTransaction.SEQUENCE_NUMBER));
        		
        		if(resumed) {
    				Log.i(TAG, "TX resumed " + resumed);
    			} else {
    				Log.i(TAG, "TX error resumed");
    			}
        	}

        	if(this.taskType.equals(CongoTaskType.GET_CONTENT)) {
        		
        		InputStream in = congoService.getContent(callParams.get(CongoServiceCall.CompanyContent.PARAM_COMPANY), 
        						                         callParams.get(CongoServiceCall.CompanyContent.PARAM_CONTENT_KEY), 
        						                         callParams.get(CongoServiceCall.CompanyContent.VERSION_STRING), 
        						                         callParams.get(CongoServiceCall.CompanyContent.SEQUENCE_NUMBER));
        		
        		String path = this.context.getCacheDir().getAbsolutePath();
        		
        		// The file name is fixed, so each GET_CONTENT run overwrites the previous
        		// download.
        		File file = new File(path + "/" + "theimage.jpg");
        		
        		FileOutputStream fos = new FileOutputStream(file);

                try {
                    // Copies in 500-byte chunks; read returns the number of bytes filled, and that
                    // count is written, so a short last chunk such as 120 bytes writes only 120
                    // bytes.
                    byte b[] = new byte[500];
                    int read;
                    while ((read = in.read(b)) != -1) {
                        fos.write(b, 0, read);
                    }
                }
                finally  {
                	// In the finally block, the input stream is closed before the file stream is
                	// flushed and closed.
                	if (in != null) {
                        in.close();
                        if (fos != null) {
                            fos.flush();
                            fos.close();
                        }
                    }
                }
                
                Log.i(TAG, "Got background");
            
        	}
        	
        }
        catch(CongoException e) {
        	// Service errors are logged by their result code; other exceptions, such as I/O or
        	// null dereferences, fall to the next catch.
        	Log.e(TAG, "Error: " + e.getResultCode());
        	this.exception = e;
        }
        catch(Exception e) {
        	e.printStackTrace();
        	this.exception = e;
        }

        // AsyncTask declares the result type as Void, so null is the only possible return.
        return null;
    }

    @Override
    protected void onPostExecute(Void param) {
        super.onPostExecute(param);
        if (this.exception != null) {
        	
        }
    }    

}
