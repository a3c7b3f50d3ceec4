/*
 * Collects the choices needed before a pump can be authorized: an optional loyalty card, a payment
 * method (a stored card, a cobranded reward card or swiping at the pump) and a preset fuel amount.
 * onCreate shows the store and pump, wires Cancel and Confirm, and bails out to CongoPAPActivity
 * when the store offers no way to pay. onResume rebuilds every selector from congoContext, which
 * holds the selections shared with other screens. Confirm reads those selections, opens
 * WaitViewStart and sends the START_TRANSACTION request on a background thread. Cancel and Back
 * both return to CongoPAPActivity with "finished" set.
 */
package com.norsarel.conveniencego.pap.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.norsarel.conveniencego.CongoBaseActivity;
import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.congo.error.ResultCode;
import com.norsarel.conveniencego.congo.model.LoyaltyIdentifier;
import com.norsarel.conveniencego.congo.model.Store.CreditProcessingMode;
import com.norsarel.conveniencego.congo.model.profile.ICard;
import com.norsarel.conveniencego.congo.model.profile.RewardCard;
import com.norsarel.conveniencego.model.Transaction;
import com.norsarel.conveniencego.model.WebServiceProtocol;
import com.norsarel.conveniencego.profile.activities.PaymentCardFormActivity;
import com.norsarel.conveniencego.profile.activities.RewardCardFormActivity;
import com.norsarel.conveniencego.profile.managers.PaymentManager;
import com.norsarel.conveniencego.profile.managers.RewardManager;
import com.norsarel.conveniencego.tasks.WebServiceTask;
import com.norsarel.conveniencego.util.SDKUtils;
import com.norsarel.conveniencego.util.VersionString;
import com.norsarel.conveniencego.util.analytics.CongoAnalyticsConfig.CongoEvent;
import com.norsarel.conveniencego.util.analytics.CongoAnalyticsConfig.CongoEventCategory;
import com.norsarel.conveniencego.util.analytics.CongoAnalyticsConfig.CongoTimerName;
import com.norsarel.conveniencego.util.analytics.CongoAnalyticsConfig.CongoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * Supply information before authorizing the pump:
 * <ul>
 * <li>If enabled, select a loyalty account</li>
 * <li>Select a payment card</li>
 * <li>Select a desired fuel amount</li> 
 * </ul>
 *
 */
public class VerifyPump extends CongoBaseActivity {

	/**
	 * Tag used by the Log.e calls in the selector error handlers.
	 */
	private final String TAG = VerifyPump.class.getSimpleName();
	
