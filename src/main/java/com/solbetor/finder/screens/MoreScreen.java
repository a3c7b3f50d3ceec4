/*
 * Builds a scrolling list of tappable rows from the configured section order, including a messages
 * row whose label carries an unread count. Taps go to settings, messages, web views, section
 * handlers or an app refresh. createScreenSpecific creates superLayout first and then adds rows
 * into it, each followed by a thin separator, so superLayout must exist before any row helper
 * runs. Special rows are kept in fields so onSFClick can match them by identity, while generic
 * section rows and web view rows are recognized by their view tag. Each resume repaints the
 * messages label from the stored count and starts a count query; a MessageCountChangedEvent
 * repaints it again.
 */
package com.solbetor.finder.screens;

import BradeVik.StyledLinearLayout;
import BradeVik.StyledRelativeLayout;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solbetor.finder.Intents;
import com.solbetor.finder.R;
import com.solbetor.finder.application.Analytics;
import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.application.GlobalVars;
import com.solbetor.finder.controllers.ToastFactory;
import com.solbetor.finder.entities.queries.requests.WebViewRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.payloads.InitPayload;
import com.solbetor.finder.entities.queries.responses.payloads.MessagesCountPayload;
import com.solbetor.finder.entities.queries.responses.wrappers.MessagesCountResponse;
import com.solbetor.finder.entities.unsorted.WebViewDescription;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.objects.models.AppSections;
import com.solbetor.finder.objects.models.events.MessageCountChangedEvent;
import com.solbetor.finder.queries.ConfigurationsQuery;
import com.solbetor.finder.queries.MessagesCountQuery;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class MoreScreen extends StandardActivity implements WebActivity, QueryCallback {
	private static final String SUPER_LAYOUT_ID = "more_super";
	private static final String SCREEN_ID = "MoreScreen";

	private static final String SHARE_LAYOUT_ID = "share";
	private static final String SHARE_ROW_ID = "share";
	private static final String NCR_LAYOUT_ID = "ncr";
	private static final String MESSAGES_LAYOUT_ID = "messages";
	private static final String RATE_LAYOUT_ID = "rate";
	private static final String RATE_ROW_ID = "ratelabel";

	private static final String REFRESH_APP_LAYOUT_ID = ".RefreshLayout";
	private static final String REFRESH_ROW_ID = ".RefreshLabel";

	private static final String MESSAGES_ROW_ID = "messagesname";

	private static final String FAVORITES_ID = "favorites";
	private static final String DEALS_ROW_ID = "deals";
	private static final String CHECK_IN_ROW_ID = "checkin";
	private static final String REWARDS_ROW_ID = "rewards";
	private static final String BARCORD_SCANNER_ROW_ID = "scanner";
	private static final String ROUTING_ROW_ID = "routing";
	private static final String GAMES_ROW_ID = "games";
	private static final String FEEDBACK_ROW_ID = "feedback";
	private static final String TITLE_ID = "MoreScreen";
	/**
	 * Used as the no-badge marker in the badge helpers and as the default key that
	 * getFeatureRowIdKey returns for IDs it does not map.
	 */
	private static final String EMPTY_ID = "";

	/**
	 * Parent of every row and separator, created by resetView; rows appear in the order they are
	 * added.
	 */
	private StyledLinearLayout superLayout;
	private StyledRelativeLayout settingLayout;
	private StyledRelativeLayout refreshLayout;
	private StyledRelativeLayout rateLayout;
	private StyledRelativeLayout shareLayout;
	private StyledRelativeLayout messagesLayout;
	private StyledRelativeLayout ncrLayout;
	/**
	 * Rebuilt on each addAppSectionsRows call when the order list is non-empty, and holds only the
	 * generic section rows.
	 */
	private List<StyledRelativeLayout> sectionLayoutsList;
	/**
	 * Set by addRowWithBadge and null until the messages row exists; updateBadgeOnMessages does
	 * nothing while it is null.
	 */
	private StandardTextView messagesTextView;
	private Intents intents;
	private GlobalVars globalVars;
	private AppSettings appSettings;

	@Override
	protected void onResume() {
		super.onResume();
		// Repaints from the count already stored before the fresh count arrives, which is handled
		// in querySuccess.
		updateMessagesBadge();
		startRetrievingMessagesCount();
	}

	@Override
	protected void createScreenSpecific(Bundle savedInstanceState) {
		// resetView must run first, because every row helper appends to the superLayout it
		// creates.
		resetView();
		addRows();
	}

	@Override
	protected void setVariables(Bundle savedInstanceState) {
		intents = new Intents(this);
		globalVars  = getGBApplication().getGlobalVars();
		appSettings = getGBApplication().getAppSettings();
	}

	@Override
	protected void setTitle() {
		// setWillNotDraw(false) lets the view run its own onDraw, and the title bar is painted
		// white.
		topLayout.setTitle(TITLE_ID, brand);
		topLayout.setWillNotDraw(false);
		topLayout.setBackgroundColor(Color.WHITE);
	}

	private void resetView() {
		superLayout = UIUtils.addLinearToLayout(false, SUPER_LAYOUT_ID, brand, scrolly, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 0), thisActivity);
		superLayout.setWillNotDraw(false);
	}

	/**
	 * Places the messages row first unless section 17 appears in the order, in which case it is
	 * placed where 17 is. Example: order [5,17,21] gives deals, messages, share, while [5,21]
	 * gives messages, deals, share. The refresh row always comes last when it is shown.
	 */
	private void addRows() {
		boolean sectionExists = false;
		for (Integer appSectionId : appSettings.getMoreButtonOrder()) {
			if (appSectionId == 17) {
				sectionExists = true;
			}
		}
		if (!sectionExists) {
			addMessagesRow();
		}
		addAppSectionsRows();
		// The refresh row appears only in development builds or when the app is debuggable.
		if (appSettings.isDevelopmentBuild() || UIUtils.isDebuggable()) {
			addRefreshAppRow();
		}
	}

	private void addMessagesRow() {
		messagesLayout = createRowLayout(MESSAGES_LAYOUT_ID, Gravity.CENTER_VERTICAL);
		String badgeText = getMessagesBadgeText();
		addRowWithBadge(MESSAGES_ROW_ID, messagesLayout, badgeText);
	}

	/**
	 * Section IDs 17, 21, 22, 20 and 9 get dedicated rows. Any other ID gets a generic labelled
	 * row only if AppSections.isMoreScreenAppSection accepts it, and is skipped otherwise. The
	 * list order is the on-screen order.
	 */
	private void addAppSectionsRows() {
		List<Integer> appSectionsList = appSettings.getMoreButtonOrder();
		if (appSectionsList != null && appSectionsList.size() >= 1) {
			sectionLayoutsList = new ArrayList<StyledRelativeLayout>();
			for (Integer appSectionId : appSectionsList) {
				// Computed for every ID but used only in the generic branch.
				String rowIdKey = getFeatureRowIdKey(appSectionId);
				if (appSectionId == 17) {
					addMessagesRow();
				} else if (appSectionId == 21) {
					addShareThisAppRow();
				} else if (appSectionId == 22) {
					addNcrRow();
				} else if (appSectionId == 20) {
					addRateThisAppRow();
				} else if (appSectionId == 9) {
					// A single ID 9 can expand into zero or more web view rows.
					addWebViewRows();
				} else if (AppSections.isMoreScreenAppSection(appSectionId)) {
					StyledRelativeLayout currentSectionLayout = createRowLayout(rowIdKey, Gravity.CENTER_VERTICAL);
					// The Integer tag is what routes a tap through viewWithTagClicked to
					// appSectionClicked.
					currentSectionLayout.setTag(appSectionId);
					sectionLayoutsList.add(currentSectionLayout);
					addGroupTextRow(rowIdKey, currentSectionLayout);
				}
			}
		}
	}

	private void addRefreshAppRow() {
		refreshLayout = createRowLayout(REFRESH_APP_LAYOUT_ID, Gravity.CENTER_VERTICAL);
		addStandardTextRow(REFRESH_ROW_ID, refreshLayout);
	}

	private void addRateThisAppRow() {
		rateLayout = createRowLayout(RATE_LAYOUT_ID, Gravity.CENTER_VERTICAL);
		addStandardTextRow(RATE_ROW_ID, rateLayout);
	}

	private void addShareThisAppRow() {
		// When initialization failed, no share row is built and shareLayout stays null, so no tap
		// can match it.
		if (globalVars.failedInit){
			return;
		}
		shareLayout = createRowLayout(SHARE_LAYOUT_ID, Gravity.CENTER_VERTICAL);
		addStandardTextRow(SHARE_ROW_ID, shareLayout);
	}

	private void addNcrRow() {
		ncrLayout = createRowLayout(NCR_LAYOUT_ID, Gravity.CENTER_VERTICAL);
		// The same key serves as both the layout ID and the label ID.
		addStandardTextRow(NCR_LAYOUT_ID, ncrLayout);
	}

	private void addWebViewRows() {
		// Needs a stored init response whose payload, cast to InitPayload, lists web views;
		// otherwise nothing is added.
		if (globalVars.initResponse != null && ((InitPayload) globalVars.initResponse.getPayload()).getWebViews() != null) {
			List<WebViewDescription> webViewsList = ((InitPayload) globalVars.initResponse.getPayload()).getWebViews();
			for (WebViewDescription currentWebView : webViewsList) {
				// Only entries with display location 1 become rows on this screen.
				if (currentWebView.getDisplayLocation() == 1) {
					StyledRelativeLayout currentSectionLayout = createRowLayout("horiz", Gravity.CENTER_VERTICAL);
					// The WebViewDescription tag lets onSFClick send the tap to webviewClicked.
					currentSectionLayout.setTag(currentWebView);
					currentSectionLayout.setOnClickListener(this);
					addStandardTextRow("webviewlabel", currentWebView.getTitle(), currentSectionLayout);
				}
			}
		}
	}

	private StyledRelativeLayout createRowLayout(String rowLayoutId, int gravity) {

		// Density is cut down to an int before scaling. At density 1.5 this gives 1, so padding is
		// 8px across and 6px down; at 3 it is 24px and 18px; at 0.75 it becomes 0 and the row gets
		// no padding.
		int density = (int) (metrics.density);
		int horizontalPadding = density * 8; //is padding in pixels
		int verticalPadding = density * 6; //is padding in pixels

		// Every row uses this activity as its click listener and is appended to superLayout at
		// once.
		StyledRelativeLayout newRowLayout = new StyledRelativeLayout(rowLayoutId, this);
		newRowLayout.setOnClickListener(this);
		newRowLayout.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
		newRowLayout.setGravity(Gravity.CENTER);

		superLayout.addView(newRowLayout);

		return newRowLayout;
	}

	private void addRowWithBadge(String rowNameId, StyledRelativeLayout rowLayout, String badgeText) {
		// The label's text is rewritten straight away by updateBadgeOnMessages from the shared
		// count.
		messagesTextView = addStandardTextViewToRow("Unstyled", rowNameId, rowLayout);
		updateBadgeOnMessages();
		addSeparator();
	}

	private void addStandardTextRow(String rowId, StyledRelativeLayout rowLayout) {
		addStandardTextRow(rowId, "Unstyled", rowLayout);
	}

	private void addStandardTextRow(String rowId, String text, StyledRelativeLayout rowLayout) {
		addStandardTextViewToRow(text, rowId, rowLayout);
		addSeparator();
	}

	/**
	 * The label ID gets "_label" appended, so "deals" becomes "deals_label", and "text" is passed
	 * as the text.
	 */
	private void addGroupTextRow(String textId, StyledRelativeLayout rowLayout) {
		addStandardTextRow(textId + "_label", "text", rowLayout);
	}

	/**
	 * Centers a 20dip bold label in the row and registers an analytics action with the prefix
	 * "Open " and the row name on the row layout.
	 */
	private StandardTextView addStandardTextViewToRow(String text, String rowNameId, StyledRelativeLayout rowLayout) {
		StandardTextView rowLabel = UIUtils.addTextToLayout(text, rowNameId, brand, rowLayout, this);
		RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		labelParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		rowLabel.setLayoutParams(labelParams);
		rowLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		rowLabel.setTypeface(Typeface.DEFAULT_BOLD);
		// IDs come from the name's hashCode, so all web view labels, which share "webviewlabel",
		// get the same view ID.
		rowLabel.setId(rowNameId.hashCode());
		rowLabel.setGravity(Gravity.CENTER);
		Analytics.addAction(rowLayout, "Open ", rowNameId);

		return rowLabel;
	}

	/**
	 * Shows the configured messages label alone when the count text is the EMPTY_ID marker;
	 * otherwise it appends the count in brackets, so a count of "3" gives the label followed by "
	 * (3)".
	 */
	private void updateBadgeOnMessages() {
		if (messagesTextView != null) {
			String messagesCount = globalVars.getMoreBadgeText();
			if (messagesCount == EMPTY_ID){
				messagesTextView.updateDefaultText(appSettings.getMoreMessagesLabel());
			} else {
				messagesTextView.updateDefaultText(appSettings.getMoreMessagesLabel() + " (" + messagesCount + ")");
			}
		}
	}

	private void addSeparator() {
		View v = new View(this);
		// Full width and ceil(density) pixels tall: density 1.5 gives 2px and 0.75 gives 1px, so
		// any positive density yields at least one pixel.
		v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) Math.ceil(metrics.density)));
		v.setBackgroundColor(res.getColor(R.color.separator_color));
		superLayout.addView(v);
	}

	/**
	 * Maps generic section IDs to row keys, for example 5 to "deals" and 19 to "scanner". An ID
	 * with no case, such as 7, falls through to EMPTY_ID.
	 */
	private String getFeatureRowIdKey(int appSectionId) {
		String featureRowId = EMPTY_ID;
		switch (appSectionId) {
		case 2:
			featureRowId = FEEDBACK_ROW_ID;
			break;
		case 3:
			featureRowId = FAVORITES_ID;
			break;
		case 4:
			featureRowId = GAMES_ROW_ID;
			break;
		case 5:
			featureRowId = DEALS_ROW_ID;
			break;
		case 6:
			featureRowId = REWARDS_ROW_ID;
			break;
		case 8:
			featureRowId = CHECK_IN_ROW_ID;
			break;
		case 13:
			featureRowId = ROUTING_ROW_ID;
			break;
		case 19:
			featureRowId = BARCORD_SCANNER_ROW_ID;
			break;
		}
		return featureRowId;
	}

	public void webActivityReturn(int action, boolean result) {}

	/**
	 * Special rows are checked by identity before tags, and they carry no tag. Rate and share send
	 * the fixed IDs 20 and 21 to appSectionController. Tagged rows return whatever
	 * viewWithTagClicked returns, and anything else is left to the base class.
	 */
	protected boolean onSFClick(View v) {
		boolean resp = true;
		if (v == settingLayout) {
			showSettings();
		} else if (v == rateLayout) {
			appSectionController.clickedId(20, v);
		} else if (v == shareLayout) {
			appSectionController.clickedId(21, v);
		} else if (v == ncrLayout) {
			showNcr();
		} else if (v == messagesLayout) {
			showMessagesScreen();
		} else if (v == refreshLayout) {
			refreshApp();
		} else if (v.getTag() != null) {
			resp = viewWithTagClicked(v);
		} else {
			resp = super.onSFClick(v);
		}
		return resp;
	}

	public void querySuccess(int callbackCode, BaseResponse<? extends BasePayload> resp) {
		switch (callbackCode) {
		// A successful configuration fetch started by refreshApp leads to a restart.
		case ConfigurationsQuery.CALLBACK_CODE:
			restartAppFromHome();
			break;
		case MessagesCountQuery.CALLBACK_CODE:
			// The cast relies on the count query delivering a MessagesCountResponse under this
			// callback code.
			MessagesCountPayload messageCountPayload = ((MessagesCountResponse) resp).getPayload();
			getMessagesCountFinished(messageCountPayload);
			break;
		default:
			super.querySuccess(callbackCode, resp);
		}
	}

	@Override
	public void queryError(int callbackCode, BaseResponse<? extends BasePayload> resp) {
		switch (callbackCode) {
		case ConfigurationsQuery.CALLBACK_CODE:
			// Shows the toast first, then passes the error to the base handling.
			ToastFactory.showMessage(this, "Error receiving configurations");
			super.queryError(callbackCode, resp);
			break;
		default:
			super.queryError(callbackCode, resp);
		}
	}

	private void startRetrievingMessagesCount() {
		// The activity receives the result through querySuccess or queryError under
		// MessagesCountQuery.CALLBACK_CODE.
		MessagesCountQuery messagesCountQuery = new MessagesCountQuery(this, this);
		messagesCountQuery.start();
	}

	private void getMessagesCountFinished(MessagesCountPayload messageCountPayload) {
		// A null payload leaves the stored count unchanged.
		if(messageCountPayload != null) {
			globalVars.updateMessageCount(messageCountPayload.getMessageCount());
		}
	}

	private boolean viewWithTagClicked(View v) {
		// A WebViewDescription tag comes from a web view row and an Integer tag from a generic
		// section row; any other tag type returns false.
		if (v.getTag() instanceof WebViewDescription) {
			return webviewClicked(v);
		} else if (v.getTag() instanceof Integer) {
			return appSectionClicked(v);
		}
		return false;
	}

	private boolean webviewClicked(View v) {
		WebViewDescription rowWebviewDescription = (WebViewDescription) v.getTag();
		showWebView(rowWebviewDescription);
		return true;
	}

	private boolean appSectionClicked(View v) {
		//if user clicked a custom app section row
		int appSectionId = (Integer) v.getTag();

		// The ID is checked again before it is passed to the controller, and the method returns
		// false either way.
		if (AppSections.isMoreScreenAppSection(appSectionId)) {
			appSectionController.clickedId(appSectionId, v);
		}
		return false;
	}

	@Override
	public int getAppSectionId() {
		return 11;
	}

	@Override
	public void onEvent(MessageCountChangedEvent messageCountEvent) {
		// The base handling runs first, then the label is repainted.
		super.onEvent(messageCountEvent);
		updateMessagesBadge();
	}

	private void updateMessagesBadge() {
		// The Thread subclass serves only as a Runnable: post runs run() on the handler's looper,
		// and no new thread is started.
		getHandler().post(new Thread(){
			public void run () {
				updateBadgeOnMessages();
			}
		});
	}

	private String getMessagesBadgeText() {
		String messagesCount = globalVars.getMoreBadgeText();
		if (messagesCount == EMPTY_ID) {
			return EMPTY_ID;
		} else {
			return " (" + messagesCount + ")";
		}
	}

	private void showSettings() {
		intents.startSettings(false);
	}

	private void showNcr() {
		intents.startNcr();
	}

	private void showMessagesScreen() {
		intents.startMessages();
	}

	private void showWebView(WebViewDescription rowWebviewDescription) {
		// HTTP method 1 passes a WebViewRequest with false; any other value passes null with true.
		// Navigation stacks only when the URL is not opened externally.
		if (rowWebviewDescription.getHttpMethod() == 1){
			CancellingWebviewActivity.showCancellingWebView(rowWebviewDescription.getUrl(), CancellingWebviewActivity.NO_SUCCESS_STRING, CancellingWebviewActivity.NO_ERROR_STRING, new WebViewRequest(this), rowWebviewDescription.getTitle(), !rowWebviewDescription.isOpenUrlExternally() && rowWebviewDescription.isNavigationShouldStack(), rowWebviewDescription.isOpenUrlExternally(),false, rowWebviewDescription.isShowTitleBar(), this, this);
		} else {
			CancellingWebviewActivity.showCancellingWebView(rowWebviewDescription.getUrl(), CancellingWebviewActivity.NO_SUCCESS_STRING, CancellingWebviewActivity.NO_ERROR_STRING, null, rowWebviewDescription.getTitle(), !rowWebviewDescription.isOpenUrlExternally() && rowWebviewDescription.isNavigationShouldStack(), rowWebviewDescription.isOpenUrlExternally(), true, rowWebviewDescription.isShowTitleBar(), this, this);
		}
	}

	private void refreshApp() {
		// The loading dialog stays up until the configuration query succeeds and
		// restartAppFromHome dismisses it.
		loadDialog();
		ConfigurationsQuery configQuery = new ConfigurationsQuery(this, this);
		configQuery.start();
	}

	private void restartAppFromHome() {
		dismissProgressDialog();
		// Both flags are set on the shared GlobalVars before finish() closes this screen.
		this.getGBApplication().getGlobalVars().quitingApp = true;
		this.getGBApplication().getGlobalVars().restartingApp = true;
		finish();
	}

	@Override
	protected String getScreenName() {
		return "More";
	}

	@Override
	public String getID() {
		return SCREEN_ID;
	}

}
