/*
 * Fetches a web view definition by id and opens it through the app's section routing. load shows a
 * progress dialog and starts a WebViewByIdQuery with this object as the callback. On success, the
 * payload's web view becomes the tag of a new View given id 9. That View is passed to
 * AppSectionController.clickedView, just as a click on a section would be. Failure closes the
 * dialog, re-enables the buttons and shows a connection toast, while signing-hash failures go to
 * the activity.
 */
package com.solbetor.finder.controllers.commands;

import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.solbetor.finder.controllers.ToastFactory;
import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.payloads.WebViewByIdPayload;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.objects.request.WebViewByIdRequest;
import com.solbetor.finder.queries.BaseQuery;
import com.solbetor.finder.queries.WebViewByIdQuery;
import com.solbetor.finder.screens.StandardActivity;

public class WebViewByIdController implements QueryCallback {

	private StandardActivity standardActivity;	

	
	public WebViewByIdController(StandardActivity standardActivity) {
		this.standardActivity = standardActivity;
	}

	
	public void load(int webviewID) {
		standardActivity.loadDialog();
		WebViewByIdRequest webViewByIdRequest = new WebViewByIdRequest();
		webViewByIdRequest.setWebViewId(webviewID);
		WebViewByIdQuery webViewByIdQuery = new WebViewByIdQuery(standardActivity, this, webViewByIdRequest);
		webViewByIdQuery.start();
	}

	
	@Override
	public void querySuccess( int callbackCode, BaseResponse<? extends BasePayload> gbResponse ) {
		// Other callback codes do nothing here.
		if (callbackCode == WebViewByIdQuery.CALLBACK_CODE)
        {
			final WebViewByIdPayload webViewByIdPayload = (WebViewByIdPayload) gbResponse.getPayload();
			// Routing to the section happens before the dialog is dismissed and the buttons are
			// re-enabled.
			processWebView(webViewByIdPayload);
			standardActivity.dismissProgressDialog();
			standardActivity.enableButtons();
        }	
	}


	@Override
	public void queryError( int callbackCode, BaseResponse<? extends BasePayload> gbResponse ) {
		// The cleanup matches querySuccess, so a failed load still leaves its loading state.
		standardActivity.dismissProgressDialog();
		standardActivity.enableButtons();
		// Show internet Error Message!!!!!
		ToastFactory.showMessage( standardActivity, "WebViewByIdController.Toast.ConnectionError", Toast.LENGTH_LONG );
	}

	
	@Override
	public void queryInvalidRequestSigningHash( int callbackoCode, BaseResponse<? extends BasePayload> gbResponse, BaseQuery<? extends BasePayload, ? extends BaseRequest> query ) {
		standardActivity.queryInvalidRequestSigningHash(callbackoCode, gbResponse, query);
		
	}

	
	@Override
	public Handler getHandler() {
		return standardActivity.getHandler();
	}

	
	private void processWebView(WebViewByIdPayload webViewByIdPayload) {
		AppSectionController appSectionController = new AppSectionController(standardActivity);
		// This View is never added to a layout; it only carries the id and tag that clickedView
		// reads.
		View webview = new View(standardActivity);
		// id 9 routes the click to the web view content section
		webview.setId(9);
		// The payload reaches the section controller only through this tag.
		webview.setTag(webViewByIdPayload.getWebView());
		appSectionController.clickedView(webview);		
	}
	
}
