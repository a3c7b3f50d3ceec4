package com.solbetor.finder;

import android.app.Activity;

import com.solbetor.finder.screens.home.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import localserver.LocalServer;

/**
 * The app's start under Robolectric (README: the start command). Not a test: surefire runs it only
 * when asked by name. It starts the local server, launches the launcher activity, lets the start-up
 * run to the main screen, prints what the screen shows and saves a screenshot under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		LocalServer.log = true;
		AppDriver driver = new AppDriver();
		System.out.println("Local server: " + driver.server.getUrl());
		driver.launchApp();
		// The wait ends on the main screen or on a dialog. A first start stops at the push prompt.
		boolean main = driver.runUntil(() -> driver.current instanceof MainScreen || AppDriver.dialog() != null, 60000);
		// Getting here without the main screen means a dialog came up or the 60 s ran out.
		if (!(driver.current instanceof MainScreen)) {
			// the first start asks about push notifications: this run answers No
			printDialog();
			driver.click("No");
			main = driver.runUntil(() -> driver.current instanceof MainScreen, 60000);
		}
		// Two more seconds let the main screen's loading fill it before its texts are printed and
		// the screenshot is taken.
		driver.runUntil(() -> false, 2000);
		Activity screen = driver.current;
		System.out.println("Screen: " + screen.getClass().getName() + (main ? "" : " (the start did not reach the main screen)"));
		for (String text : AppDriver.texts(screen.getWindow().getDecorView())) {
			System.out.println("  " + text);
		}
		printDialog();
		// target/ is resolved against the working directory, which is the project's when run by
		// the build.
		File shot = new File("target/screenshot-" + screen.getClass().getSimpleName() + ".png");
		AppDriver.screenshot(screen, shot);
		System.out.println("Screenshot: " + shot.getPath());
		driver.close();
	}

	private static void printDialog() {
		if (AppDriver.dialog() != null) {
			System.out.println("Dialog:");
			for (String text : AppDriver.texts(AppDriver.dialog().getWindow().getDecorView())) {
				System.out.println("  " + text);
			}
		}
	}
}
