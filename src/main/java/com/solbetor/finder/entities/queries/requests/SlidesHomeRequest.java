package com.solbetor.finder.entities.queries.requests;

import android.content.Context;

import com.solbetor.finder.entities.configuration.AppConfigCacheVersions;
import com.solbetor.finder.entities.slides.SlideStyleCacheVersion;

import java.util.ArrayList;

/**
 * Asks for the home slides. The web view fields describe the screen the slides are drawn for; the
 * cache versions tell the server which configurations and slide styles the app already holds.
 */
public class SlidesHomeRequest extends WebViewRequest {

	private static final long					serialVersionUID	= 1L;
	/**
	 * The constructor does not fill this, so it stays 0 until setGameUserId is called.
	 */
	private int									gameUserId;
	private AppConfigCacheVersions				appConfigCacheVersions;
	/**
	 * Declared as ArrayList rather than List, so the setter accepts only an ArrayList.
	 */
	private ArrayList<SlideStyleCacheVersion>	slideStyleCacheVersions;

	public SlidesHomeRequest(final Context context) {
		super(context);
	}

	public void setGameUserId(final int gameUserId) {
		this.gameUserId = gameUserId;
	}

	public AppConfigCacheVersions getAppConfigCacheVersions() {
		return appConfigCacheVersions;
	}

	public void setAppConfigCacheVersions(final AppConfigCacheVersions appConfigCacheVersions) {
		this.appConfigCacheVersions = appConfigCacheVersions;
	}

	public void setSlideStyleCacheVersions(final ArrayList<SlideStyleCacheVersion> slideStyleCacheVersions) {
		this.slideStyleCacheVersions = slideStyleCacheVersions;
	}
}
