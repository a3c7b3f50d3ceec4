/*
 * Routes navigation inside an in-app web view and reports when a page reaches a configured success
 * or error URL. shouldOverrideUrlLoading handles app-scheme tap commands, mailto and tel links,
 * close and re-init markers, and stacked or external links, and it lets every other URL load in
 * place. onPageStarted shows a progress dialog and checks each lowercased URL for the outcome
 * fragments. holdsView stays false until the first page finishes, so only later links can be
 * stacked.
 */
package com.solbetor.finder.screens;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solbetor.finder.Intents;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.interfaces.TapCommandListener;
import com.solbetor.finder.ui.dialogs.EmptyProgressDialog;
import com.solbetor.finder.utils.VerifyFields;

import java.net.URI;
import java.net.URISyntaxException;

public class CancellingWebviewClient extends WebViewClient {

	/**
	 * Passed as the second argument of webActivityReturn to say which outcome URL was reached.
	 */
	private static final boolean WEB_ACTIVITY_SUCCESS = true;
	private static final boolean WEB_ACTIVITY_ERROR = false;

	private String title;
	private boolean shouldStackWebviews = true;
	private GBApplication application;
	private StandardActivity standardActivity;
	private WebActivity webViewActivity;
	private EmptyProgressDialog progressDialog;
	private String successUrl;
	private String errorUrl;
	private boolean holdsView = false;

	public CancellingWebviewClient(String successUrl, String errorUrl, String title, WebActivity webViewActivity,
			boolean shouldStackWebviews, StandardActivity standardActivity) {
		super();

		this.application = GBApplication.getInstance();

		// Stored lowercased because onPageStarted lowercases each URL before matching, which makes
		// matching case-insensitive. A null value turns that check off.
		if (successUrl != null) {
			this.successUrl = successUrl.toLowerCase();
		}

		if (errorUrl != null) {
			this.errorUrl = errorUrl.toLowerCase();
		}

		this.title = title;
		this.shouldStackWebviews = shouldStackWebviews;

		this.standardActivity = standardActivity;

		this.webViewActivity = webViewActivity;
	}

	private void reinitApp() {
		Intents intents = new Intents(standardActivity);
		intents.startInit(false, true, application.getAppSettings().getReinitMessage());
	}

	private void navigateToWebview(String url, String title, boolean openExternal) {

		// A stacked view gets the same success and error URLs and stacking flag, so outcome
		// detection continues in the new screen.
		if (openExternal) {
			CancellingWebview.openExternally(standardActivity, url);
		}
		else {
			CancellingWebviewActivity.showCancellingWebView(
					url, successUrl, errorUrl, shouldStackWebviews, false, title, true, webViewActivity, standardActivity);
		}
	}

	private boolean isErrorUrl(String givenUrl) {
		return !VerifyFields.isNull(errorUrl) && givenUrl.contains(errorUrl);
	}

	// givenUrl is expected in lower case
	private boolean isSuccessUrl(String givenUrl) {
		// The pop-view marker is lowercased to match givenUrl. A page loaded with it counts as
		// success even when no successUrl is configured.
		return (!VerifyFields.isNull(successUrl) && givenUrl.contains(successUrl)) || givenUrl.contains("OpenStorePopView=true".toLowerCase());
	}

	private void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	private void loadProgressDialog() {

		EmptyProgressDialog.Builder progressBuilder = new EmptyProgressDialog.Builder((Activity) webViewActivity);
		progressDialog = progressBuilder.create();
		progressDialog.show();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		// Checked with matching case against the raw URL, unlike the lowercase matching in
		// onPageStarted.
		boolean isWebSite = url.contains("OpenStoreOpenExternally=true");

		String t = title;

		// Each branch that handles the URL returns true so the WebView does not load it. Returning
		// false lets the page load in this view.
		if (isUrlATapCommand(url)) {
			TapCommandListener.processUri(url, standardActivity);
			return true;
		}
		else if (((url.startsWith("mailto:") || url.startsWith("tel:")) && webViewActivity instanceof Activity)) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			((Activity) webViewActivity).startActivity(intent);
			return true;
		}

		// more actions
		else if (url.contains("OpenStorePopView=true")) {
			CancellingWebviewActivity.close();
			return true;
		}
		else if (url.contains("OpenStoreUnauthorized=true") && (view instanceof CancellingWebview)) {
			reinitApp();
			return true;
		}

		else if (holdsView && shouldStackWebviews || (isWebSite && t != null)) {
			navigateToWebview(url, t, isWebSite);
			return true;
		}

		return false;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {

		super.onPageStarted(view, url, favicon);

		// Dismissing first keeps a dialog from an earlier page that never finished from being left
		// showing.
		dismissProgressDialog();

		loadProgressDialog();

		// If a URL contains both fragments, the error wins. For example, with errorUrl "/fail", a
		// start of ".../Fail?x=1" becomes ".../fail?x=1" and reports an error.
		url = url.toLowerCase();

		if (isErrorUrl(url)) {
			webViewActivity.webActivityReturn(0, WEB_ACTIVITY_ERROR);
		}
		else if (isSuccessUrl(url)) {
			webViewActivity.webActivityReturn(0, WEB_ACTIVITY_SUCCESS);
		}
		else {
			// For pages that are not outcomes, the dialog stays up until onPageFinished.
			return;
		}

		dismissProgressDialog();
	}

	private boolean isUrlATapCommand(String url) {

		boolean isTapCommand = false;

		// True only when the URL parses and its scheme contains the configured app URI scheme,
		// ignoring case. A URISyntaxException leaves the result false.
		if (!VerifyFields.isNull(url)) {
			try {
				URI uri = new URI(url);
				String UriScheme = uri.getScheme().toLowerCase();

				if (!VerifyFields.isNull(UriScheme) && UriScheme.contains(application.getAppSettings().getUriScheme().toLowerCase())) {
					isTapCommand = true;
				}
			} catch (URISyntaxException e) {
				// do nothing
			}
		}

		return isTapCommand;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);

		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		// From now on, links may be pushed onto a new stacked web view.
		holdsView = true;

	}

}
