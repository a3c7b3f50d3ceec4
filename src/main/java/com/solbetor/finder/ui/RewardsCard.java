/*
 * Builds a two-sided rewards card view whose back holds the member-number and PIN inputs with
 * their labels, and whose front shows the member number and a barcode area placed from app
 * settings. The constructor inflates and styles both sides once. setLoggedIn(String) makes the
 * front visible, flips, and fills the barcode either from the image cache or through a
 * LoyaltyBarcodeQuery whose reply arrives in querySuccess, where it is cached and shown.
 * setNotLoggedIn puts the placeholder back and flips again. The loggedIn flag guards both
 * transitions, so each runs only from the opposite state, and tapping a shown barcode opens a
 * full-screen barcode screen for the stored member number.
 */
package com.solbetor.finder.ui;

import BradeVik.StyledButtonView;
import BradeVik.StyledEditTextView;
import BradeVik.StyledTextView;
import BradeVik.ViewStyler;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.Intents;
import com.solbetor.finder.R;
import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.requests.LoyaltyBarcodeRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BarcodeImagePayload;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.wrappers.BarcodeImageResponse;
import com.solbetor.finder.entities.styledviewdata.Point;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.queries.BaseQuery;
import com.solbetor.finder.queries.LoyaltyBarcodeQuery;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.VerifyFields;
import com.solbetor.finder.utils.cache.CacheManagement;
import com.solbetor.finder.utils.drawable.WebDrawableUtils;

/**
 * Flippable rewards card: the back holds the sign-in form, the front shows
 * the member number and the loyalty barcode.
 */
public class RewardsCard extends ImageFlipper implements View.OnFocusChangeListener, QueryCallback, View.OnClickListener {
    private View frontImage, backImage;
    private StandardButton signInButton, registrationButton;
    private StyledEditTextView memberNumber, pinCode;
    private StyledTextView registerLabel;
    private final StandardActivity standardActivity;
    /**
     * Guards the two transitions: setLoggedIn(String) acts only while false, and setNotLoggedIn
     * acts only while true.
     */
    private boolean loggedIn = false;
    /**
     * Set only when a barcode is about to be loaded; it feeds both the barcode request and the
     * full-screen barcode intent.
     */
    private String loyaltyMemberNumber;
    /**
     * Holds the barcode currently shown, taken either from the image cache or from the decoded
     * query reply.
     */
    private Drawable barcode;
    /**
     * Kept so onClick can tell, by identity, a tap on the current barcode image from other clicks.
     */
    private ImageView barcodeImageView;
    private final GBApplication application;
    private BarcodeImagePayload barcodeImage;
    /**
     * Cache key for the barcode, built from member number and configured size, so barcodes of
     * another size or member are not reused.
     */
    private String cacheName;
    /**
     * These values match the codes returned by getLoyaltyCardTextAlignment; any other code leaves
     * the member info gravity as the layout set it.
     */
    private static final int ALIGN_LEFT  = 0;
    private static final int ALIGN_CENTER = 1;
    private static final int ALIGN_RIGHT = 2;

    public RewardsCard(StandardActivity context, boolean isFrontImage, boolean flippable) {
        super(context);

        standardActivity = context;
        this.isFrontImage = isFrontImage;
        this.flippable = flippable;
        application = GBApplication.getInstance();
        populateButtons();
    }

