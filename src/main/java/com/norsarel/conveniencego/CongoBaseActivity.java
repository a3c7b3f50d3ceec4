/*
 * Base activity for SDK screens, gated on CongoContext's registered flag. When the SDK is
 * registered, onCreate attaches analytics and loads the user from the launching intent's extras,
 * and onStart applies the configured background and header. A restored activity finishes if the
 * SDK is no longer registered.
 */
package com.norsarel.conveniencego;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.util.SDKUtils;
import com.norsarel.conveniencego.util.analytics.CongoAnalytics;

public class CongoBaseActivity extends FragmentActivity {

	private final String TAG = "CongoBaseActivity";
	protected CongoContext congoContext;
	/**
	 * Stays null when the SDK wasn't registered at onCreate, so subclasses must null-check it
	 * before use.
	 */
	protected CongoAnalytics congoAnalytics;

    @Override
    public void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        congoContext = CongoContext.getInstance();

        if (congoContext.isRegisteredSDK()) {
            congoAnalytics = CongoAnalytics.getInstance(this);
            SDKUtils.loadUser(getIntent().getExtras());
        }

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (!congoContext.isRegisteredSDK()) {
            // If not registered with the SDK finish the activity
            finish();
        }
    }

	@Override
	protected void onStart() {
	    super.onStart();
	    if (congoContext.isRegisteredSDK())
	    {
	    	setupLookAndFeel();
	    }
	}
	
	/**
	 * Protected and re-checks registration itself, so a subclass calling it directly gets the same
	 * guard that onStart applies.
	 */
	protected void setupLookAndFeel()
	{
		if (congoContext.isRegisteredSDK())
		{
			// Drawables are loaded into the context before SDKUtils applies the background and
			// header from it.
			congoContext.loadDrawables();

			SDKUtils.setBackground(this);
			SDKUtils.setHeader(this);
		}
	}
}