	/**
	 * Store and pump details keyed by name ("Pump", "StoreKey", "CreditProcessingMode", address
	 * keys). Loaded in onCreate and read later by startTransaction, so a transaction can only be
	 * sent after onCreate has filled it.
	 */
	HashMap<String, String> locationData;
	private PaymentManager paymentManager;
	private RewardManager rewardManager;
	/**
	 * Index into the parallel fuel_amounts and fuel_amounts_labels arrays that is currently shown.
	 * It is seeded from congoContext in initFuelAmountSpinner and updated by the NumberPicker
	 * dialog.
	 */
	private int mFuelAmountPreviousSelection;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout is only set and the screen only built for a registered SDK; onStart and
		// onResume use the same guard, so an unregistered instance shows nothing.
		if(congoContext.isRegisteredSDK()) { 
			try {
				setContentView(R.layout.verify_pump);
				locationData = congoContext.getLocationData();
				paymentManager = PaymentManager.getInstance(this);
				rewardManager = RewardManager.getInstance(this);
				// Bails out only when the store does not take cards at the pump, there are no
				// stored payment cards, no reward card carries payment, and adding a card is not
				// offered. An AtPump store with zero stored cards still proceeds, because swiping
				// remains possible.
				String processingMode = locationData.get("CreditProcessingMode");
				if ( 
					   (processingMode.equals(CreditProcessingMode.AtPump.value()) == false) && 
				           (paymentManager.getCards().isEmpty() && (rewardManager.hasPaymentCard()==false) && (congoContext.showAddNewCard()==false)) 
				     )
				{
					congoAnalytics.sendEvent(CongoEventCategory.TRANSACTION, CongoEvent.CANCEL_PURCHASE, "Swipe Card not supported and No Paymetn cards configured", 0L);
					// Error exit: CongoPAPActivity receives finished, isError and
					// NO_PAYMENT_CARDS_SETUP, and finish() removes this screen from the back
					// stack.
					Intent i = new Intent(this, CongoPAPActivity.class);
					i.putExtra("finished", true);
					i.putExtra("isError", true);
					i.putExtra("errorCode", ResultCode.NO_PAYMENT_CARDS_SETUP);
					startActivity(i);
					finish();
				} else {
					SDKUtils.setActivityStartScreen(this, R.id.verify_pump_startscreen);
					TextView pump = (TextView)findViewById(R.id.verifypump_pumpText);
					pump.setText("Pump " + locationData.get("Pump"));
					
					((TextView) findViewById(R.id.loc_name)).setText(locationData.get("StoreName"));
					((TextView) findViewById(R.id.address1)).setText(locationData.get("AddressLine1"));
					// With no second address line, "City, State Postal" moves up into address2 and
					// address3 is cleared. This keeps the block free of a gap.
					String addressLine2 = locationData.get("AddressLine2");
					if (addressLine2 == null) {
						((TextView) findViewById(R.id.address2)).setText(locationData.get("City") + ", " + locationData.get("State") + " " + locationData.get("Postal"));
						((TextView) findViewById(R.id.address3)).setText("");
					} else {
						((TextView) findViewById(R.id.address2)).setText(locationData.get("AddressLine2"));
						((TextView) findViewById(R.id.address3)).setText(locationData.get("City") + ", " + locationData.get("State") + " " + locationData.get("Postal"));
					}
					
					Button cancelButton = (Button)findViewById(R.id.cancel_button);
					cancelButton.setOnClickListener(new View.OnClickListener() {
						// The screen closes first and then CongoPAPActivity starts with only
						// "finished" (no error flag). The analytics value is the number of stored
						// cards, or 0 when there are none.
						public void onClick(View view) {
							finish();
							Intent i = new Intent(VerifyPump.this, CongoPAPActivity.class);
							i.putExtra("finished", true);
							startActivity(i);							
							if(paymentManager.getCards().isEmpty()) {
								congoAnalytics.sendEvent(CongoEventCategory.TRANSACTION, CongoEvent.CANCEL_PURCHASE, "No Payment cards configured", 0L);
							} else {
								congoAnalytics.sendEvent(CongoEventCategory.TRANSACTION, CongoEvent.CANCEL_PURCHASE, "Payment cards configured", paymentManager.getCards().size());
							}							
						}
					});
									
					// Declared final so the Confirm listener can disable its own button.
					final Button confirmButton = (Button)findViewById(R.id.confirm_button);
					confirmButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							
							TextView selectionPayment = (TextView) findViewById(R.id.selection_verifypump_payment);

							// A missing payment choice is detected by comparing the label with the
							// placeholder text that initPaymentSpinner sets. Any other label text,
							// including the swipe text, counts as a choice. The alert offers only
							// OK, which just closes it.
							if (selectionPayment.getText().equals(getString(R.string.congo_verifypump_select_payment_card))) {
								AlertDialog.Builder builder = new AlertDialog.Builder(VerifyPump.this);
								builder.setTitle(getString(R.string.congo_validation_selection_method_payment));
								builder.setPositiveButton(getString(R.string.congo_ok_button), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});
								AlertDialog dialog = builder.create();
								dialog.show();
							} else {
								// The button is disabled before anything else so that a second tap
								// cannot start another transaction while the screen is closing.
								// Then the wait screen opens, this screen finishes and the request
								// goes out on its own thread.
								confirmButton.setEnabled(false);
								Intent i = new Intent(VerifyPump.this, WaitViewStart.class);
								startActivity(i);
								finish();
								startTransaction();
								
								// Analytics run on a separate thread. A null payment card means
								// swipe, so the four branches cover every combination of reward
								// card and swipe or stored payment.
								new Thread() {
									@Override
									public void run() {
										if(congoContext.getRewardCardSelection()!=null && congoContext.getPaymentCardSelection()!=null) { 
											congoAnalytics.sendEvent(CongoEventCategory.TRANSACTION, CongoEvent.BEGN_PURCHASE, "With Loyalty and Payment card", 0L);
										} else if (congoContext.getRewardCardSelection()==null && congoContext.getPaymentCardSelection()!=null) {
											congoAnalytics.sendEvent(CongoEventCategory.TRANSACTION, CongoEvent.BEGN_PURCHASE, "With No Loyalty and Payment card", 0L);
										} else if (congoContext.getRewardCardSelection()!=null && congoContext.getPaymentCardSelection()==null) {
											congoAnalytics.sendEvent(CongoEventCategory.TRANSACTION, CongoEvent.BEGN_PURCHASE, "With Loyalty and Swipe card", 0L);
										} else {
											congoAnalytics.sendEvent(CongoEventCategory.TRANSACTION, CongoEvent.BEGN_PURCHASE, "With No Loyalty and Swipe card", 0L);
										}
										
										// A second event depends on the swipe flag. A stored-card
										// purchase is reported as "Cobranded" when the chosen
										// reward card has payment set up, otherwise as "Payment
										// only". The value is the stored-card count.
										if (congoContext.isSwipeCard() == true) {
											if(paymentManager.getCards().isEmpty()) {
												congoAnalytics.sendEvent(CongoEventCategory.CARD_USED, CongoEvent.SWIPE_CARD, "No cards configured", 0L);
											} else {
												congoAnalytics.sendEvent(CongoEventCategory.CARD_USED, CongoEvent.SWIPE_CARD, "Cards configured", paymentManager.getCards().size());
											}	
										} else {
											if(congoContext.getRewardCardSelection()!=null && congoContext.getRewardCardSelection().isSetupPayment()) {
												congoAnalytics.sendEvent(CongoEventCategory.CARD_USED, CongoEvent.PAYMENT_STORED_CARD, "Cobranded Card", paymentManager.getCards().size());
											} else {
												congoAnalytics.sendEvent(CongoEventCategory.CARD_USED, CongoEvent.PAYMENT_STORED_CARD, "Payment only Card", paymentManager.getCards().size());
											}
										}
										// Starts the BEGIN_PURCHASE_START_FUELING timer with the
										// current wall-clock time.
										congoAnalytics.addTimeTracker(CongoTimerName.BEGIN_PURCHASE_START_FUELING, Long.valueOf(System.currentTimeMillis()));
									}
								}.start();								
							}
						}
					});
				}				
			} catch(Exception e1) {
				// Any exception during setup, such as a missing location key, ends here. The user
				// is sent to CongoPAPActivity with APPLICATION_ERROR and this screen is closed.
				Intent i = new Intent(this, CongoPAPActivity.class);
				i.putExtra("finished", true);
				i.putExtra("isError", true);
				i.putExtra("errorCode", ResultCode.APPLICATION_ERROR);
				startActivity(i);
				finish();
			}
		}
	}
	
	/**
	 * Builds the START_TRANSACTION request on a new thread and hands it to WebServiceTask. The
	 * task receives the command, the integer 1, the store key, the attributes and the transaction
	 * body. It runs after finish() has been called and relies on locationData from onCreate.
	 */
	private void startTransaction() {
		new Thread() {
			@Override
			public void run() {		
				String command = WebServiceProtocol.Command.START_TRANSACTION.tag();
				List<NameValuePair> attribs = new ArrayList<NameValuePair>();
				String[] fuelAmounts = getResources().getStringArray(R.array.fuel_amounts); 						
				attribs.add(new BasicNameValuePair("PumpNumber", locationData.get("Pump")));			
				// The preset is the fuel_amounts entry at the index stored in congoContext by the
				// fuel pickers. That index is shared with fuel_amounts_labels, so both arrays must
				// stay the same length and order.
				attribs.add(new BasicNameValuePair("PresetAmount", fuelAmounts[congoContext.getFuelAmountSelection()]));
				attribs.add(new BasicNameValuePair("ClientInterfaceVersion", "1"));
				attribs.add(new BasicNameValuePair("SequenceNumber", VersionString.getSequenceNumber()));			
				String body = Transaction.getTransactionRequestBody();
				new WebServiceTask(VerifyPump.this, congoContext).execute(command, Integer.valueOf(1), locationData.get("StoreKey"), attribs, body);
			}
		}.start();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if(congoContext.isRegisteredSDK()) {
			congoAnalytics.sendView(CongoView.VERIFY_PUMP);
			ImageView headerView = (ImageView)findViewById(R.id.congo_header_layout);
			if(headerView!=null)
			  headerView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(congoContext.isRegisteredSDK()) { 
			initSpinners();
		}
	}

	private void initSpinners() {
		// The loyalty path calls initPaymentSpinner itself. The other path hides both reward views
		// (GONE, so they take no space) and builds only the payment selector. The fuel selector is
		// built in both cases.
		if(congoContext.isCurrentSiteLoyaltyEnable()) {
			initLoyaltySpinner();
		} else {
			findViewById(R.id.selection_verifypump_rewards).setVisibility(View.GONE);
			findViewById(R.id.textview_verifypump_rewards).setVisibility(View.GONE);
			initPaymentSpinner();
		}
		
		initFuelAmountSpinner();
	}
	
	private void initFuelAmountSpinner() {
		final String[] fuelAmounts = getResources().getStringArray(R.array.fuel_amounts);
		final String[] fuelAmountsLabels = getResources().getStringArray(R.array.fuel_amounts_labels);
		final TextView selectionFuelAmount = (TextView) findViewById(R.id.selection_verifypump_fuel_amount);
		mFuelAmountPreviousSelection = congoContext.getFuelAmountSelection();
		// -1 means no amount chosen yet. The first label is shown, but nothing is written to
		// congoContext until the user picks.
		if(mFuelAmountPreviousSelection==-1) { 
		  mFuelAmountPreviousSelection = 0;
		  selectionFuelAmount.setText(fuelAmountsLabels[0]);
		}
		selectionFuelAmount.setText(fuelAmountsLabels[mFuelAmountPreviousSelection]);
		// NumberPicker exists only above GINGERBREAD_MR1, so newer devices get a picker dialog and
		// older ones get a checked list dialog.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			selectionFuelAmount.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					final NumberPicker nPicker = new NumberPicker(VerifyPump.this);
					nPicker.setMinValue(0);
					// Picker values are array indices and the labels are shown in their place. For
					// example, five amounts give a range of 0 to 4.
					nPicker.setMaxValue(fuelAmounts.length-1);
					nPicker.setDisplayedValues(fuelAmountsLabels);
					nPicker.setValue(mFuelAmountPreviousSelection);
					
					AlertDialog.Builder builder = new AlertDialog.Builder(VerifyPump.this);
					builder.setView(nPicker);
					builder.setTitle(getString(R.string.congo_set_fuel_amount));
					builder.setPositiveButton(getString(R.string.congo_verifypump_set), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						  // "Set" stores the picked index both locally and in congoContext and
						  // updates the label. "Cancel" leaves both unchanged.
						  mFuelAmountPreviousSelection = nPicker.getValue();
						  if(mFuelAmountPreviousSelection!=-1) {
						    congoContext.setFuelAmountSelection(mFuelAmountPreviousSelection);
						  }
						  selectionFuelAmount.setText(fuelAmountsLabels[mFuelAmountPreviousSelection]);
						  dialog.cancel();
						}
					});
					builder.setNegativeButton(getString(R.string.congo_verifypump_cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					AlertDialog dialog = builder.create();
					dialog.show();
				}
			});
		} else {
			selectionFuelAmount.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Fallback dialog for older devices. Tapping a row stores its position as the
					// fuel index, updates the label and closes the dialog. There is no Cancel
					// button, so dismissing the dialog keeps the old choice.
					ListView listview = new ListView(VerifyPump.this);
					final String [] fuelAmountsLabels = getResources().getStringArray(R.array.fuel_amounts_labels); 
					ArrayAdapter<String> fuelAmountAdaptor = new ArrayAdapter<String>(VerifyPump.this, android.R.layout.simple_list_item_checked, fuelAmountsLabels);
					listview.setAdapter(fuelAmountAdaptor);
					AlertDialog.Builder builder = new AlertDialog.Builder(VerifyPump.this);
					builder.setView(listview);
					final AlertDialog dialog = builder.create();
					dialog.show();
					listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						congoContext.setFuelAmountSelection(position);
						selectionFuelAmount.setText(fuelAmountsLabels[position]);
						dialog.cancel();
						}
					});
				}
			});		
		}
	}
	
	private void initLoyaltySpinner() {
		try {
			
			// The payment selector is built first so that a cobranded reward card handled below
			// can override its label and listener.
			initPaymentSpinner(); 
			
			final TextView selectionReward = (TextView) findViewById(R.id.selection_verifypump_rewards);
			RewardCard rewardCard = congoContext.getRewardCardSelection(); 
			// The reward row is made INVISIBLE (its space is kept) when a user profile is required
			// and there are zero or one reward cards, leaving nothing to choose between.
			if(congoContext.getCongoConfig().isUserProfileRequired() && (rewardManager.getRewardCards()==null || rewardManager.getRewardCards().isEmpty() || rewardManager.getRewardCards().size()==1)) {
				findViewById(R.id.selection_verifypump_rewards).setVisibility(View.INVISIBLE);
				findViewById(R.id.textview_verifypump_rewards).setVisibility(View.INVISIBLE);
			}
			
			// Restores the previous reward choice. If it is also a payment card, its cobranded
			// behavior decides the payment row. ForceYes locks the row: the listener is removed,
			// the disabled style is applied and the reward card is selected for payment.
			// DefaultPayment preselects the card but keeps the row enabled. Any other value leaves
			// payment untouched.
			if(rewardCard!=null) {
				selectionReward.setText(rewardCard.getLoyaltyAccountName() + " " + rewardCard.getMaskedCard());
				congoContext.setRewardCardSelection(rewardCard);
				PaymentManager paymentManager = PaymentManager.getInstance(this);
				if(rewardCard.isSetupPayment() && paymentManager.isAPaymentCard(rewardCard)) {
					LoyaltyIdentifier identifer = congoContext.getCompany().getLoyaltyAccountById(rewardCard.getLoyaltyAccountId()).getLoyaltyIdentiferById(rewardCard.getLoyaltyIdentifierId());
					TextView selectionPayment  = (TextView) findViewById(R.id.selection_verifypump_payment);
					if(identifer.getCobrandedBehavior() == LoyaltyIdentifier.CobrandedBehavior.ForceYes.getValue()) {
						selectionPayment.setText(rewardCard.getLoyaltyAccountName() + " " + rewardCard.getMaskedCard());
						selectionPayment.setOnClickListener(null);
						selectionPayment.setTextAppearance(getApplicationContext(), R.style.congo_disabled_dropdown);
						congoContext.setPaymentCardSelection(rewardCard);
					} else if(identifer.getCobrandedBehavior() == LoyaltyIdentifier.CobrandedBehavior.DefaultPayment.getValue()) {
						selectionPayment.setText(rewardCard.getLoyaltyAccountName() + " " + rewardCard.getMaskedCard());
						selectionPayment.setTextAppearance(getApplicationContext(), R.style.congo_enable_dropdown);
						congoContext.setPaymentCardSelection(rewardCard);
					}
				}				
			}
						
			// Counts payment routes: one for swiping at the pump, one for the add-new-card option,
			// plus each stored card. For example, an AtPump store with no add option and no cards
			// gives 1.
			String processingMode = (String)congoContext.getLocationData().get("CreditProcessingMode");
			int paymentMethods = 0;
			if (processingMode.equals(CreditProcessingMode.AtPump.value())) {
				paymentMethods++;
			}
			if(congoContext.showAddNewCard()) {
				paymentMethods++;
			}
			paymentMethods = paymentMethods + paymentManager.getCards().size();
			// With fewer than two routes there is nothing to choose, so the payment row is hidden.
			if (paymentMethods < 2) {
				findViewById(R.id.selection_verifypump_payment).setVisibility(View.INVISIBLE);
				findViewById(R.id.textview_verifypump_payment).setVisibility(View.INVISIBLE);
			}			
			// The single route is swiping: it is selected outright by clearing the card, marking
			// the type "swipe" and setting the swipe flag.
			if (paymentMethods == 1 && processingMode.equals(CreditProcessingMode.AtPump.value())) {
				TextView selectionPayment  = (TextView) findViewById(R.id.selection_verifypump_payment);
				selectionPayment.setText(getString(R.string.congo_swipe_card_at_pump));
				congoContext.setPaymentCardSelection(null);
				congoContext.setPaymentType("swipe");
				congoContext.setSwipeCard(true);
			}
			// The single route is adding a card: the row is shown again, so a store without pump
			// swiping and with zero cards still lets the user reach the add-card entry.
			if (paymentMethods == 1 && congoContext.showAddNewCard()) {
				findViewById(R.id.selection_verifypump_payment).setVisibility(View.VISIBLE);
				findViewById(R.id.textview_verifypump_payment).setVisibility(View.VISIBLE);
			}
			
			selectionReward.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {				 
					try {
						AlertDialog.Builder builder = new AlertDialog.Builder(VerifyPump.this);
						// Each click builds a fresh dialog. The "add" footer is attached only when
						// the company has loyalty accounts and adding is allowed. It is added
						// before setAdapter, as older Android versions require.
						final View view = getLayoutInflater().inflate(R.layout.rewards_fragment_layout, null);
						final ListView rewardCardList = (ListView)view.findViewById(R.id.rewardCardList);
						final View footerView = getLayoutInflater().inflate(R.layout.rewards_list_footer, rewardCardList, false);
						
						if(congoContext.getCompany().getLoyaltyAccounts()!=null && !congoContext.getCompany().getLoyaltyAccounts().isEmpty()) {
							if(congoContext.showAddNewCard()) {
							  rewardCardList.addFooterView(footerView, null, true);		
							}
						}					
						rewardCardList.setAdapter(rewardManager.getSimpleLoyaltyCardAdapter());
						
						builder.setView(view);
						final AlertDialog dialog = builder.create();
						rewardCardList.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								try {
								  Intent i = new Intent(VerifyPump.this, RewardCardFormActivity.class);
								  // A footer tap opens the reward card form. The new card shows up
								  // when onResume rebuilds the selectors.
								  if(footerView.getId() == id) { 
								     startActivity(i);
								   } else {
								     // This list has no header, so the position maps directly to
								     // the adapter item.
								     RewardCard selection = (RewardCard)rewardManager.getSimpleLoyaltyCardAdapter().getItem(position);
								     congoContext.setRewardCardSelection(selection);
								     selectionReward.setText(selection.getLoyaltyAccountName() + " " + selection.getMaskedCard());
								     TextView selectionPayment  = (TextView) findViewById(R.id.selection_verifypump_payment);
								     if(selection.isSetupPayment()) {
								    	 LoyaltyIdentifier identifer = congoContext.getCompany().getLoyaltyAccountById(selection.getLoyaltyAccountId()).getLoyaltyIdentiferById(selection.getLoyaltyIdentifierId());
								    	 if(identifer.getCobrandedBehavior() == LoyaltyIdentifier.CobrandedBehavior.ForceYes.getValue()) {
								    		 selectionPayment.setText(selection.getLoyaltyAccountName() + " " + selection.getMaskedCard());
								    		 selectionPayment.setOnClickListener(null);
								    		 congoContext.setPaymentCardSelection(selection);
								    		 selectionPayment.setTextAppearance(getApplicationContext(), R.style.congo_disabled_dropdown);
								    	 } else if(identifer.getCobrandedBehavior() == LoyaltyIdentifier.CobrandedBehavior.DefaultPayment.getValue()) {
								    		 // The payment selector is rebuilt first because an
								    		 // earlier ForceYes choice may have removed its
								    		 // listener. The cobranded card is then shown as the
								    		 // default.
								    		 initPaymentSpinner();
								    		 selectionPayment.setText(selection.getLoyaltyAccountName() + " " + selection.getMaskedCard());
								    		 selectionPayment.setTextAppearance(getApplicationContext(), R.style.congo_enable_dropdown);
								    		 congoContext.setPaymentCardSelection(selection);
								    	 }
								     } else {
								    	 selectionPayment.setTextAppearance(getApplicationContext(), R.style.congo_enable_dropdown);
								    	 // A reward card without payment re-enables the style and
								    	 // rebuilds the payment selector, restoring its listener
								    	 // and stored-state label.
								    	 initPaymentSpinner();
								     }
								  }
								  dialog.dismiss();
								} catch(Exception e) {
									Log.e(TAG, "error", e);
									// Any failure while applying a reward choice is logged and the
									// screen is closed.
									finish();
								}
							}
						});						
						dialog.show();
					} catch (Exception e) {
						Log.e(TAG, "error", e);
						finish();
					} 
				}
			});						
		} catch (Exception e) {
			Log.e(TAG, "error", e);
			finish();
		}
	}
	
	private void initPaymentSpinner() {
		final TextView selectionPayment = (TextView) findViewById(R.id.selection_verifypump_payment);
		final String processingMode = (String)congoContext.getLocationData().get("CreditProcessingMode");
		ICard paymentCard = congoContext.getPaymentCardSelection();
		String paymentType = congoContext.getPaymentType(); 
		// The label follows stored state in priority order: the chosen card, then swipe (for an
		// AtPump store with type "swipe"), then the placeholder that Confirm checks for.
		if(paymentCard != null) {
			selectionPayment.setText(paymentCard.getCardTypeName() + " " + paymentCard.getMaskedCard());
			congoContext.setPaymentCardSelection(paymentCard);
		} else if (processingMode.equals(CreditProcessingMode.AtPump.value()) && paymentType!=null && paymentType.equals("swipe")) {
			selectionPayment.setText(getString(R.string.congo_swipe_card_at_pump));
		} else {
			selectionPayment.setText(getString(R.string.congo_verifypump_select_payment_card));
		}
		selectionPayment.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {	
				try {
					AlertDialog.Builder builder = new AlertDialog.Builder(VerifyPump.this);
					final View view = getLayoutInflater().inflate(R.layout.payment_fragment_layout, null);
					final ListView paymentCardList = (ListView)view.findViewById(R.id.paymentCardList);
					final View footerView = getLayoutInflater().inflate(R.layout.payment_list_footer, paymentCardList, false);
					// The "add card" footer appears only when the company has payment types
					// configured and adding is allowed.
					if (congoContext.getCompany().getPayments() != null && !congoContext.getCompany().getPayments().isEmpty()) {
						if(congoContext.showAddNewCard()) {
						  paymentCardList.addFooterView(footerView, null, true);		
						}
					}					
					// AtPump stores get a swipe header row at position 0. Its small secondary text
					// is hidden.
					if (processingMode.equals(CreditProcessingMode.AtPump.value())) {
						View headerView = getLayoutInflater().inflate(R.layout.payment_list_header, paymentCardList, false);
						View swipeTextView = headerView.findViewById(R.id.swipe_card_payment_textview_small);
						swipeTextView.setVisibility(View.GONE);
						TextView swipeCardTextView = (TextView)headerView.findViewById(R.id.swipe_card_payment_textview);
						swipeCardTextView.setText(getString(R.string.congo_swipe_card_at_pump));						
						paymentCardList.addHeaderView(headerView, null, true);						
					}					
					paymentCardList.setAdapter(paymentManager.getSimplePaymentAdaptor());					
					builder.setView(view);
					
					final AlertDialog dialog = builder.create();
					paymentCardList.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							try {
							   // Position 0 is the swipe header only in AtPump stores. Choosing it
							   // clears the card and marks swipe as the payment.
							   if (processingMode.equals(CreditProcessingMode.AtPump.value()) && position == 0) {
								 selectionPayment.setText(getString(R.string.congo_swipe_card_at_pump));
								 congoContext.setPaymentCardSelection(null);
								 congoContext.setPaymentType("swipe");
								 congoContext.setSwipeCard(true);
								 dialog.dismiss();
							   } else {
								 // Without the swipe header, list positions are shifted by one
								 if (processingMode.equals(CreditProcessingMode.AtPump.value()) == false) {
									 position = position+1;
									 congoContext.setSwipeCard(false);
								 }
								 Intent i = new Intent(VerifyPump.this, PaymentCardFormActivity.class);
								 // The clicked row's id is compared with the footer view's id to
								 // recognise the add-card row, which opens the payment card form.
								 if(footerView.getId() == id) { 
									  startActivity(i);
								  } else {
								     // The item index is position minus one. For AtPump, tapping
								     // position 2 gives item 1, because the header holds 0.
								     // Without the header, tapping 0 becomes 1 and then gives item
								     // 0.
								     ICard selection = (ICard)paymentManager.getSimplePaymentAdaptor().getItem(position - 1);
									 congoContext.setPaymentCardSelection(selection);
									 selectionPayment.setText(selection.getCardTypeName() + " " + selection.getMaskedCard());
									 congoContext.setSwipeCard(false);
								  }
							      dialog.dismiss();
							   }
							} catch(Exception e) {
								
							}
						}
					});
					
					dialog.show();
				} catch (Exception e) {
					Log.e(TAG, "error", e);
					}
				}
			});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			congoAnalytics.sendEvent(CongoEventCategory.TRANSACTION, CongoEvent.CANCEL_PURCHASE, "Back Button", 0L);
			Intent i = new Intent(this, CongoPAPActivity.class);
			i.putExtra("finished", true);
			startActivity(i);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}	
}
