package com.norsarel.conveniencego.profile.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;

import com.norsarel.conveniencego.CongoBaseActivity;
import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.profile.fragments.PaymentFragment;
import com.norsarel.conveniencego.profile.fragments.PersonalFragment;
import com.norsarel.conveniencego.profile.fragments.RewardsFragment;

/**
 * The user's wallet: tabs for the personal info (email, auto-email of receipts), the payment cards
 * and the reward cards. CongoProfileActivity opens it once the company info is loaded and the
 * branding files are downloaded. The card lists lead to PaymentCardFormActivity and
 * RewardCardFormActivity; their adaptors are kept by the managers, so the lists are current when
 * a form closes.
 */
public class ProfileActivity extends CongoBaseActivity {
    private final String TAG = ProfileActivity.class.getSimpleName();

    /**
     * Unlike POSActivity, no tab is stored in CongoContext here; without saved state the Personal
     * tab opens first.
     */
    private static final String TAB_PERSONAL = "personal";
    private static final String TAB_PAYMENT = "payment";
    private static final String TAB_REWARDS = "rewards";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nothing is shown for an unregistered SDK; onRestoreInstanceState then finishes.
        if (congoContext.isRegisteredSDK()) {
            setContentView(R.layout.congo_tab_activity);

            FragmentTabHost tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
            // setup must come before addTab, because TabHost refuses tabs otherwise.
            tabHost.setup(this, getSupportFragmentManager(), R.id.congo_tab_container);
            // The order of the addTab calls is the order of the tabs.
            tabHost.addTab(tabHost.newTabSpec(TAB_PERSONAL).setIndicator("Personal"), PersonalFragment.class, null);
            tabHost.addTab(tabHost.newTabSpec(TAB_PAYMENT).setIndicator("Payment"), PaymentFragment.class, null);
            tabHost.addTab(tabHost.newTabSpec(TAB_REWARDS).setIndicator("Rewards"), RewardsFragment.class, null);
        }
    }
}
