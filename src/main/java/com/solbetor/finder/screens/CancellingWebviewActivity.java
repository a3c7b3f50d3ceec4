/*
 * Hosts one CancellingWebview and manages its life cycle. Callers use the static
 * showCancellingWebView overloads, which either open the URL in an external app or pack the
 * options into intent extras, remember the calling WebActivity in a static field and start this
 * activity. setVariables then copies that caller and the extras into the instance,
 * createScreenSpecific builds the webview and places it either as the whole content or under the
 * title bar, and the lifecycle callbacks pause and resume it. The static lastActivity and webClean
 * fields let close() finish the visible instance from elsewhere.
 */
package com.solbetor.finder.screens;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.LinearLayout;

import com.solbetor.finder.entities.queries.requests.WebViewRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.interfaces.Refreshable;
import com.solbetor.finder.utils.DisplayUtils;
import com.solbetor.finder.utils.VerifyFields;

public class CancellingWebviewActivity extends StandardActivity implements WebActivity, Refreshable
{
	private CancellingWebview cancelling;
	private static CancellingWebviewActivity lastActivity;
	/**
	 * Static hand-off slot: set by showCancellingWebView just before the activity starts and
	 * copied into prevActivity in setVariables.
	 */
	private static WebActivity thisPrevActivity;
	private WebActivity prevActivity;
	/**
	 * Named values for the showCancellingWebView arguments, so call sites read as words rather
	 * than bare null, true or false.
	 */
	public static final String NO_SUCCESS_STRING = null;
	public static final String NO_ERROR_STRING = null;
	public static final String NO_TITLE = null;
	public static final boolean DO_NOT_SHOW_TITLE = false;
	public static final boolean SHOW_TITLE = true;
	public static final boolean STACK_WEBVIEWS = true;
	public static final boolean DO_NOT_STACK_WEBVIEWS = false;
	public static final boolean OPEN_INTERNALLY = false;
	public static final boolean OPEN_EXTERNALLY = true;
	public static final boolean DO_NOT_REMOVE_COOKIES = false;
	public static final boolean REMOVE_COOKIES = true;
	public static final WebViewRequest NO_REQUEST = null;
	/**
	 * Set by close(); while it is true, any instance that resumes finishes itself at once, and
	 * setVariables resets it for a new instance.
	 */
	private static boolean webClean = false;
	private int orientation;
	protected WebViewRequest request;
	protected String title;
	private String screenName;
	
	public static final int FILECHOOSER_RESULTCODE=1;
	private ValueCallback<Uri> uploadMessage;
	
	public CancellingWebviewActivity()
	{
		super();
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		if(cancelling != null)
		{
			cancelling.onResume();
			// JavaScript stays off while a QR load is running; qrCallbackLoaded turns it back on
			// when that load ends.
			if(!this.qrLoaderRunning)
			{
				cancelling.getSettings().setJavaScriptEnabled(true);
			}
		}
		if(webClean)
		{
			lastActivity = null;
			finish();
		}
		else
		{
			lastActivity = this;
		}
	}
	
	@Override
	protected void onPause() 
	{
		if(cancelling == null)
		{
			finish();
			super.onPause();
		}
		else
		{
			cancelling.onPause();
			// JavaScript is switched off while paused and switched back on in onResume.
			cancelling.getSettings().setJavaScriptEnabled(false);
			super.onPause();
		}
	}
	
	@Override
	protected void onStop() 
	{
		super.onStop();
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		System.gc();
	}

	@Override
	protected void setVariables(Bundle extras) 
	{
		// The orientation at creation is kept so onConfigurationChanged can lock the screen to it.
		orientation = getResources().getConfiguration().orientation;
		prevActivity = thisPrevActivity;
		webClean = false;
		lastActivity = this;
		if(extras != null)
		{
			this.request = (WebViewRequest) extras.getSerializable("req");
			this.title = extras.getString("title");
			this.screenName = extras.getString("screen_name");
		}
	}

	@Override
	protected void setTitle() 
	{
		topLayout.setTitle("CancellingWebview", brand);
		topLayout.setTitle(title);
	}

