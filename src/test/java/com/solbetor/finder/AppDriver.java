package com.solbetor.finder;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.screens.home.MainScreen;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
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
	/** The intents the app handed on to other apps (no component here: maps, dialler, camera), oldest first. */
	public final List<Intent> handedOn = new ArrayList<>();
	/**
	 * Off by default. On, runUntil runs the app more as a device does: the clock goes on (about as
	 * fast as the real one), so delayed work and timers run; started services are created and stopped ones
	 * destroyed; a screen that another covers is paused and stopped; a finished screen is
	 * destroyed and the screen under it comes back to the front, with its result.
	 */
	public boolean device;
	private final Set<Activity> stopped = new HashSet<>();
	private final List<ServiceController<? extends Service>> services = new ArrayList<>();
	/** Each start command's id, and the last one each running service was given. */
	private int startIds;
	private final Map<Service, Integer> lastStartIds = new HashMap<>();

	public AppDriver() throws IOException {
		server = LocalServer.start(0);
		pointAt(server.getUrl());
		// the device plays the app's sounds (Robolectric's MediaPlayer plays only what it is told of)
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
	}

	/** Points the app's web service and help desk addresses at url, the way a configuration would. */
	public static void pointAt(String url) {
		GBApplication application = GBApplication.getInstance();
		application.getDbWrapper().addOrUpdateSetting("WebUrl", application.getAppSettings().getDefaultBrand(), url);
		application.getDbWrapper().addOrUpdateSetting("HelpDeskUrl", application.getAppSettings().getDefaultBrand(), url);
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
		// as on a device: the screen in front pauses, the new one starts, then the covered one stops
		ActivityController<? extends Activity> covered = null;
		if (device && current != null && !stopped.contains(current)) {
			covered = controllerOf(current).pause();
		}
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		if (covered != null) {
			covered.stop();
			stopped.add(covered.get());
		}
		controllers.add(controller);
		current = controller.get();
		return controller.get();
	}

	/** Lets the app run until condition holds (or the time is up), following started activities. */
	public boolean runUntil(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			if (device) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
				followServices();
			} else {
				shadowOf(Looper.getMainLooper()).idle();
			}
			followStartedActivity();
			if (device) {
				endFinished();
			}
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
		} else if (next != null) {
			handedOn.add(next);
		}
	}

	private ActivityController<? extends Activity> controllerOf(Activity activity) {
		for (ActivityController<? extends Activity> controller : controllers) {
			if (controller.get() == activity) {
				return controller;
			}
		}
		throw new IllegalStateException("Not started here: " + activity);
	}

	/** Destroys finished screens; when the one in front finished, the one under it comes back. */
	private void endFinished() {
		for (int i = controllers.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> controller = controllers.get(i);
			Activity activity = controller.get();
			if (activity.isFinishing()) {
				if (!stopped.remove(activity)) {
					controller.pause().stop();
				}
				controller.destroy();
				controllers.remove(i);
				// the window manager takes away the windows a destroyed screen leaves
				for (Dialog left : ShadowDialog.getShownDialogs()) {
					Context owner = left.getContext();
					while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
						owner = ((ContextWrapper) owner).getBaseContext();
					}
					if (owner == activity && left.isShowing()) {
						left.dismiss();
					}
				}
				if (activity == current) {
					current = controllers.isEmpty() ? null : controllers.get(controllers.size() - 1).get();
					if (current != null && !current.isFinishing()) {
						try {
							shadowOf(current).receiveResult(activity.getIntent(), shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
						} catch (RuntimeException notForResult) {
							// started without asking for a result
						}
						if (!current.isFinishing()) {
							foreground();
						}
					}
				}
			}
		}
	}

	/** The user leaves the app: the screen in front is paused and stopped. */
	public void background() {
		controllerOf(current).pause().stop();
		stopped.add(current);
	}

	/** The user comes back to the screen in front. */
	public void foreground() {
		if (stopped.remove(current)) {
			controllerOf(current).restart().resume();
		}
	}

	/** The user turns the device: a screen that does not take the change itself is made again. */
	public void rotate() {
		Configuration turned = new Configuration(current.getResources().getConfiguration());
		turned.orientation = turned.orientation == Configuration.ORIENTATION_LANDSCAPE ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
		ActivityController<? extends Activity> controller = controllerOf(current);
		controller.configurationChange(turned).visible();
		current = controller.get();
	}

	/** Opens the drawer of the screen in front, as a swipe from its edge does. */
	public void openDrawer() {
		((com.solbetor.finder.screens.StandardActivity) current).getDrawerController().getDrawerLayout().openDrawer(android.view.Gravity.START, false);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Creates the services the app started and destroys those it stopped or that stopped themselves. */
	@SuppressWarnings("unchecked")
	private void followServices() {
		GBApplication application = GBApplication.getInstance();
		for (Intent intent; (intent = shadowOf(application).getNextStartedService()) != null; ) {
			ServiceController<? extends Service> running = serviceOf(intent);
			if (running != null) {
				running.withIntent(intent).startCommand(0, ++startIds);
			} else {
				try {
					running = Robolectric.buildService((Class<? extends Service>) Class.forName(intent.getComponent().getClassName()), intent)
							.create().startCommand(0, ++startIds);
					services.add(running);
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
			}
			lastStartIds.put(running.get(), startIds);
		}
		for (Intent intent; (intent = shadowOf(application).getNextStoppedService()) != null; ) {
			ServiceController<? extends Service> running = serviceOf(intent);
			if (running != null) {
				services.remove(running);
				lastStartIds.remove(running.get());
				running.destroy();
			}
		}
		for (int i = services.size() - 1; i >= 0; i--) {
			// as on a device, stopSelf(id) stops the service only when id is its last start's
			int stopId = shadowOf(services.get(i).get()).getStopSelfId();
			if (shadowOf(services.get(i).get()).isStoppedBySelf() && (stopId == 0 || stopId == lastStartIds.get(services.get(i).get()))) {
				lastStartIds.remove(services.get(i).get());
				services.remove(i).destroy();
			}
		}
	}

	private ServiceController<? extends Service> serviceOf(Intent intent) {
		for (ServiceController<? extends Service> service : services) {
			if (service.get().getClass().getName().equals(intent.getComponent().getClassName())) {
				return service;
			}
		}
		return null;
	}

	/** Clicks the row that shows text in the drop-down in front (an auto-complete field's suggestions). */
	public void clickDropDownItem(String text) {
		ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
		View view = popup != null && popup.isShowing() ? find(popup.getListView(), text) : null;
		if (view == null) {
			throw new AssertionError("No drop-down shows \"" + text + "\"");
		}
		while (view.getParent() != popup.getListView()) {
			view = (View) view.getParent();
		}
		popup.performItemClick(popup.getListView().getPositionForView(view));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Puts the device in touch mode, as a phone the user touches is (lists then keep no selection). */
	public static void touchMode() throws ReflectiveOperationException {
		((Instrumentation) Class.forName("androidx.test.platform.app.InstrumentationRegistry").getMethod("getInstrumentation").invoke(null)).setInTouchMode(true);
	}

	/** Gives the device a GPS fix at the place (the location stand-in hands it on to the app). */
	public static void placeDevice(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) GBApplication.getInstance().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
	}

	/** Clicks the row of the list in front that shows text (in the dialog in front or else the screen). */
	public void clickItem(String text) {
		Dialog dialog = dialog();
		View view = find(dialog != null ? dialog.getWindow().getDecorView() : current.getWindow().getDecorView(), text);
		if (view == null) {
			throw new AssertionError("Nothing shows \"" + text + "\"");
		}
		while (!(view.getParent() instanceof AdapterView)) {
			view = (View) view.getParent();
		}
		AdapterView<?> list = (AdapterView<?>) view.getParent();
		int position = list.getPositionForView(view);
		list.performItemClick(view, position, list.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The user scrolls the first list in front (in the dialog in front or else the screen) to its end. */
	public void scrollDown() {
		Dialog dialog = dialog();
		AbsListView list = firstList(dialog != null ? dialog.getWindow().getDecorView() : current.getWindow().getDecorView());
		if (list == null) {
			throw new AssertionError("No list in front");
		}
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static AbsListView firstList(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof AbsListView && ((AbsListView) view).getCount() > 0) {
			return (AbsListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				AbsListView found = firstList(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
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
		// a tap on a view that takes no clicks reaches the clickable view around it
		while (!view.isClickable() && view.getParent() instanceof View) {
			view = (View) view.getParent();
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

	/** The first view of the type in the view tree, or null. */
	public static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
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
