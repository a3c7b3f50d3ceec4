package com.solbetor.finder.settings;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.util.StateSet;
import android.webkit.WebView;

import com.solbetor.finder.AppDriver;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.application.ImageCache;
import com.solbetor.finder.entities.queries.responses.payloads.InitPayload;
import com.solbetor.finder.entities.unsorted.WebViewDescription;
import com.solbetor.finder.screens.CancellingWebviewActivity;
import com.solbetor.finder.screens.SlideScreen;
import com.solbetor.finder.ui.LayeredButton;
import com.solbetor.finder.utils.drawable.StateListDrawableUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen's About web view shows the server's page; its links open a slide screen, whose
 * slide opens a web view the server names by id, and another app, whose web page stands in when the
 * device does not have it.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewsTest {

	@Test
	public void webPagesLeadToSlidesWebViewsAndOtherApps() throws Exception {
		AppDriver driver = new AppDriver();
		driver.device = true;
		driver.startToMain();
		// once the About icons are cached, the button built from them shows the pressed icon while pressed
		WebViewDescription aboutIcons = ((InitPayload) GBApplication.getInstance().getGlobalVars().initResponse.getPayload()).getWebViews().get(0);
		ImageCache cache = GBApplication.getInstance().getImageCache();
		assertTrue(driver.runUntil(() -> StateListDrawableUtils.retrieveCachedDrawable(aboutIcons, cache, driver.current) != null, 10000));
		StateListDrawable icon = StateListDrawableUtils.retrieveCachedDrawable(aboutIcons, cache, driver.current);
		icon.setState(LayeredButton.PRESSED_ENABLED_STATE_SET);
		Drawable pressed = icon.getCurrent();
		icon.setState(StateSet.NOTHING);
		assertNotSame(pressed, icon.getCurrent());
		driver.scrollDown();
		driver.click("About");
		assertTrue(driver.runUntil(() -> driver.current instanceof CancellingWebviewActivity, 10000));
		CancellingWebviewActivity about = (CancellingWebviewActivity) driver.current;
		WebView aboutView = AppDriver.find(about.getWindow().getDecorView(), WebView.class);
		String page = shadowOf(aboutView).getLastLoadedUrl();
		assertEquals(driver.server.getUrl() + "/Pages/About.html", page);
		List<String> links = links(page);
		assertEquals(3, links.size());

		// the user taps the page's first link: this week's slides
		shadowOf(aboutView).getWebViewClient().shouldOverrideUrlLoading(aboutView, links.get(0));
		assertTrue(driver.runUntil(() -> driver.current instanceof SlideScreen
				&& AppDriver.texts(driver.current.getWindow().getDecorView()).contains("Double points on premium fuel"), 20000));
		// the slide's refresh link puts a progress bar in its place until the server sends it again
		driver.click("Refresh");
		assertTrue(driver.runUntil(() -> AppDriver.texts(driver.current.getWindow().getDecorView()).contains("Double points on premium fuel"), 20000));
		driver.click("Free coffee with a car wash");
		assertTrue(driver.runUntil(() -> driver.current instanceof CancellingWebviewActivity && driver.current != about, 20000));
		WebView carWash = AppDriver.find(driver.current.getWindow().getDecorView(), WebView.class);
		assertEquals(driver.server.getUrl() + "/Pages/CarWash.html", shadowOf(carWash).getLastLoadedUrl());
		assertTrue(read(shadowOf(carWash).getLastLoadedUrl()).contains("<h1>Car Wash Club</h1>"));

		// the third link asks for the car wash app; this device has a browser but not that app
		GBApplication application = GBApplication.getInstance();
		String fallback = Uri.parse(links.get(2)).getQueryParameter("fallbackWebPageUrl");
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "com.example.browser";
		browser.activityInfo.name = "Browser";
		shadowOf(application.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(fallback)), browser);
		shadowOf(application).checkActivities(true);
		shadowOf(aboutView).getWebViewClient().shouldOverrideUrlLoading(aboutView, links.get(2));
		Intent opened = shadowOf(about).getNextStartedActivity();
		assertEquals(fallback, opened.getDataString());
		driver.close();
	}

	/** The links of the page at url, as the web view gives them to its client. */
	private static List<String> links(String url) throws Exception {
		List<String> links = new ArrayList<>();
		Matcher matcher = Pattern.compile("href=\"([^\"]*)\"").matcher(read(url));
		while (matcher.find()) {
			links.add(matcher.group(1).replace("&amp;", "&"));
		}
		return links;
	}

	private static String read(String url) throws Exception {
		try (InputStream in = new URL(url).openStream(); Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name())) {
			return scanner.useDelimiter("\\A").next();
		}
	}
}
