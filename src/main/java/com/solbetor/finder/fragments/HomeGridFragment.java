/*
 * Builds the home screen as a vertical layout with a logo bar on top and a list view below, where
 * each list row holds several buttons laid out as a grid. onActivityCreated runs the build in a
 * fixed order: it reads the application and metrics, adds the layouts, loads the background and
 * then fills buttonsList from the configured button order. The adapter's rows are set later in a
 * handler post, which also refreshes badges and starts icon downloads. Web view buttons with no
 * cached icon get a placeholder, and their icons are then fetched on a 16-thread pool and pushed
 * into both the adapter data and any visible row view. The logo and background bitmaps are
 * created, set, recycled and cleared through overridden hooks, so they can be dropped and rebuilt
 * while the fragment lives.
 */
package com.solbetor.finder.fragments;

import CymeRel.DrawableHolder;

import BradeVik.StyledImageView;
import BradeVik.StyledLinearLayout;
import BradeVik.StyledListView;
import BradeVik.ViewStyler;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.solbetor.finder.R;
import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.controllers.MainScreenListFactory;
import com.solbetor.finder.entities.queries.responses.payloads.InitPayload;
import com.solbetor.finder.entities.unsorted.WebViewDescription;
import com.solbetor.finder.objects.models.MainScreenAdapterModel;
import com.solbetor.finder.screens.home.MainScreen;
import com.solbetor.finder.ui.lists.adapters.MainScreenAdapter;
import com.solbetor.finder.ui.lists.views.MainScreenButtonRowView;
import com.solbetor.finder.utils.DisplayUtils;
import com.solbetor.finder.utils.ImageUtils;
import com.solbetor.finder.utils.MainScreenUtility;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.VerifyFields;
import com.solbetor.finder.utils.drawable.StateListDrawableUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HomeGridFragment extends HomeFragment {
	public static final int STANDARD_BUTTON_TEXT_SIZE = 14;
	public static final int LANDSCAPE_BUTTON_TEXT_SIZE = 16;
	/**
	 * Tag given to every non-webview button; only web view buttons (id 9) carry a
	 * WebViewDescription tag, which getColumnIndex casts back.
	 */
	private static final Object NO_TAG = null;
	/**
	 * Size of the fixed pool made in setVariablesFromStandardActivity, so at most 16 icon
	 * downloads run at once.
	 */
	public static final int LOADING_THREADS = 16;
	/**
	 * Values compared with getMainScreenStretchButton(); only STRETCH_BUTTON_ALL and
	 * STRETCH_BUTTON_TOP change behaviour in this class.
	 */
	public static final int STRETCH_BUTTON_ALL = 3;
	public static final int STRETCH_BUTTON_NONE = 2;
	public static final int STRETCH_BUTTON_BOTTOM = 1;
	public static final int STRETCH_BUTTON_TOP = 0;

	private StyledListView buttonsListView;
	private StyledLinearLayout fragmentLayout;
	private BitmapDrawable backgroundDrawable;
	private BitmapDrawable logoDrawable;
	private Bitmap logoBitmap;
	private Bitmap backgroundBitmap;

	private DisplayMetrics metrics;

	private ExecutorService executorService;

	private LinearLayout mainFragmentLayout;
	private StyledLinearLayout buttonsLayout;
	private StyledLinearLayout logoLayout;
	private ImageView logoImageView;

	/**
	 * Button models in the order they were added; this index order is what getColumnIndex uses to
	 * work out a button's column.
	 */
	private ArrayList<MainScreenAdapterModel> buttonsList;
	/**
	 * Holds only the web view descriptions whose icon was not already cached, and these are the
	 * ones startRetrievingWebViewImages downloads.
	 */
	private ArrayList<WebViewDescription> webviewDescriptionList;

	private GBApplication application;
	private MainScreenAdapter mainScreenAdapter;

	@Override
	public String getScreenName() {
		return "Home Grid";
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		buttonsList = new ArrayList<MainScreenAdapterModel>();
		webviewDescriptionList = new ArrayList<WebViewDescription>();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		mainFragmentLayout = new LinearLayout(getActivity());
		return mainFragmentLayout;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Clearing the container first keeps an earlier build from staying under the new one when
		// this runs again.
		mainFragmentLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mainFragmentLayout.removeAllViews();

		// Order matters: later steps read application and metrics, addButtonsListView adds into
		// buttonsLayout, and populateButtons needs the list view to exist before its posted
		// runnable sets the adapter.
		setVariablesFromStandardActivity();
		createFragmentLayout();
		addLogo();
		addButtonsLayout();
		addButtonsListView();
		setBackgroundImage();
		populateButtons();
	}

	@Override
	public void onPause() {
		// The focus clear is posted through the handler, so it runs after onPause returns.
		clearSearchBarFocus();
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		// shutdownNow drops queued icon downloads and interrupts running ones, so no new icon work
		// starts once the view is gone; a new pool is made on the next onActivityCreated.
		if (executorService != null) {
			executorService.shutdownNow();
		}
		super.onDestroyView();
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) { // screen rotation based events

		super.onConfigurationChanged(newConfig);

		// Padding is recomputed because landscape halves the vertical padding; the background is
		// checked again for the new orientation.
		setButtonsLayoutPadding();

		updateBackground();
	}

	@Override
	public void onResume() {
		refreshLargeImages();

		// Badges are refreshed on every resume, because their text lives in global vars and may
		// have changed while the screen was away.
		setLogoFocusable();
		setButtonsLayoutPadding();

		updateBadgesOnButtons();

		super.onResume();
	}

	private void setVariablesFromStandardActivity() {
		application = getStandardActivity().getGBApplication();
		metrics = getStandardActivity().getMetrics();
		executorService = Executors.newFixedThreadPool(LOADING_THREADS);
		// The stale data controller is stopped each time the home view is built.
		application.getStaleDataController().stop();
	}

	private void createFragmentLayout() {
		fragmentLayout = new StyledLinearLayout("", getStandardActivity().getBrand(), getActivity());
		fragmentLayout.setOrientation(LinearLayout.VERTICAL);
		fragmentLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mainFragmentLayout.addView(fragmentLayout);
	}

	private void addLogo() {
		// The logo bar is the first child of fragmentLayout, so it sits above buttonsLayout, which
		// is added after it.
		logoLayout = UIUtils.addLinearToLayout(false, "logo", application.getAppSettings().getDefaultBrand(), fragmentLayout,
				getActivity());
		ViewStyler.setBackground(logoLayout, new DrawableHolder(AppSettings.homeScreenBarBackDrawable, -1, "home_logo_back"));

		createLogoBitmap();

		logoImageView = new ImageView(getActivity());
		// Top padding is the setting times density; for example, 10 at density 1.5 gives 15 px.
		logoImageView.setPadding(0, (int) (application.getAppSettings().getHomeLogoYPadding() * metrics.density), 0, 0);
		setLogoImage();

		// Bar height is the larger of the background's height and the logo plus its padding; for
		// example, background 60 and logo 80 plus 15 gives 95. This needs setLogoImage to have set
		// a drawable.
		logoLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) Math.max(logoLayout.getBackground()
				.getIntrinsicHeight(),
				logoImageView.getDrawable().getIntrinsicHeight() + application.getAppSettings().getHomeLogoYPadding()
						* metrics.density)));

		logoLayout.addView(logoImageView);
	}

	private void setLogoImage() {
		// Guarded so setLargeBitmaps can call it whether or not the view or bitmap exists yet.
		if (logoImageView != null && logoBitmap != null) {
			logoDrawable = new BitmapDrawable(getResources(), logoBitmap);
			logoImageView.setImageDrawable(logoDrawable);
		}
	}

	private void createLogoBitmap() {
		// Loads only when the bitmap is missing or recycled, so a recycle through
		// recycleLargeBitmaps followed by createLargeBitmaps reloads it.
		if (logoBitmap == null || logoBitmap.isRecycled()) {
			logoBitmap = application.getImageCache().getBitmapByResId(R.drawable.home_logo_big, getActivity());
		}
	}

	private void addBackgroundImage() {
		// With no background image configured, only the default colour is used; otherwise the
		// colour is set to transparent first, so the bitmap drawable shows without a tint under
		// it.
		if (application.getAppSettings().getHasBackgroundImage() == false) {
			fragmentLayout.setBackgroundColor(application.getAppSettings().getDefaultBackgroundColor());
		} else {
			createBackgroundImage();

			if (fragmentLayout != null && backgroundBitmap != null) {
				backgroundDrawable = new BitmapDrawable(getResources(), backgroundBitmap);
				fragmentLayout.setBackgroundColor(Color.TRANSPARENT);
				fragmentLayout.setBackgroundDrawable(backgroundDrawable);
			}
		}
	}

	private void addButtonsListView() {
		// onSizeChanged is overridden so row heights follow the list's height whenever it is
		// measured again, for example after rotation or when the logo bar is hidden.
		buttonsListView = new StyledListView("scrollyButtonsLayout" + "button_row", getActivity()) {
			@Override
			protected void onSizeChanged(final int xNew, final int yNew, final int xOld, final int yOld) {
				super.onSizeChanged(xNew, yNew, xOld, yOld);
				stretchListViewButtonsToMaxHeight(yNew);
			}
		};
		buttonsListView.setHorizontalScrollBarEnabled(false);
		// A transparent cache hint, with no fading edge or dividers, lets the rows sit directly
		// over the fragment background.
		buttonsListView.setCacheColorHint(Color.parseColor("#00000000"));
		buttonsListView.setFadingEdgeLength(0);
		buttonsListView.setDivider(null);
		buttonsListView.setDividerHeight(0);
		buttonsLayout.addView(buttonsListView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				1.0f));
	}

	private void setBackgroundImage() {
		// addBackgroundImage sets the bitmap or colour, then updateBackground may swap in the
		// image drawable or fall back to the colour.
		addBackgroundImage();
		updateBackground();
	}

	private void populateButtons() {
		// Padding only takes effect once mainScreenAdapter exists; onResume and rotation call it
		// again after the adapter is made.
		getMainScreen().showFailedInitDialog();

		setButtonsLayoutPadding();
		setLogoLayout();
		// The adapter is created after buttonsList is filled, and createListView then posts the
		// step that reads both.
		populateButtonListViewData();
		setListAdapter();
		createListView();
	}

	private void setListAdapter() {
		mainScreenAdapter = new MainScreenAdapter(getActivity(), getStandardActivity());
	}

	private void createListView() {
		// Posted so the adapter is attached on the handler's thread after the current callback
		// returns. Rows are built from buttonsList with a column count from MainScreenUtility,
		// then badges are refreshed and icon downloads start.
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				buttonsListView.setAdapter(mainScreenAdapter);
				buttonsListView.setVisibility(View.VISIBLE);
				mainScreenAdapter.setList(MainScreenListFactory.createListOfRowModels(buttonsList,
						MainScreenUtility.getNumberOfColumnsInGrid(buttonsList.size(), getActivity()), getActivity()));

				updateBadgesOnButtons();
				startRetrievingWebViewImages();

				buttonsLayout.invalidate();
			}
		});
	}

	private void styleLogoLayout() {
		logoLayout.setID("logolayout");
		ViewStyler.styleView(logoLayout);
	}

	private void setLogoLayout() {
		// Visibility is set before styling, and the background is chosen afterwards, so the tiled
		// or static background replaces whatever styling set.
		setLogoLayoutVisibility();
		styleLogoLayout();
		if (application.getAppSettings().getMainScreenRepeatLogoBackground()) {
			setRepeatingLogoBackground();
		} else {
			setStaticLogoBackground();
		}
	}

	private void setLogoLayoutVisibility() {
		// The bar is hidden only when the setting does not force it and the width exceeds the full
		// height; for example, 1280x720 hides it and 720x1280 shows it.
		if (application.getAppSettings().getMainScreenAlwaysShowLogo() == false
				&& DisplayUtils.getWidth(getActivity()) > DisplayUtils.getFullHeight(getActivity())) {
			logoLayout.setVisibility(View.GONE);
		} else {
			logoLayout.setVisibility(View.VISIBLE);
		}
	}

	private void setRepeatingLogoBackground() {
		// Expects the background to be a StateListDrawable whose current state is a
		// BitmapDrawable, and casts accordingly. That bitmap is then tiled in both directions and
		// becomes the sole background.
		StateListDrawable stateList = (StateListDrawable) logoLayout.getBackground();
		BitmapDrawable backImage = (BitmapDrawable) stateList.getCurrent();
		backImage.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		logoLayout.setBackgroundDrawable(backImage);
		UIUtils.fixBackgroundRepeat(logoLayout);
	}

	private void setStaticLogoBackground() {
		logoLayout.setBackground(AppSettings.homeScreenBarBackDrawable, application.getAppSettings().getDefaultBrand(),
				getActivity(), "home_bar_back");
	}

	private void setLogoFocusable() {
		// Letting the logo take focus in touch mode gives focus somewhere to go away from the
		// search bar.
		logoImageView.setFocusableInTouchMode(true);
	}

	private int getNumberOfRowsInGrid(int listSize) {
		// Under STRETCH_BUTTON_ALL each button is its own row. Otherwise there are 2 per row in
		// portrait or with fewer than 5 buttons, and 3 per row in other cases; for example, 7
		// gives 4 rows in portrait and 3 in landscape, and 4 buttons in landscape give 2.
		if (application.getAppSettings().getMainScreenStretchButton() != STRETCH_BUTTON_ALL) {
			if (DisplayUtils.getOrientation(getActivity()) == Configuration.ORIENTATION_PORTRAIT || listSize < 5) {
				listSize = (int) Math.ceil(((double) listSize / 2.0));
			} else {
				listSize = (int) Math.ceil(((double) listSize / 3.0));
			}
		}
		return listSize;
	}

	private int getColumnIndex(final WebViewDescription webviewDescription) {
		// With STRETCH_BUTTON_TOP the leading uneven buttons shift later positions, so they are
		// added before taking the modulo; for example, i 4, offset 1 and 2 columns give column 1.
		int numberOfUnevenButtons = 0;
		if (application.getAppSettings().getMainScreenStretchButton() == STRETCH_BUTTON_TOP) {
			numberOfUnevenButtons = MainScreenListFactory.getNumberOfUnevenButtons(buttonsList.size(), getActivity());
		}

		for (int i = 0; i < buttonsList.size(); i++) {
			MainScreenAdapterModel mainScreenAdapterModel = buttonsList.get(i);

			if (mainScreenAdapterModel.getButtonId() == 9) {
				WebViewDescription buttonWebviewDescription = (WebViewDescription) mainScreenAdapterModel.getTag();
				if (buttonWebviewDescription.getIconImageUrls().getNormal() == webviewDescription.getIconImageUrls().getNormal()) {
					return (i + numberOfUnevenButtons)
							% MainScreenUtility.getNumberOfColumnsInGrid(buttonsList.size(), getActivity());
				}
			}
		}
		// -1 means no web view button matched, and updateListDataWithImage then skips the update.
		return -1;
	}

	private void addButtonsLayout() {
		buttonsLayout = new StyledLinearLayout("scrollyButtonsLayout" + "button_row", -1, getActivity());
		buttonsLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f));
		fragmentLayout.addView(buttonsLayout);
	}

	private void setButtonsLayoutPadding() {
		setStandardButtonLayoutPadding();
	}

	private void setStandardButtonLayoutPadding() {
		// Density scales the configured padding; for example, x 8 and y 12 at density 2 give 16
		// and 24, and landscape halves y to 12. Before the adapter exists this does nothing.
		if (mainScreenAdapter != null) {
			int xPadding = (int) (application.getAppSettings().getMainScreenButtonsExtraPadding().getX() * metrics.density);
			int yPadding = (int) (application.getAppSettings().getMainScreenButtonsExtraPadding().getY() * metrics.density);
			if (DisplayUtils.getOrientation(getActivity()) == Configuration.ORIENTATION_LANDSCAPE) {
				yPadding = yPadding / 2;
			}
			mainScreenAdapter.setVerticalPadding(yPadding);
			mainScreenAdapter.setHorizontalPadding(xPadding);
		}
	}

	private void setWebviewButtonImage(final WebViewDescription webviewDescription, final StateListDrawable iconDrawable) {
		if (mainScreenAdapter != null && webviewDescription != null && iconDrawable != null) {
			// The adapter finds the row by the icon's normal URL, and -1 means no row matches.
			final int rowIndex = mainScreenAdapter.getWebViewButtonRowIndex(webviewDescription.getIconImageUrls().getNormal());
			if (rowIndex > -1) {
				// The adapter data is updated so that rows created later show the icon, and the
				// row view on screen is updated separately.
				getHandler().post(new Runnable() {
					@Override
					public void run() {
						updateListDataWithImage(webviewDescription, rowIndex, iconDrawable);
					}
				});

				// List children cover only the visible rows, so the position is offset by the
				// first visible one; a row that has scrolled off gives null and only the data
				// update applies.
				final MainScreenButtonRowView buttonRow = (MainScreenButtonRowView) buttonsListView.getChildAt(rowIndex
						- buttonsListView.getFirstVisiblePosition());
				if (buttonRow != null) {
					getHandler().post(new Runnable() {
						@Override
						public void run() {
							buttonRow.setWebViewIcon(webviewDescription.getIconImageUrls().getNormal(), iconDrawable);
						}
					});
				}
			}
		}
	}

	private void updateListDataWithImage(final WebViewDescription webviewDescription, final int rowIndex,
			final StateListDrawable iconDrawable) {
		int columnIndex = getColumnIndex(webviewDescription);
		if (columnIndex > -1) {
			mainScreenAdapter.updateIconForRow(rowIndex, columnIndex, iconDrawable);
		}
	}

	private void updateBadgesOnButtons() {
		// Guarded because onResume can run before the posted step has created the adapter.
		if (mainScreenAdapter != null) {
			updateDealsBadge();
			updateMoreBadge();
		}
	}

	private void updateDealsBadge() {
		int index = mainScreenAdapter.getDealsButtonIndex();
		if (index > -1) {
			final MainScreenButtonRowView buttonRow = (MainScreenButtonRowView) buttonsListView.getChildAt(index
					- buttonsListView.getFirstVisiblePosition());

			if (buttonRow != null) {
				getHandler().post(new Runnable() {
					@Override
					public void run() {
						// 5 is the id addDealsButton gives the deals button.
						buttonRow.setBadge(5, application.getGlobalVars().getDealsBadgeText());
					}
				});
			}
		}
	}

	private void updateMoreBadge() {
		int index = mainScreenAdapter.getMoreButtonIndex();
		if (index > -1) {
			final MainScreenButtonRowView buttonRow = (MainScreenButtonRowView) buttonsListView.getChildAt(index
					- buttonsListView.getFirstVisiblePosition());

			if (buttonRow != null) {
				getHandler().post(new Runnable() {
					@Override
					public void run() {
						// 11 is the id addMoreButton gives the more button.
						buttonRow.setBadge(11, application.getGlobalVars().getMoreBadgeText());
					}
				});
			}
		}
	}

	@Override
	public void updateBadges() {
		updateBadgesOnButtons();
	}

	private void updateBackground() {
		// This applies only when a background image is configured. A drawable from
		// didSetBackgroundImage replaces the current background, and if none is loaded the default
		// colour is set instead.
		if (application.getAppSettings().getHasBackgroundImage() && didSetBackgroundImage() == false) {
			fragmentLayout.setBackgroundColor(application.getAppSettings().getDefaultBackgroundColor());
		}
	}

	private boolean didSetBackgroundImage() {
		// isAdded guards getActivity(); the image is loaded as RGB_565, and it counts only when
		// its intrinsic width is above 10.
		if (this.isAdded()) {
			Drawable tallBack = application.getImageCache().getDrawableByResId(R.drawable.background_image_home,
					Bitmap.Config.RGB_565, getActivity());
			if (tallBack.getIntrinsicWidth() > 10) {
				fragmentLayout.setBackgroundDrawable(tallBack);
				return true;
			}
		}
		return false;
	}

	private void startRetrievingWebViewImages() {
		// One task is queued per stored description, and index is copied into a final local so the
		// runnable can read it. A task whose normal URL is null does nothing, and the download
		// runs on a pool thread.
		for (int i = 0; i < webviewDescriptionList.size(); i++) {
			final int index = i;
			executorService.execute(new Runnable() {
				@Override
				public void run() {
					if (VerifyFields.isNull(webviewDescriptionList.get(index).getIconImageUrls().getNormal()) == false) {
						StateListDrawable webImageDrawableList = StateListDrawableUtils.retrieveDrawable(
								webviewDescriptionList.get(index), getActivity());
						setWebviewButtonImage(webviewDescriptionList.get(index), webImageDrawableList);
					}
				}
			});
		}
	}

	private void stretchListViewButtonsToMaxHeight(final int listViewHeight) {
		// Row height is the list height divided by the row count; for example, 800 px and 4 rows
		// give 200 px. The non-empty check keeps the row count at 1 or more.
		if (buttonsList.size() > 0 && mainScreenAdapter != null) {
			int numberOfRows = getNumberOfRowsInGrid(buttonsList.size());
			mainScreenAdapter.setRowHeight(listViewHeight / numberOfRows);
			mainScreenAdapter.notifyDataSetChanged();
		}
	}

	private void clearSearchBarFocus() {
		// Both the handler and the search bar are checked before posting, since either may be
		// missing.
		if (getHandler() != null && getMainSearchBar() != null) {
			getHandler().post(new Runnable() {
				@Override
				public void run() {
					getMainSearchBar().getText().clearFocus();
				}
			});
		}
	}

	@Override
	public boolean onSFClick(final View view) {
		return true;
	}

	private void populateButtonListViewData() {
		// Buttons are added in the configured order, and an id with no case adds nothing. A
		// repeated id adds the button again, and a null or empty list leaves the grid empty.
		List<Integer> buttonList = application.getAppSettings().getHomeButtonOrder();

		if (buttonList != null && buttonList.size() > 0) {
			for (int j = 0; j < buttonList.size(); j++) {
				switch (buttonList.get(j)) {
					case 1:
						addNearMeButton();
						break;
					case 2:
						addFeedbackButton();
						break;
					case 7:
						addSearchButton();
						break;
					case 8:
						addCheckInButton();
						break;
					case 9:
						addAllWebviews();
						break;
					case 3:
						addFavoritesButton();
						break;
					case 4:
						addGamesButton();
						break;
					case 5:
						addDealsButton();
						break;
					case 13:
						addRoutingButton();
						break;
					case 16:
						addTirecareButton();
						break;
					case 6:
						addRewardsButton();
						break;
					case 11:
						addMoreButton();
						break;

					case 19:
						addBarcodeScannerButton();
						break;
					case 22:
						addNCR();
						break;

				}
			}
		}
	}

	private void addButton(MainScreenAdapterModel mainScreenAdapterModel) {
		buttonsList.add(mainScreenAdapterModel);
	}

	private void addAllWebviews() {
		// Web views are read only when the init payload is valid, and only those whose display
		// location is 5 become buttons, in payload order.
		if (getStandardActivity().isInitPayloadValid()) {
			List<WebViewDescription> webviews = ((InitPayload) application.getGlobalVars().initResponse.getPayload())
					.getWebViews();
			if (application.getGlobalVars().initResponse != null && webviews != null) {
				for (int i = 0; i < webviews.size(); i++) {
					if (webviews.get(i).getDisplayLocation() == 5) {
						addWebviewButton(webviews.get(i));
					}
				}
			}
		}
	}

	private void addNearMeButton() {
		addStyledButton("main_screen_nearme", 1, new int[] { R.drawable.icon_nearme, R.drawable.icon_nearme_stroke,
				R.drawable.icon_nearme_shadow });
	}

	private void addFeedbackButton() {
		addStyledButton("main_screen_feedback", 2, new int[] { R.drawable.icon_feedback,
				R.drawable.icon_feedback_stroke, R.drawable.icon_feedback_shadow });
	}

	private void addSearchButton() {
		addStyledButton("main_screen_search", 7, new int[] { R.drawable.icon_search, R.drawable.icon_search_stroke,
				R.drawable.icon_search_shadow });
	}

	private void addCheckInButton() {
		addStyledButton("main_screen_checkin", 8, new int[] { R.drawable.icon_checkin, R.drawable.icon_checkin_stroke,
				R.drawable.icon_checkin_shadow });
	}

	private void addNCR() {
		addStyledButton("main_screen_ncr", 22, new int[] { R.drawable.icon_ncr, R.drawable.icon_ncr_stroke,
				R.drawable.icon_ncr_shadow });
	}

	private void addFavoritesButton() {
		addStyledButton("main_screen_favorites", 3, new int[] { R.drawable.icon_mystore,
				R.drawable.icon_mystore_stroke, R.drawable.icon_mystore_shadow });
	}

	private void addGamesButton() {
		addStyledButton("main_screen_games", 4, new int[] { R.drawable.icon_games, R.drawable.icon_games_stroke,
				R.drawable.icon_games_shadow });
	}

	private void addDealsButton() {
		addStyledButton("main_screen_deals", 5, new int[] { R.drawable.icon_deals, R.drawable.icon_deals_stroke,
				R.drawable.icon_deals_shadow });
	}

	private void addRoutingButton() {
		addStyledButton("main_screen_routing", 13, new int[] { R.drawable.icon_routes, R.drawable.icon_routes_stroke,
				R.drawable.icon_routes_shadow });
	}

	private void addTirecareButton() {
		addStyledButton("main_screen_tirecare", 16, new int[] { R.drawable.icon_tirecare,
				R.drawable.icon_tirecare_stroke, R.drawable.icon_tirecare_shadow });
	}

	private void addBarcodeScannerButton() {
		addStyledButton("main_screen_barcode", 19, new int[] { R.drawable.icon_barcode, R.drawable.icon_barcode_stroke,
				R.drawable.icon_barcode_shadow });
	}

	private void addRewardsButton() {
		addStyledButton("main_screen_rewards", 6, new int[] { R.drawable.icon_rewards, R.drawable.icon_rewards_stroke,
				R.drawable.icon_rewards_shadow });
	}

	private void addMoreButton() {
		addStyledButton("main_screen_more", 11, new int[] { R.drawable.icon_more, R.drawable.icon_more_stroke,
				R.drawable.icon_more_shadow });
	}

	private void addWebviewButton(final WebViewDescription webviewDescription) {
		// A cached icon is used at once; otherwise a placeholder icon is shown and the description
		// is queued for download by startRetrievingWebViewImages.
		if (webviewDescription != null) {
			StateListDrawable cachedWebDrawableList = StateListDrawableUtils.retrieveCachedDrawable(webviewDescription, imageCache,
					getActivity());
			if (cachedWebDrawableList != null) {
				addStyledButton("main_screen_webview", webviewDescription.getTitle(), cachedWebDrawableList, 9,
						webviewDescription);
			} else {
				int[] icons = new int[] { R.drawable.icon_webview_placeholder, R.drawable.icon_webview_placeholder_stroke,
						R.drawable.icon_webview_placeholder_shadow };
				addStyledButton("main_screen_webview", webviewDescription.getTitle(), 9, icons, webviewDescription);
				addWebViewDescription(webviewDescription);
			}
		}
	}

	private void addStyledButton(final String id, final int buttonId, final int[] icons) {
		// The overloads chain: with no title an empty string is used, and with no tag NO_TAG is
		// used.
		addStyledButton(id, "", buttonId, icons);
	}

	private void addStyledButton(final String id, final String title, final int buttonId, final int[] icons) {
		addStyledButton(id, title, buttonId, icons, NO_TAG);
	}

	private void addStyledButton(final String id, final String title, final int buttonId, final int[] icons, final Object tag) {
		// A styled image view is built only to resolve the icon triple through ViewStyler; its
		// resulting drawable is what goes into the model.
		StyledImageView buttonIconImageView = new StyledImageView(id + "button_icon", getActivity());
		ViewStyler.styleView(buttonIconImageView);
		ViewStyler.setImageViewBackground(buttonIconImageView, new DrawableHolder(icons, application.getAppSettings()
				.getDefaultBrand(), id + "button_icon"));

		addStyledButton(id, title, buttonIconImageView.getDrawable(), buttonId, tag);
	}

	private void addStyledButton(final String id, final String title, final Drawable drawable, final int buttonId, final Object tag) {
		// Every button ends here; the model carries the style id, title, icon, id and tag that the
		// adapter and getColumnIndex read.
		MainScreenAdapterModel mainScreenAdapterModel = new MainScreenAdapterModel();
		mainScreenAdapterModel.setStyleId(id);
		mainScreenAdapterModel.setTitle(title);
		mainScreenAdapterModel.setIcon(drawable);
		mainScreenAdapterModel.setButtonId(buttonId);
		mainScreenAdapterModel.setTag(tag);
		addButton(mainScreenAdapterModel);
	}

	private void addWebViewDescription(final WebViewDescription webviewDescription) {
		webviewDescriptionList.add(webviewDescription);
	}

	public void createBackgroundImage() {
		// Loads the home background when the bitmap is not valid. If its width is under 11, that
		// bitmap is recycled and the general background resource is loaded in its place.
		if (ImageUtils.isBitmapValid(backgroundBitmap) == false) {
			backgroundBitmap = application.getImageCache().getBitmapByResId(R.drawable.background_image_home, getActivity());
		}
			
		if(backgroundBitmap.getWidth() < 11)
		{
			ImageUtils.recycleBitmap(backgroundBitmap);
			backgroundBitmap = application.getImageCache().getBitmapByResId(R.drawable.background_image, getActivity());
		}
		
	}

	@Override
	public void createLargeBitmaps() {
		createLogoBitmap();
		createBackgroundImage();
	}

	@Override
	public void setLargeBitmaps() {
		// Skipped when the fragment is not attached, since both steps use resources and the
		// activity.
		if (this.isAdded()) {
			setLogoImage();
			setBackgroundImage();
		}
	}

	@Override
	public void recycleLargeBitmaps(final boolean forceRecycle) {
		// Bitmaps are recycled only when forced; they are reloaded later by createLargeBitmaps.
		if (forceRecycle) {
			ImageUtils.recycleBitmap(logoBitmap);
			ImageUtils.recycleBitmap(backgroundBitmap);
		}
	}

	@Override
	public void clearLargeViewDrawables(final boolean forceClear) {
		// Views drop their drawables only when forced, which leaves recycled bitmaps free of any
		// view still drawing them.
		if (forceClear) {
			logoImageView.setImageDrawable(null);
			fragmentLayout.clearNormalColours();
			fragmentLayout.setBackgroundDrawable(null);
		}
	}

	private MainScreen getMainScreen() {
		// Casts the host activity, so this fragment must be hosted by a MainScreen.
		return (MainScreen) getStandardActivity();
	}

}
