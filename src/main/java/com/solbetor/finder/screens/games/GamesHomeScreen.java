/*
 * Builds the games home screen: a pager of game images, a pager of game boards, and a strip
 * showing the user's name, credits and a link to get more credits. createScreenSpecific clears the
 * layout, adds the image pager and starts GamesInitQuery. The boards pager and the info strip are
 * added only when that query succeeds, built from the returned home screen data. matchScrolls
 * links the two pagers in both directions, using the shared forcedScrolling flag so that a
 * mirrored scroll does not echo back. The static startGame opens an in-app game or a web view game
 * from a GameEntry.
 */
package com.solbetor.finder.screens.games;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.solbetor.finder.Intents;
import com.solbetor.finder.controllers.GamesController;
import com.solbetor.finder.entities.games.GameEntry;
import com.solbetor.finder.entities.games.GamesHomeScreenData;
import com.solbetor.finder.entities.queries.requests.GamesWebviewRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.payloads.GamesMainPayload;
import com.solbetor.finder.entities.unsorted.FieldEntry;
import com.solbetor.finder.entities.unsorted.WebViewDescription;
import com.solbetor.finder.fragments.StandardFragment;
import com.solbetor.finder.interfaces.Callback;
import com.solbetor.finder.queries.GamesInitQuery;
import com.solbetor.finder.screens.CancellingWebviewActivity;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.screens.WebActivity;
import com.solbetor.finder.ui.SlowViewScroller;
import com.solbetor.finder.ui.StandardLinearLayout;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.ui.components.InfinitePagerAdapter;
import com.solbetor.finder.utils.DisplayUtils;
import com.solbetor.finder.utils.UIUtils;

import java.lang.reflect.Field;

public class GamesHomeScreen extends StandardActivity implements Callback, DialogInterface.OnCancelListener, WebActivity {
	/**
	 * SPIN_AND_WIN and BUBBLE_POP are compared with a GameEntry's in-app game type. IN_APP_GAME
	 * and WEBVIEW_GAME are compared with its platform, so the equal values do not clash.
	 */
	private static final int SPIN_AND_WIN = 1;
	private static final int BUBBLE_POP = 2;
	private static final int IN_APP_GAME = 1;
	private static final int WEBVIEW_GAME = 2;
	
	public static final double GAMES_WIDTH_RATIO = .5;
	public static final int GAMES_PAGER_EXTRA_HEIGHT = 36;
	public static final int IMAGE_CONTAINER_WIDTH = 180;
	public static final int IMAGE_CONTAINER_HEIGHT = 180;
	/**
	 * Four density-independent pixels in screen pixels, set on create; for example a density of
	 * 2.0 gives 8.
	 */
	public static int basicMargins;
	
	private ViewPager gamesPager;
	private ViewPager boardsPager;
	private StandardTextView getCredits;
	private GamesHomeScreenData homeScreenData;
	/**
	 * True while one pager's listener is moving both pagers, so the listener on the other pager
	 * ignores the scrolls this causes.
	 */
	private boolean forcedScrolling = false;
	
	@Override
	public String getID() {
		return "Games";
	}

	public FieldEntry makeNewField(String name, String value) {
		FieldEntry entry = new FieldEntry();
		
		entry.setName(name);
		entry.setValue(value);
		
		return entry;
	}

