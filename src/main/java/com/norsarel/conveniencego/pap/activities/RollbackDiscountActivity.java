/*
 * Shows the fuel-price rollback screen: a pump price sign made of spinner-digit images whose
 * frames play while the fuel discount lines appear one per second, after which the discounted
 * price replaces the animation. The transaction summary from congoContext supplies the street
 * price, drawn at once by setStreetPrice, then the discount list. A CountDownTimer calls
 * setNextDiscount on each tick and setYourPrice on finish. Both price methods read a formatted
 * price string by fixed character position and map each digit to a wide or narrow image resource.
 * The continue button leaves for the receipt screen at any point and logs whether the animation
 * had finished.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsarel.conveniencego.CongoBaseActivity;
import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.congo.model.poll.TransactionLineItemSummary;
import com.norsarel.conveniencego.util.analytics.CongoAnalyticsConfig;

public class RollbackDiscountActivity extends CongoBaseActivity {
    private final String TAG = RollbackDiscountActivity.class.getSimpleName();
    /**
     * Transaction summary read once in onCreate; the price methods and the timer callbacks all
     * read from it.
     */
    TransactionLineItemSummary tranSummary;
    int pos;  /// Index of the next discount line shown by the countdown timer.
    /**
     * Discount names and amounts added so far, one per line; each tick appends to these and
     * rewrites the whole text view.
     */
    String dNames;
    String dAmounts;
    TextView dNamesTextView;
    TextView dAmountTextView;
    TextView mTotalSavings;
    ImageView wideRollback;
    ImageView rollback1;
    ImageView rollback2;
    ImageView rollback3;
    private AnimationDrawable wideRollbackAni;
    private AnimationDrawable rollbackAni1;
    private AnimationDrawable rollbackAni2;
    private AnimationDrawable rollbackAni3;
    
    /**
     * Set to true only in the timer's onFinish; the continue button reads it to label the
     * analytics event as finished or skipped.
     */
    boolean isAnimationFinished;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the SDK is not registered, no layout is set and no fields are filled, so the
        // methods below must not be reached in that case.
        if(congoContext.isRegisteredSDK()) {
            setContentView(R.layout.rollback_discount);
        
            /**
             * Tracks whether the Rollback Animation has finished
             */
            isAnimationFinished = false;
            dNamesTextView = (TextView) findViewById(R.id.discount_names_textView);
            dAmountTextView = (TextView) findViewById(R.id.discount_amount_textView);
            mTotalSavings = (TextView) findViewById(R.id.totalsavings_textView4);
            mTotalSavings.setText("");
    
            Button continueReceipt = (Button) findViewById(R.id.continue_receipt_button);
            continueReceipt.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // goReceipt starts the receipt screen and finishes this one before the
                            // event is sent, so the flag's value at the moment of the click picks
                            // the label.
                            goReceipt();
                            if(isAnimationFinished) {
                                // Log Event for Analytics
                                congoAnalytics.sendEvent(CongoAnalyticsConfig.CongoEventCategory.USER_ACTION,
                                        CongoAnalyticsConfig.CongoEvent.SEE_RECEIPT_ROLLBACK, "Rollback Animation finished", 0L);
                            } else {
                                // Log Event for Analytics
                                congoAnalytics.sendEvent(CongoAnalyticsConfig.CongoEventCategory.USER_ACTION,
                                        CongoAnalyticsConfig.CongoEvent.SEE_RECEIPT_ROLLBACK, "Rollback Animation skipped", 0L);
                            }
                        }
                    }
            );
    
            tranSummary = congoContext.getTranItemsSummary();
            
            // Three decimals with grouping, e.g. 3.459 becomes "3.459": the whole-dollar digit
            // sits at index 0 and the three decimals at indexes 2, 3 and 4, which is the layout
            // setStreetPrice reads.
            String fuelStreetPrice = String.format("%1$,.3f",tranSummary.getFuelItem().getOriginalUnitPrice());
            setStreetPrice(
                fuelStreetPrice
            );
    
            pos = 0;
            dNames = "";
            dAmounts = "";
    
    
            // One second per discount line, e.g. 3 discounts give a 3000 ms countdown ticking
            // every 1000 ms, so each tick shows about one more line.
            int timer = 1000 * tranSummary.getFuelDiscounts().size();
            new CountDownTimer( timer, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Appends the line at pos and advances it, so the ticks go through the
                    // discount list in order.
                    setNextDiscount();
                }
    
                @Override
                public void onFinish() {
                    // Replaces the spinning digits with the discounted price once the discount
                    // list has played out.
                    setYourPrice();
                    /**
                     * Set the flag after the Animation is finished
                     */
                    isAnimationFinished = true;
                }
    
            }.start();
    
            // Each sign digit gets an animation drawable as its background, started here;
            // setYourPrice later stops it and sets the final digit as the view's image.
            wideRollback = (ImageView) findViewById(R.id.wideRollback_imageView);
            wideRollback.setBackgroundResource(R.drawable.rollback_wide_animation);
            wideRollbackAni = (AnimationDrawable) wideRollback.getBackground();
    
            // The background was just replaced, so the isRunning check only keeps start from being
            // called on a drawable that is already running.
            if (!wideRollbackAni.isRunning()) {
                wideRollbackAni.start();
            }
    
            rollback1 = (ImageView) findViewById(R.id.rollback1_imageview);
            rollback1.setBackgroundResource(R.drawable.rollback_normal_animation);
            rollbackAni1 = (AnimationDrawable) rollback1.getBackground();
    
            if (!rollbackAni1.isRunning()) {
                rollbackAni1.start();
            }
    
            rollback2 = (ImageView) findViewById(R.id.rollback2_imageview);
            rollback2.setBackgroundResource(R.drawable.rollback_normal_animation);
            rollbackAni2 = (AnimationDrawable) rollback2.getBackground();
    
            if (!rollbackAni2.isRunning()) {
                rollbackAni2.start();
            }
    
            rollback3 = (ImageView) findViewById(R.id.rollback3_imageview);
            rollback3.setBackgroundResource(R.drawable.rollback_normal_animation);
            rollbackAni3 = (AnimationDrawable) rollback3.getBackground();
    
            if (!rollbackAni3.isRunning()) {
                rollbackAni3.start();
            }
        }

    }
    
    @Override
    protected void onStart() {
        super.onStart();
        if(congoContext.isRegisteredSDK()) {
            congoAnalytics.sendView(CongoAnalyticsConfig.CongoView.ROLLBACK_SUMMARY);
        }
    }

    private void setNextDiscount() {
        // Reads the discount at pos; this relies on the ticks not outnumbering the discount lines.
        TransactionLineItemSummary.LineItem li = tranSummary.getFuelDiscounts().get( pos);
        dNames += li.getName()+"\n";
        dNamesTextView.setText(dNames);
    
        // Two decimals with grouping and a dollar sign, e.g. 0.1 becomes "$0.10".
        dAmounts += "$"+String.format("%1$,.2f", li.getUnitPrice() )+"\n";
        dAmountTextView.setText(dAmounts);

        pos++;
    }

    private void setYourPrice() {
        // The discount total is passed as the format argument of the string resource.
        String txt = getString(R.string.congo_your_total_save, tranSummary.getFuelDiscountTotal());
        mTotalSavings.setText( txt );
    
        // Read by character position like the street price: index 0 for the wide digit, indexes 2
        // and 3 for the narrow ones, index 4 for the last.
        String yp = tranSummary.getFuelPriceDiscounted();

        try {
            // Stopping the four animations freezes their frames before the final digits are put in
            // as images.
            wideRollbackAni.stop();
            rollbackAni1.stop();
            rollbackAni2.stop();
            rollbackAni3.stop();
        
            int chPos = 0; 
            // Each image falls back to the 0 digit when the string is null or too short; e.g.
            // "2.899" gives 2, 8 and 9 here and in the next two blocks.
            if(yp != null && yp.length() > 1){
                chPos = Integer.parseInt("" + yp.charAt( 0));
            }
            wideRollback.setImageResource(getWideSpinnerImageResourceId(chPos));
        
            chPos = 0;
            if(yp != null && yp.length() > 2){
                chPos = Integer.parseInt("" + yp.charAt( 2));
            }
            rollback1.setImageResource(getNarrowSpinnerImageResourceId(chPos));
        
            chPos = 0;
            if(yp != null && yp.length() > 3){
                chPos = Integer.parseInt("" + yp.charAt( 3));
            }
            rollback2.setImageResource(getNarrowSpinnerImageResourceId(chPos));
        
            // The last position has only two images: the 9 image when index 4 holds '9', otherwise
            // the blank one, so "2.899" shows the 9.
            if( yp != null && yp.length() > 4 && yp.charAt( 4) == '9' ) 
                rollback3.setImageResource(R.drawable.very_narrow_spinner_number_9);
            else 
                rollback3.setImageResource(R.drawable.narrow_spinner_number_blank);
        } catch(Exception e) {
            // A non-digit at a read position makes parseInt throw; the exception is printed and
            // the images not yet set keep whatever they showed before.
            e.printStackTrace();
        }
    }

    /**
     * Maps a digit 0 to 9 to its narrow spinner image; any other value gets the 0 image.
     */
    private int getNarrowSpinnerImageResourceId(int position) {
        int resId;
    
        switch ( position ) {
       
            case 0 : 
                resId = R.drawable.narrow_spinner_number_0;
                break;
     
            case 1 : 
                resId = R.drawable.narrow_spinner_number_1;
                break;
       
            case 2 : 
                resId = R.drawable.narrow_spinner_number_2;
                break;
        
            case 3 : 
                resId = R.drawable.narrow_spinner_number_3;
                break;
        
            case 4 : 
                resId = R.drawable.narrow_spinner_number_4;
                break;
  
            case 5 : 
                resId = R.drawable.narrow_spinner_number_5;
                break;
 
            case 6 : 
                resId = R.drawable.narrow_spinner_number_6;
                break;       
        
            case 7 : 
                resId = R.drawable.narrow_spinner_number_7;
                break;
     
            case 8 : 
                resId = R.drawable.narrow_spinner_number_8;
                break;
        
            case 9 : 
                resId = R.drawable.narrow_spinner_number_9;
                break;
        
            default: 
                resId = R.drawable.narrow_spinner_number_0;
                break;
        } //end switch
    
        return resId;
    }

    /**
     * Same mapping as the narrow version but with the wide images used for the leading digit;
     * values outside 0 to 9 also fall back to the 0 image.
     */
    private int getWideSpinnerImageResourceId(int position) {
        int resId;
    
        switch ( position ) {
       
            case 0 : 
                resId = R.drawable.wide_spinner_number_0;
                break;
     
            case 1 : 
                resId = R.drawable.wide_spinner_number_1;
                break;
       
            case 2 : 
                resId = R.drawable.wide_spinner_number_2;
                break;
        
            case 3 : 
                resId = R.drawable.wide_spinner_number_3;
                break;
        
            case 4 : 
                resId = R.drawable.wide_spinner_number_4;
                break;
  
            case 5 : 
                resId = R.drawable.wide_spinner_number_5;
                break;
 
            case 6 : 
                resId = R.drawable.wide_spinner_number_6;
                break;       
        
            case 7 : 
                resId = R.drawable.wide_spinner_number_7;
                break;
     
            case 8 : 
                resId = R.drawable.wide_spinner_number_8;
                break;
        
            case 9 : 
                resId = R.drawable.wide_spinner_number_9;
                break;
        
            default: 
                resId = R.drawable.wide_spinner_number_0;
                break;
        } //end switch
    
        return resId;
    }

    /**
     * Fills the four street-price images with the same character positions as setYourPrice,
     * falling back to 0 when the string is null or too short.
     */
    private void setStreetPrice(String price) {
        try {
            ImageView imageView;

            int chPos;

            imageView = (ImageView) findViewById(R.id.street_price_imageView1);
            chPos = 0;
            if(price != null && price.length() > 1){
                chPos = Integer.parseInt(""+price.charAt( 0));
            }
            imageView.setImageResource(getWideSpinnerImageResourceId(chPos));

            imageView = (ImageView) findViewById(R.id.street_price_imageView2);
            chPos = 0;
            if(price != null && price.length() > 2){
                chPos = Integer.parseInt("" +price.charAt( 2));
            }
            imageView.setImageResource(getNarrowSpinnerImageResourceId(chPos));

            imageView = (ImageView) findViewById(R.id.street_price_imageView3);
            chPos = 0;
            if(price != null && price.length() > 3){
                chPos = Integer.parseInt("" +price.charAt( 3));
            }
            imageView.setImageResource(getNarrowSpinnerImageResourceId(chPos));

            imageView = (ImageView) findViewById(R.id.street_price_imageView4);
            // Unlike the other positions, this check has no null guard, and the 9 image is shown
            // for any character other than '0' at index 4, e.g. "3.459" shows it and "3.450" shows
            // the blank image.
            if(price.length() > 4 && price.charAt( 4) != '0')
                imageView.setImageResource(R.drawable.very_narrow_spinner_number_9);
            else 
                imageView.setImageResource(R.drawable.narrow_spinner_number_blank);
        } catch(Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Finishing here takes this screen off the back stack, so back from the receipt does not
     * return to the rollback animation.
     */
    public void goReceipt() {
        startActivity( new Intent(this, ReceiptView.class));
        finish();
    }
}
