package com.solbetor.finder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.screens.home.MainScreen;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric the way a user's device would: it starts the local server, points
 * the settings' WebUrl at it, starts activities through their intents (each activity the app starts
 * is created in turn) and lets the main looper and the background work run.
 */
public class AppDriver {
	public final LocalServer server;
	public Activity current;
	private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

	public AppDriver() throws IOException {
		server = LocalServer.start(0);
		pointAt(server.getUrl());
	}

	/** Points the app's web service address at url, the way a configuration would. */
	public static void pointAt(String url) {
		GBApplication application = GBApplication.getInstance();
		application.getDbWrapper().addOrUpdateSetting("WebUrl", application.getAppSettings().getDefaultBrand(), url);
		application.getDbWrapper().clearInMemoryCache();
	}

	/** Starts the app as the launcher does: the manifest's launcher activity. */
	public Activity launchApp() {
		GBApplication application = GBApplication.getInstance();
		current = null;
		controllers.clear();
		Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
		return launch(activityClass(intent), intent);
	}

	/** Starts the app and answers the first start's push prompt with No: ends on MainScreen. */
	public MainScreen startToMain() {
		launchApp();
		if (!runUntil(() -> dialog() != null || current instanceof MainScreen, 30000)) {
			throw new AssertionError("The start showed neither the push prompt nor the main screen");
		}
		if (dialog() != null) {
			click("No");
		}
		if (!runUntil(() -> current instanceof MainScreen, 30000)) {
			throw new AssertionError("The start did not reach the main screen");
		}
		return (MainScreen) current;
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public <T extends Activity> T launch(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		controllers.add(controller);
		current = controller.get();
		return controller.get();
	}

	/** Lets the app run until condition holds (or the time is up), following started activities. */
	public boolean runUntil(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			followStartedActivity();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
		return condition.getAsBoolean();
	}

	/** Creates the activity that the current one started, if any. */
	public void followStartedActivity() {
		if (current == null) {
			return;
		}
		Intent next = shadowOf(current).getNextStartedActivity();
		if (next == null) {
			next = shadowOf(GBApplication.getInstance()).getNextStartedActivity();
		}
		if (next != null && next.getComponent() != null) {
			launch(activityClass(next), next);
		}
	}

	/** The dialog in front, or null. */
	public static Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** Clicks the first shown view whose text is text, in the dialog in front or else the screen. */
	public void click(String text) {
		Dialog dialog = dialog();
		View view = find(dialog != null ? dialog.getWindow().getDecorView() : current.getWindow().getDecorView(), text);
		if (view == null) {
			throw new AssertionError("Nothing shows \"" + text + "\"");
		}
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The texts of the view tree, in order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	public static void screenshot(Activity activity, File file) throws IOException {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	public void close() {
		server.stop();
	}
}
