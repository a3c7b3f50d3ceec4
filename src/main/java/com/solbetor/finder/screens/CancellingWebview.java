/*
 * Builds a WebView inside CancellingWebviewActivity that starts loading as soon as it is
 * constructed: a plain GET of the entry URL, or a POST of a serialised WebViewRequest when one is
 * given. Construction stores the options, then loadView clears the cache and optionally cookies,
 * installs a CancellingWebviewClient with the success and error URLs plus a chrome client, and
 * starts the load. The chrome client shows JavaScript alerts as app dialogs and routes file picks
 * back through the activity's upload callback. As a ReinitReloader it answers a reload request by
 * closing the activity.
 */
package com.solbetor.finder.screens;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.queries.requests.WebViewRequest;
import com.solbetor.finder.objects.ReinitReloader;
import com.solbetor.finder.queries.BaseQuery;
import com.solbetor.finder.ui.dialogs.CustomDialog;
import com.solbetor.finder.ui.dialogs.SafeDialog;
import com.solbetor.finder.ui.dialogs.SafeDialogListener;
import com.solbetor.finder.utils.HttpRequest;
import com.solbetor.finder.utils.VerifyFields;

public class CancellingWebview extends WebView implements ReinitReloader
{
	private final String entry, successUrl, errorUrl, title;
	private final WebViewRequest request;
	private final boolean shouldStackViews, clearCookies;
	private final WebActivity webViewActivity;
	private final CancellingWebviewActivity cancellingWebviewActivity;
	private final int reinitNumber = 0;
	private GBApplication application;
	
	public CancellingWebview(String entry, String success, String error, String title, WebViewRequest request,
			boolean shouldStackViews, boolean clearCookies, WebActivity webViewActivity, CancellingWebviewActivity cancellingWebviewActivity) 
	{
		// Every field must be assigned before loadView runs, because it reads them immediately to
		// set up clients and start the load.
		super(cancellingWebviewActivity);
		
		this.request = request;
		this.entry = entry;
		this.successUrl = success;
		this.errorUrl = error;
		this.title = title;
		this.shouldStackViews = shouldStackViews;
		this.clearCookies = clearCookies;
		this.webViewActivity = webViewActivity;
		this.cancellingWebviewActivity = cancellingWebviewActivity;
		this.application = GBApplication.getInstance();
		loadView();
	}
	
	public CancellingWebview(String entry, String success, String error, String title, boolean shouldStackViews, boolean clearCookies,
			WebActivity webViewActivity, CancellingWebviewActivity cancellingWebviewActivity)
	{
		this(entry, success, error, title, null, shouldStackViews, clearCookies, webViewActivity, cancellingWebviewActivity);
	}
	