	@Override
	protected void createScreenSpecific(Bundle extras) 
	{
		createWebview(request);

		// Without a title the webview fills the whole screen; with one it replaces the scroll view
		// in topLayout and takes the remaining height with weight 1.
		if(VerifyFields.isNull(title))
		{
			setContentView(cancelling);
		}
		else
		{
			topLayout.removeView(scrolly);
			if(cancelling.getParent() != null)
			{
				topLayout.removeView(cancelling);
			}
			topLayout.addView(cancelling, new LinearLayout.LayoutParams(DisplayUtils.getWidth(thisActivity), LinearLayout.LayoutParams.MATCH_PARENT, 1f));
		}
		
		setTitleVisibility();
		reinitReload = cancelling;
	}

	private void createWebview(WebViewRequest request)
	{
		String title = getIntent().getStringExtra("title");
		// A new webview, which loads its page again, is built whenever a title is given or none
		// exists yet; an untitled refresh keeps the current one.
		if(!VerifyFields.isNull(title) || cancelling == null)
		{
			cancelling = new CancellingWebview(
				getIntent().getStringExtra("entry"),
				getIntent().getStringExtra("success"),
				getIntent().getStringExtra("error"),
				title,
				request,
				getIntent().getBooleanExtra("stack", true),
				getIntent().getBooleanExtra("remove_cookies", false),
				this,
				this);
		}
	}
	
	private void setTitleVisibility() 
	{
		if(title == null)
		{
			getActionBar().hide();
		}
	}

	protected static void close() 
	{
		webClean = true;
		lastActivity.finish();
	}

	/**
	 * Shortest form: no success or error URL, no request or title, and OPEN_EXTERNALLY, so the URL
	 * is always handed to an outside app.
	 */
	public static void showCancellingWebView(String entry, WebActivity w, Context con) 
	{
		showCancellingWebView(
				entry,
				 NO_SUCCESS_STRING, 
				 NO_ERROR_STRING, 
				 NO_REQUEST, 
				 NO_TITLE, 
				 STACK_WEBVIEWS,
				 OPEN_EXTERNALLY,
				 DO_NOT_REMOVE_COOKIES, 
				 DO_NOT_SHOW_TITLE,
				 null,
				 w,
				 con);
	}
	
	//Default showCancellingWebView, with removeCookies and showTitle
	public static void showCancellingWebView(String entry, 
			String success, 
			String error, 
			boolean stackWebviews, 
			boolean removeCookies, 
			String title, 
			boolean showTitle, 
			WebActivity w, 
			Context con)
	{
		showCancellingWebView(
				entry, 
				success, 
				error, 
				NO_REQUEST, 
				title, 
				stackWebviews, 
				OPEN_INTERNALLY, 
				removeCookies, 
				showTitle, 
				w, 
				con);
	}
	
	//Default showCancellingWebView, with showTitle
	public static void showCancellingWebView(String entry,
			String success, 
			String error, 
			WebViewRequest req, 
			boolean stackWebviews, 
			boolean removeCookies,
			boolean showTitle, 
			WebActivity w, 
			Context con)
	{
		showCancellingWebView(
				entry, 
				success, 
				error, 
				req, 
				NO_TITLE, 
				stackWebviews, 
				OPEN_INTERNALLY, 
				removeCookies, 
				showTitle, 
				w, 
				con);
	}
	
	//Default showCancellingWebView, with screen_name
	public static void showCancellingWebView(String entry, 
			String success, 
			String error, 
			WebViewRequest req, 
			boolean stackWebviews, 
			boolean removeCookies, 
			boolean showTitle, 
			String screenName, WebActivity w, Context con)
	{
		showCancellingWebView(
				entry, 
				success, 
				error, 
				req, 
				NO_TITLE, 
				stackWebviews, 
				OPEN_INTERNALLY, 
				removeCookies, 
				showTitle, 
				screenName,
				w, 
				con);
	}

	public static void showCancellingWebView(String entry, String success, String error, 
			WebViewRequest req, String title, boolean stackWebviews, boolean openExternally, boolean removeCookies, boolean showTitle, WebActivity w, Context con) 
	{
		showCancellingWebView(
				entry, success, error, req, title, stackWebviews, openExternally, removeCookies, showTitle, null, w, con);
	}
	