    private void populateButtons() {
        // Attaching to this view makes the flipper layout's children reachable through
        // findViewById on the card itself.
        LayoutInflater.from(standardActivity).inflate(R.layout.image_flipper, this, true);

        frontImage = findViewById(R.id.image_flipper_front);
        backImage = findViewById(R.id.image_flipper_back);
        // Hands the two inflated sides to the flipper so flipImages can switch between them.
        setFrontImage(frontImage);
        setBackImage(backImage);

        signInButton = (StandardButton) backImage.findViewById(R.id.rewards_card_back_button_sign_in);
        signInButton.setPadding(0, 0, 0, 0);

        registrationButton = (StandardButton) backImage.findViewById(R.id.rewards_card_back_button_get_pin);
        registrationButton.setPadding(0, 0, 0, 0);

        memberNumber = (StyledEditTextView) backImage.findViewById(R.id.rewards_card_back_member_number);
        memberNumber.setID("member_number_input");
        memberNumber.setOnFocusChangeListener(this);
        ViewStyler.styleView(memberNumber);
        // The configured input type is applied through both setters, so the field uses it for its
        // text handling and for the keyboard it requests.
        memberNumber.setInputType(application.getAppSettings().getRewards().getCardNumberInputType());
        memberNumber.setRawInputType(application.getAppSettings().getRewards().getCardNumberInputType());
        memberNumber.setBackgroundResource(R.drawable.field_edittext);

        pinCode = (StyledEditTextView) backImage.findViewById(R.id.rewards_card_back_pin);
        pinCode.setTransformationMethod(PasswordTransformationMethod.getInstance());
        pinCode.setID("pin_input");
        ViewStyler.styleView(pinCode);
        pinCode.setInputType(application.getAppSettings().getRewards().getPasswordInputType());
        pinCode.setRawInputType(application.getAppSettings().getRewards().getPasswordInputType());
        pinCode.setOnFocusChangeListener(this);
        pinCode.setBackgroundResource(R.drawable.field_edittext);

        signInButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
        registrationButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);

        StyledTextView registrationSubLabel = (StyledTextView) backImage.findViewById(R.id.rewards_card_back_sign_in_super);
        registrationSubLabel.setID("RegistrationSubLabel");
        registrationSubLabel.setGravity(Gravity.CENTER);
        ViewStyler.styleView(registrationSubLabel);

        registerLabel = (StyledTextView) backImage.findViewById(R.id.rewards_card_back_register);
        registerLabel.setID("RegisterLabel");
        ViewStyler.styleView(registerLabel);

        StyledTextView signInLabel = (StyledTextView) backImage.findViewById(R.id.rewards_card_back_sign_in);
        signInLabel.setID("SignInLabel");
        ViewStyler.styleView(signInLabel);

        StyledTextView customerServiceLabel = (StyledTextView) backImage.findViewById(R.id.rewards_card_back_customerservice);
        customerServiceLabel.setID("CustomerServiceLabel");
        ViewStyler.styleView(customerServiceLabel);

        // Front side
        DisplayMetrics metrics = new DisplayMetrics();;
        ((Activity)getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The positions below are in dp and are scaled by metrics.density into pixel margins.
        AppSettings appSettings = application.getAppSettings();

        Point point = appSettings.getRewardsCardMemberNumberPosition();

        StyledTextView rewardsMemberLabel = (StyledTextView)frontImage.findViewById(R.id.rewards_card_front_member_number_label);
        rewardsMemberLabel.setID("RewardsScreen_RewardsMemberLabel");
        ViewStyler.styleView(rewardsMemberLabel);

        StyledTextView rewardsMemberNumber = (StyledTextView)frontImage.findViewById(R.id.rewards_card_front_member_number);
        rewardsMemberNumber.setID("RewardsScreen_RewardsMemberNumber");
        ViewStyler.styleView(rewardsMemberNumber);

        LinearLayout rewardsMemberInfo = (LinearLayout)frontImage.findViewById(R.id.rewards_card_front_member_info);
        // The margins are changed on the existing params object; the requestLayout at the end of
        // this method makes them take effect.
        RelativeLayout.LayoutParams memberInfoParams = (RelativeLayout.LayoutParams)rewardsMemberInfo.getLayoutParams();

        // Left, Center or Right Align based on the config
        switch(appSettings.getLoyaltyCardTextAlignment()){
        case ALIGN_LEFT  :
            rewardsMemberInfo.setGravity(Gravity.LEFT);
            break;
        case ALIGN_CENTER :
            rewardsMemberInfo.setGravity(Gravity.CENTER);
            break;
        case ALIGN_RIGHT :
            rewardsMemberInfo.setGravity(Gravity.RIGHT);
        }

        // With no configured point, the layout's own margins stay. Example: x 15 and y 40 at
        // density 1.5 give 22.5 and 60.0, truncated to 22 px left and 60 px top.
        if(point != null) {
            memberInfoParams.setMargins((int) (point.getX() * metrics.density), (int) (point.getY() * metrics.density),0,0);
        }

        // Barcode area
        RelativeLayout barcodeLayout = (RelativeLayout)frontImage.findViewById(R.id.rewards_card_front_barcode);
        point = appSettings.getRewardsCardBarcodePosition();
        RelativeLayout.LayoutParams barcodeParams = (RelativeLayout.LayoutParams)barcodeLayout.getLayoutParams();

        if(point != null) {
            barcodeParams.setMargins((int)(point.getX() * metrics.density), (int)(point.getY() * metrics.density),0,0);
        }

        // Placeholder until a real barcode is shown on the front of the card
        UIUtils.addTextToLayout("", "placeholder", -1, barcodeLayout, standardActivity);

        // Call a requestLayout to properly size the layout.
        memberNumber.requestLayout();
    }