	/**
	 * Hands the URL to whatever app handles ACTION_VIEW instead of loading it here; an entry
	 * rejected by VerifyFields.isNull opens nothing, and a missing handler only prints the stack
	 * trace.
	 */
	public static void openExternally(Context con, String entry)
	{
		Intent webIntent = new Intent(Intent.ACTION_VIEW);
		if(!VerifyFields.isNull(entry))
		{
			try
			{
				Uri videoUrl = Uri.parse(entry);
				webIntent.setData(videoUrl);
				con.startActivity(webIntent);
			}
			catch(ActivityNotFoundException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void loadView() 
	{
		// Cache is cleared and cookies optionally removed before any load starts, so the first
		// request goes out without cached responses or, when asked, old cookies.
		this.clearCache(true);
		this.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);		
		clearCookies();		
		setClients();
		getSettings().setJavaScriptEnabled(true);
		
		// With no WebViewRequest the entry URL is fetched directly; otherwise doPost sends the
		// request as the body.
		if(request == null)
		{
			loadUrl(entry);
		}
		else
		{
			doPost();
		}
	}
	
	private void setClients() 
	{
		this.setWebViewClient(new CancellingWebviewClient(successUrl, errorUrl, title, webViewActivity, shouldStackViews, cancellingWebviewActivity));
		this.setWebChromeClient(new WebChromeClient()
		{
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
			{
				showJavascriptAlertDialog(message, result);
				// Returning true tells the WebView the alert is handled here, so it waits on the
				// JsResult instead of showing its own dialog.
				return true;
			}
			
			@Override
			public boolean onCreateWindow(WebView view, boolean isDialog,
					boolean isUserGesture, Message resultMsg) 
			{
				return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
			}

			// These openFileChooser methods carry no @Override because they match hidden callbacks
			// that older WebView versions look up by signature; each stores the callback on the
			// activity, then starts a content picker whose result comes back to onActivityResult
			// under FILECHOOSER_RESULTCODE.
			public void openFileChooser( ValueCallback<Uri> uploadMsg )
			{
				cancellingWebviewActivity.setUploadMessage(uploadMsg);
				
				Intent i = new Intent( Intent.ACTION_GET_CONTENT );
				i.addCategory( Intent.CATEGORY_OPENABLE );
				i.setType( "image/*" );
				cancellingWebviewActivity.startActivityForResult( Intent.createChooser( i, "File Chooser" ), CancellingWebviewActivity.FILECHOOSER_RESULTCODE );
			}
			// This two-argument form ignores acceptType and offers any file type, while the other
			// two forms offer images only.
			public void openFileChooser( ValueCallback uploadMsg, String acceptType )
			{
				cancellingWebviewActivity.setUploadMessage((ValueCallback<Uri>) uploadMsg);
				Intent i = new Intent( Intent.ACTION_GET_CONTENT );
				i.addCategory( Intent.CATEGORY_OPENABLE );
				i.setType( "*/*" );
				cancellingWebviewActivity.startActivityForResult( Intent.createChooser( i, "File Browser" ), CancellingWebviewActivity.FILECHOOSER_RESULTCODE );
			}

			public void openFileChooser( ValueCallback<Uri> uploadMsg, String acceptType, String capture )
			{  
				cancellingWebviewActivity.setUploadMessage(uploadMsg);
				Intent i = new Intent( Intent.ACTION_GET_CONTENT );
				i.addCategory( Intent.CATEGORY_OPENABLE );
				i.setType( "image/*" );
				cancellingWebviewActivity.startActivityForResult( Intent.createChooser( i, "File Chooser" ), CancellingWebviewActivity.FILECHOOSER_RESULTCODE );

			}
		});
	}
	
	private void showJavascriptAlertDialog(final String message, final JsResult result)
	{
		CustomDialog.Builder b = new CustomDialog.Builder(cancellingWebviewActivity);
		SafeDialog d;
		d = b.setMessage(message)
				.noTitleBar()
				.setPositiveButton(GBApplication.getInstance().getAppSettings().getOkString(),
						new SafeDialogListener(){
					@Override
					public void afterDismiss() 
					{
						try
						{
							// Cancelling the JsResult once the dialog is dismissed releases the
							// page's blocked alert call; any exception from it is ignored.
							result.cancel();
						}
						catch(Exception e){};						
					}
				})
				.setID(application.getAppSettings().getDefaultBrand(), "webviewdialog")
				.create();
		d.show();
	}
	
	private void doPost() 
	{
		// The same JSON string feeds HttpRequest.getMacHeader and becomes the POST body.
		String postString = BaseQuery.getGsonInstance().toJson(request);

		Uri.Builder uriBuilder = Uri.parse(entry).buildUpon();
		
		String macHeader = HttpRequest.getMacHeader(postString);
		// No real MAC header once a bad token has been recorded
		if (application.getAppSettings().getBadTokenNumber() > 0) 
		{
			 macHeader = "NO MAC HEADER (BadTokenNumber > 0)";	
		}
		// The auth value travels as a query parameter on the URL, since postUrl takes only a URL
		// and body bytes and cannot set request headers.
		uriBuilder.appendQueryParameter("X-OpenStore-Auth", macHeader);
		
		this.postUrl(uriBuilder.build().toString(), postString.getBytes());
	}
	
	private void clearCookies() 
	{
		if(clearCookies)
		{
			// The sync manager is created before CookieManager.getInstance is used, as older
			// Android versions require.
			CookieSyncManager.createInstance(cancellingWebviewActivity);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();
		}
	}
	
	@Override
	public void reinitReload() 
	{
		// A reload request does not reload the page; it closes the current
		// CancellingWebviewActivity.
		CancellingWebviewActivity.close();
	}

	@Override
	public int getReinitNumber() 
	{
		return reinitNumber;
	}	
}