	public static void showCancellingWebView(String entry, String success, String error, 
			WebViewRequest req, String title, boolean stackWebviews, boolean openExternally, boolean removeCookies, boolean showTitle, String screenName, WebActivity w, Context con) 
	{
		if(openExternally)
		{
			CancellingWebview.openExternally(con, entry);
		}
		else
		{
			// When showTitle is false the title is dropped, which later hides the action bar and
			// selects the -2 menu id.
			title = showTitle ? title : null;
			Intent myIntent = new Intent(con, CancellingWebviewActivity.class);
			myIntent.putExtra("entry", entry);
			myIntent.putExtra("success", success);
			myIntent.putExtra("error", error);
			myIntent.putExtra("stack", stackWebviews);
			myIntent.putExtra("title", title);
			myIntent.putExtra("remove_cookies", removeCookies);
			myIntent.putExtra("screen_name", screenName);
			
			if(req != null)
			{
				myIntent.putExtra("req", req);
			}
			// The caller is not put in the intent; the new instance reads it from this field in
			// setVariables.
			thisPrevActivity = w;
			con.startActivity(myIntent);
		}
	}

	@Override
	protected boolean onSFClick(View v) 
	{
		return super.onSFClick(v);
	}

	@Override
	protected void qrLoaderStarted() 
	{
		super.qrLoaderStarted();
	}

	@Override
	protected void qrCallbackLoaded(BaseResponse<? extends BasePayload> response) 
	{
		qrLoaderRunning = false;
		// The settings change runs through getHandler().post rather than directly in this
		// callback; with no webview the screen finishes instead.
		getHandler().post(new Runnable()
		{
			@Override
			public void run()
			{
				if(cancelling == null)
				{
					finish();
				}
				else
				{
					cancelling.getSettings().setJavaScriptEnabled(true);
				}
			}
		});
		super.qrCallbackLoaded(response);
	}

	@Override
	public void webActivityReturn(int id, boolean qrNeeded) 
	{
		// This screen closes first, then the result is passed back to the WebActivity that opened
		// it, if any.
		finish();
		if(prevActivity != null)
		{
			prevActivity.webActivityReturn(id, qrNeeded);
		}
	}

	@Override
	protected int getMenuId() 
	{
		return VerifyFields.isNull(title) ? -2 : super.getMenuId();
	}
	
	@Override
	public String getID()
	{
		return "CancellingWebviewActivity";
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
	    super.onConfigurationChanged(newConfig);
	    // Any rotation is answered by forcing the orientation recorded in setVariables, so the
	    // page keeps its original layout; any orientation other than landscape at creation maps to
	    // portrait.
	    if(orientation == Configuration.ORIENTATION_LANDSCAPE)
	    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	    else
	    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	@Override
	protected String getScreenName() 
	{
		return !VerifyFields.isNull(screenName) ? screenName : "WebView";
	}

	
	
	@Override
	protected void onActivityResult( int requestCode, int resultCode,
            Intent intent)
    {
        if(requestCode==FILECHOOSER_RESULTCODE)
        {
        	if (null != uploadMessage) {
                // A cancelled pick or a missing intent delivers null; the callback is then cleared
                // so it is answered only once.
                Uri result = intent == null || resultCode != RESULT_OK ? null
                        : intent.getData();
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
        	}
       }
       else
            super.onActivityResult(requestCode, resultCode, intent);
    }
	
	public ValueCallback<Uri> getUploadMessage() 
	{
		return uploadMessage;
	}
	
	public void setUploadMessage(ValueCallback<Uri> uploadMessage) 
	{
		this.uploadMessage = uploadMessage;
	}
	
	@Override
	public void refresh(boolean refreshLocation) 
	{
		// The webview is detached from its parent before createScreenSpecific adds it again, since
		// a view that already has a parent cannot be added to another.
		if(cancelling != null && cancelling.getParent() != null)
		{
			((ViewGroup)cancelling.getParent()).removeView(cancelling);
		}
		createScreenSpecific(null);
	}
}