    public void setNotLoggedIn() {
        if(isLoggedIn()) {
            // Clearing first removes the barcode image and its click target before the placeholder
            // is added back.
            RelativeLayout barcodeLayout = (RelativeLayout)frontImage.findViewById(R.id.rewards_card_front_barcode);
            barcodeLayout.removeAllViews();

            // Placeholder until a real barcode is shown on the front of the card
            UIUtils.addTextToLayout("", "placeholder", -1, barcodeLayout, standardActivity);
            flipImages();
            // Inside this branch the flag is true, so this always sets it to false.
            setLoggedIn(!isLoggedIn());
        }
    }

    public void setLoggedIn(String memberNumber) {
        if(!loggedIn) {
            new GBPreferenceManager(standardActivity);

            // Runs only while the front is hidden; when the front is already visible, nothing
            // changes and loggedIn stays false.
            if (frontImage.getVisibility() != View.VISIBLE) {
                AppSettings appSettings = application.getAppSettings();

                // Only if showBarCode is true and we have a member number insert the barcode.
                if (appSettings.getShowCardBarcode() && !VerifyFields.isNull(memberNumber)) {
                    Point point = appSettings.getRewardsCardBarcodeSize();

                    DisplayMetrics metrics = new DisplayMetrics();;
                    standardActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    double density = metrics.density;

                    loyaltyMemberNumber = memberNumber;
                    // The key joins member number and configured width and height, so a change in
                    // either one misses the cache and fetches a fresh barcode.
                    cacheName = "loyalty" + loyaltyMemberNumber + point.getX() + "x" + point.getY();
                    // A null result means nothing is cached under this key, and that leads to a
                    // network fetch.
                    barcode = standardActivity.getGBApplication().getImageCache().getDrawable(CacheManagement.getCachedUrlFileName(cacheName), standardActivity);
                    if (barcode == null) {
                        LoyaltyBarcodeRequest request = getLoyaltyBarcodeRequest(density, point);
                        // This card is the callback, so the reply comes back through querySuccess,
                        // which reads cacheName and loyaltyMemberNumber as set just above.
                        LoyaltyBarcodeQuery query = new LoyaltyBarcodeQuery(standardActivity, this, request);
                        query.start();
                    } else {
                        setBarcode();
                    }
                }

                frontImage.setVisibility(View.VISIBLE);
                flipImages();
                // loggedIn is false in this branch, so this always sets it to true.
                loggedIn = !loggedIn ? true : false;
            }
        }
    }

    /**
     * Reads the loyaltyMemberNumber field, so the field must be assigned before this is called.
     */
    private LoyaltyBarcodeRequest getLoyaltyBarcodeRequest(double density, Point point) {
        LoyaltyBarcodeRequest request = new LoyaltyBarcodeRequest();
        // The larger scaled side becomes the first dimension and the smaller the second, whichever
        // way the config orders them. Example: 100 by 300 dp at density 2.0 gives 600 and 200.
        request.setDimensions((int)Math.max(point.getX() * density, point.getY() * density), (int)Math.min(point.getX() * density, point.getY() * density));
        request.setLoyaltyNumber(loyaltyMemberNumber);
        return request;
    }