	@Override
	protected void createScreenSpecific(Bundle extras) {
		loadDialog();
		basicMargins = (int)(4*metrics.density);
		GamesInitQuery okToLoadWebViewGame = new GamesInitQuery(this, this); 
		okToLoadWebViewGame.start();
		topLayout.removeAllViews();
		
		// Half the screen width is split between the left and right padding; for example a 1080 px
		// screen gives 270 px each side. The centred page is then 540 px wide and its neighbours
		// show at the edges.
		int paddingWidth = (int)((DisplayUtils.getWidth(this) * GAMES_WIDTH_RATIO) / 2.0);
		gamesPager = new ViewPager(this);
		gamesPager.setId(19141687);
		// Keeps three pages on each side alive, so the peeking neighbours stay built.
		gamesPager.setOffscreenPageLimit(3);
		gamesPager.setPadding(paddingWidth, 0, paddingWidth, 0);
		gamesPager.setClipToPadding(false);
		// The height is the image container plus extra room, scaled by density; for example (180 +
		// 36) × 2.0 gives 432 px.
		topLayout.addView(gamesPager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int)((IMAGE_CONTAINER_HEIGHT + GAMES_PAGER_EXTRA_HEIGHT) * metrics.density)));
		
		try {
	        Field mScroller;
	        // Swaps the pager's private mScroller field for a SlowViewScroller by reflection. If
	        // the field is missing or cannot be set, the catch keeps the default scroller.
	        mScroller = ViewPager.class.getDeclaredField("mScroller");
	        mScroller.setAccessible(true);
	        SlowViewScroller scroller = new SlowViewScroller(gamesPager.getContext());
	        mScroller.set(gamesPager, scroller);
	    } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
	        // Keep the default scroller
	    }
		
	}

	@Override
	public void querySuccess(int callbackCode, BaseResponse<? extends BasePayload> response) {
		super.querySuccess(callbackCode, response);

		if (callbackCode == GamesInitQuery.CALLBACK_CODE) {
			// Casts the payload to GamesMainPayload; the user ID, game list, user name and credits
			// all come from it.
			homeScreenData = ((GamesMainPayload)response.getPayload()).getHomeScreen();
			GamesController.saveId(GamesHomeScreen.this, homeScreenData.getUserID() + "", getGBApplication().getAppSettings().getGamesLoginType());
			com.solbetor.finder.screens.games.GamesScreenGamesAdapter ImageGamePageAdapter = new com.solbetor.finder.screens.games.GamesScreenGamesAdapter(homeScreenData.getGames(), getFragmentManager(), gamesPager);
			gamesPager.setAdapter(ImageGamePageAdapter);
			// Starts at the adapter's own start position rather than at 0.
			gamesPager.setCurrentItem(ImageGamePageAdapter.getStartPosition());
			
			boardsPager = new ViewPager(this);
			boardsPager.setId(19141680);
			// Weight 1 lets the boards pager take the height left after the image pager and the
			// info strip.
			topLayout.addView(boardsPager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
			com.solbetor.finder.screens.games.GamesScreenBoardsAdapter adapter = new com.solbetor.finder.screens.games.GamesScreenBoardsAdapter(homeScreenData.getGames(), getFragmentManager());
			boardsPager.setAdapter(adapter);
			boardsPager.setCurrentItem(adapter.getStartPosition());
			
			// Image pages take half the pager width and board pages take its full width, so image
			// scroll is doubled for the boards and board scroll is halved for the images. For
			// example, a scrollX of 540 on the images becomes 1080 on the boards.
			matchScrolls(gamesPager, boardsPager, 2.0d);
			matchScrolls(boardsPager, gamesPager, GAMES_WIDTH_RATIO);
			
			StandardLinearLayout generalInformation = UIUtils.addLinearToLayout(true, ".GeneralInformation", -1, topLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f), this);
			generalInformation.setPadding(basicMargins, basicMargins, basicMargins, basicMargins);
			
			SpannableString nameString = new SpannableString("WELCOME " + homeScreenData.getUserName());
			nameString.setSpan(new ForegroundColorSpan(Color.BLUE), 8, nameString.length(), 0);
			UIUtils.addTextToLayout("Welcome", ".Welcome", -1, generalInformation, this);
			StandardTextView userName = UIUtils.addTextToLayout(homeScreenData.getUserName(), ".UserName", -1, generalInformation, this);
			userName.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
			
			StandardLinearLayout creditInformation = UIUtils.addLinearToLayout(true, ".CreditInformation", -1, generalInformation, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f), this);
			creditInformation.setGravity(Gravity.CENTER);
			UIUtils.addTextToLayout("Your Credits ", ".YourCredits", -1, creditInformation, this);
			UIUtils.addTextToLayout(homeScreenData.getCredits() + "", ".Credits", -1, creditInformation, this);
			getCredits = UIUtils.addTextToLayout("Get More", ".GetCredits", -1, generalInformation, this);
			getCredits.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f));
			// Taps on "Get More" arrive in onSFClick through this activity's click handling.
			getCredits.setOnClickListener(this);
		}
	}

	private void matchScrolls(final ViewPager pager_1, final ViewPager pager_2, final double RATIO) {
		pager_1.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
				// scrollTo on pager_2 fires pager_2's own listener, which would otherwise drive
				// pager_1 back. The flag makes that nested call do nothing.
				if (!forcedScrolling) {
					forcedScrolling = true;
					// The page at position gets the offset and the next page gets its complement;
					// for example an offset of 0.25 sends 0.25 to the current fragment and 0.75 to
					// the next one.
					handleScroll(pager_1, position, positionOffset);
					handleScroll(pager_1, position + 1, 1.0f - positionOffset);
					handleScroll(pager_2, position, positionOffset);
					handleScroll(pager_2, position + 1, 1.0f - positionOffset);
					// Jumps pager_2 to the same page without animation, then sets its exact pixel
					// scroll scaled by RATIO.
					pager_2.setCurrentItem(position, false);
					pager_2.scrollTo((int) (pager_1.getScrollX() * RATIO), 0);
					forcedScrolling = false;
				}
			}
			
			private void handleScroll(final ViewPager pager, int position, float positionOffset) {
				// Fragments come from the adapter's registered set. A page with no fragment yet
				// gives null and is skipped.
				StandardFragment thisFragment = (StandardFragment) ((InfinitePagerAdapter)pager.getAdapter()).getRegisteredFragment(position);
				
				if (thisFragment != null) {
					thisFragment.handleScroll(positionOffset);
				}
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
	}

	@Override
	protected void setVariables(Bundle extras) {}

	@Override
	protected void setTitle() {
		topLayout.setTitle("GamesScreen", brand);
	}

	@Override
	protected String getScreenName() {
		return "Games";
	}
	
	public static void startGame(GameEntry entry, StandardActivity activity) {
		Intents intents = new Intents(activity);
		
		// An entry with an unknown platform or in-app game type launches nothing.
		if (entry.getPlatform() == IN_APP_GAME) {
			if (entry.getInAppGameType() == SPIN_AND_WIN) {
				intents.startSpinAndWinGame();
			} else if (entry.getInAppGameType() == BUBBLE_POP) {
				intents.startBubblePopGame();
			}
		} else if (entry.getPlatform() == WEBVIEW_GAME) {
			WebViewDescription desc = entry.getWebGameWebView();
			GamesWebviewRequest webviewRequest = new GamesWebviewRequest(activity);
			// Navigation stacks only when the URL opens inside the app and the description asks
			// for stacking; opening externally is passed separately.
			CancellingWebviewActivity.showCancellingWebView(desc.getUrl(), CancellingWebviewActivity.NO_SUCCESS_STRING, CancellingWebviewActivity.NO_ERROR_STRING, webviewRequest, desc.getTitle(), !desc.isOpenUrlExternally() && desc.isNavigationShouldStack(), desc.isOpenUrlExternally(), true, desc.isShowTitleBar(), activity, activity);
			entry.getWebGameWebView(); 
		}
	}

	@Override
	protected boolean onSFClick(View view) {
		boolean handled;
		
		// "Get More" opens code entry; every other view goes to the superclass handler.
		if (view == getCredits) {
			Intents intents = new Intents(this);
			intents.startCodeEntry();
			handled = true;
		} else {
			handled = super.onSFClick(view);
		}
		
		return handled;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		
	}
}
