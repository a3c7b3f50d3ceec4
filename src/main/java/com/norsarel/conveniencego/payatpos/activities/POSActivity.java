package com.norsarel.conveniencego.payatpos.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.TabHost;

import com.norsarel.conveniencego.CongoBaseActivity;
import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.payatpos.fragments.LoyaltyPayAtPOSFragment;
import com.norsarel.conveniencego.payatpos.fragments.PaymentPayAtPOSFragment;

/**
 * Pay at the register: a tab with the barcode of a loyalty card and one with the barcode of a
 * payment card, for the cashier to scan. PayAtPOSActivity opens it once the company info is loaded
 * and the stored cards are checked. In portrait each tab has its card picker; in landscape the tabs
 * and header are hidden and the fragment shows the chosen card's barcode across the screen. The
 * open tab is kept in CongoContext, so turning the phone keeps it.
 */
public class POSActivity extends CongoBaseActivity {
    private final String TAG = POSActivity.class.getSimpleName();

    /**
     * These tags are stored in CongoContext and looked up on the next create; renaming one loses a
     * stored tab.
     */
    private static final String TAB_LOYALTY = "loyalty";
    private static final String TAB_PAYMENT = "payment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nothing is shown for an unregistered SDK; onRestoreInstanceState then finishes.
        if (congoContext.isRegisteredSDK()) {
            setContentView(R.layout.congo_tab_activity);

            FragmentTabHost tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
            // setup must come before addTab, because TabHost refuses tabs otherwise.
            tabHost.setup(this, getSupportFragmentManager(), R.id.congo_tab_container);
            tabHost.addTab(tabHost.newTabSpec(TAB_LOYALTY).setIndicator("Loyalty"), LoyaltyPayAtPOSFragment.class, null);
            tabHost.addTab(tabHost.newTabSpec(TAB_PAYMENT).setIndicator("Payment"), PaymentPayAtPOSFragment.class, null);

            // With no stored tag the first tab added, Loyalty, stays open. The tab is restored
            // before the listener is set, so restoring writes nothing back.
            if (congoContext.getCurrentTabTagPayPOS() != null) {
                tabHost.setCurrentTabByTag(congoContext.getCurrentTabTagPayPOS());
            }
            tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
                @Override
                public void onTabChanged(String tabId) {
                    congoContext.setCurrentTabTagPayPOS(tabId);
                }
            });

            // Landscape shows only the barcode of the card picked in portrait
            if (isLandscape()) {
                // The tabs stay added and only their strip is hidden, so the open tab's fragment
                // still shows.
                tabHost.getTabWidget().setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Checked again because no layout was set for an unregistered SDK; the null check covers a
        // layout without this header.
        if (congoContext.isRegisteredSDK() && isLandscape()) {
            View headerView = findViewById(R.id.congo_header_layout);
            if (headerView != null) {
                headerView.setVisibility(View.GONE);
            }
        }
    }

    private boolean isLandscape() {
        // Any orientation but landscape, undefined included, counts as portrait.
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
