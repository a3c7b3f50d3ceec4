/*
 * Displays the HTML from the launching intent's "html" extra in a WebView that replaces the
 * content view, with no title. setVariables reads the intent's "id" extra, and getID reports it as
 * the screen ID.
 */
package com.solbetor.finder.screens;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

public class PlainWebActivity extends StandardActivity {
	private String id;
	public static final String ID = "id";
	public static final String HTML = "html";

	@Override
	protected void setTitle() {
		//We don't want a title
	}

	@Override
	protected void setVariables(Bundle savedInstanceState) {
		id = getIntent().getStringExtra(ID);
	}

	@Override
	protected void createScreenSpecific(Bundle savedInstanceState) {
		WebView webview = new WebView(this);
		// Loads the HTML as UTF-8 text/html with no base URL and no history URL.
		webview.loadDataWithBaseURL(null, getIntent().getStringExtra(HTML), "text/html", "UTF-8", null);
		setContentView(webview);
	}

	@Override
	protected boolean onSFClick(View v) {
		return super.onSFClick(v);
	}

	@Override
	protected String getScreenName() {
		return "WebView";
	}

	@Override
	public String getID() {
		// Returns null if the intent carried no "id" extra.
		return id;
	}
}