    /**
     * Adds an external view centred in the barcode area without clearing what is already there;
     * passing null clears the area instead.
     */
    public void setBarCode(View barcode) {
        if (barcode != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // -1 equals RelativeLayout.TRUE, which turns the rule on.
            params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            ((RelativeLayout) frontImage.findViewById(R.id.rewards_card_front_barcode)).addView(barcode, params);
        } else {
            ((RelativeLayout) frontImage.findViewById(R.id.rewards_card_front_barcode)).removeAllViews();
        }
    }

    /**
     * Writes only the front label's text; the login state and the barcode stay as they are.
     */
    public void setMemberNumber(String memberNumber) {
        ((TextView) frontImage.findViewById(R.id.rewards_card_front_member_number)).setText(memberNumber);
    }

    public StyledButtonView getSignInButton() {
        return signInButton;
    }

    public StyledButtonView getRegistrationButton() {
        return registrationButton;
    }

    public StyledEditTextView getMemberNumber() {
        return memberNumber;
    }

    public StyledEditTextView getPinCode() {
        return pinCode;
    }

    public TextView getRegisterLabel() {
        return registerLabel;
    }

    @Override
    public void querySuccess(int callbackCode, BaseResponse<? extends BasePayload> response) {
        // Other callback codes are ignored, and the cast below depends on this check matching the
        // barcode query.
        if (callbackCode == LoyaltyBarcodeQuery.CALLBACK_CODE) {
            BarcodeImageResponse barcode = (BarcodeImageResponse) response;
            barcodeImage = barcode.getPayload();

            // The reply is dropped if the front has been hidden in the meantime or the payload
            // holds no bytes or none that decode. In that case the placeholder stays.
            if (frontImage.getVisibility() == View.VISIBLE && barcodeImage.getImageBytes() != null) {
                // A failed decode still yields a drawable, but one whose bitmap is null, and the
                // check below catches that.
                this.barcode = new BitmapDrawable(getResources(), standardActivity.decodeByteArray(barcodeImage.getImageBytes(), 0, barcodeImage.getImageBytes().length, false));
                if (((BitmapDrawable) this.barcode).getBitmap() != null) {
                    // Stored under cacheName, so a later setLoggedIn with the same member and size
                    // takes the cached path and starts no query.
                    WebDrawableUtils.putDrawableInCache((BitmapDrawable) this.barcode, cacheName, cacheName, standardActivity);
                    setBarcode();
                }
            }
        }
    }

    @Override
    public void queryError(int callbackCode, BaseResponse<? extends BasePayload> response) { }

    @Override
    public void queryInvalidRequestSigningHash(int callbackCode, BaseResponse<? extends BasePayload> response, BaseQuery<? extends BasePayload, ? extends BaseRequest> query) {}

    /**
     * Shared by the cached path and the query reply. It removes the placeholder or any earlier
     * barcode before adding a fresh clickable image.
     */
    private void setBarcode() {
        RelativeLayout barcodeLayout = (RelativeLayout)frontImage.findViewById(R.id.rewards_card_front_barcode);

        barcodeLayout.removeAllViews();

        // A new view is created on each call, and barcodeImageView is replaced with it, so onClick
        // responds only to the latest image.
        barcodeImageView = new ImageView(standardActivity);
        barcodeImageView.setImageDrawable(barcode);
        barcodeImageView.setOnClickListener(this);
        barcodeLayout.addView(barcodeImageView);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) { }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    @Override
    public void onClick(View v) {
        // Both conditions are needed. Clicks from any other view are ignored, and nothing happens
        // while the activity has its buttons disabled.
        if(standardActivity.isButtonsEnabled() && v == barcodeImageView) {
            // Buttons are disabled before the full-screen barcode screen starts, so the check
            // above turns away further taps until the activity enables them again.
            standardActivity.disableButtons();
            Intents intents = new Intents(standardActivity);
            intents.startFullBarcodeScreen(loyaltyMemberNumber);
        }
    }
}
