/*
 * Shows the deals list for one station, or for no station, using a PromotionsListQuery whose
 * success callback fills the list or a "no promotions" message. Each fill starts a two-minute
 * timer on a single-thread executor. When it fires, the screen reloads at once if it is in the
 * foreground; otherwise it sets isDataDirty so that onResume reloads. RefreshDealsEvent and
 * InitAppEvent also set isDataDirty. A missing connection, a query error or a null payload closes
 * the screen, and finish and onDestroy cancel the running query.
 */
package com.solbetor.finder.screens.deals;

import BradeVik.StyledListView;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solbetor.finder.GcmNotificationIntentService;
import com.solbetor.finder.Intents;
import com.solbetor.finder.R;
import com.solbetor.finder.controllers.ToastFactory;
import com.solbetor.finder.entities.promotions.Deal;
import com.solbetor.finder.entities.queries.requests.PromotionsListRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.payloads.PromotionsListPayload;
import com.solbetor.finder.entities.queries.responses.wrappers.PromotionsListResponse;
import com.solbetor.finder.objects.models.events.InitAppEvent;
import com.solbetor.finder.objects.models.events.RefreshDealsEvent;
import com.solbetor.finder.objects.models.events.memory.RestoreMemoryEvent;
import com.solbetor.finder.queries.PromotionsListQuery;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.ui.lists.adapters.DealsListAdapter;
import com.solbetor.finder.utils.ConnectionUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class DealsListScreen extends StandardActivity implements AdapterView.OnItemClickListener
{
	public static final boolean PROMOTIONS_SCREEN = false;
	public static final boolean DEALS_SCREEN = true;

	public static final boolean IS_FIRST_SCREEN = true;
	public static final boolean IS_NOT_FIRST_SCREEN = false;

	public static final String PROMOTIONS_LIST_KEY = "promotions_list";

	public static final int NO_INITIAL_STATION = 0;
	public static final int NO_INITIAL_PROMOTION = -1;

	/**
	 * -1 means no station. The request includes the id only when it is above 0, but
	 * restartActivity and getAppSectionId treat any value above -1, including 0, as a station.
	 */
	private int stationID = -1;
	/**
	 * Set by the timer while the screen is in the background, and by the two event handlers. It is
	 * cleared only when startLoadingPromotions passes its connection check, and onResume reloads
	 * while it is true.
	 */
	private boolean isDataDirty = false;
	private PromotionsListQuery query;
	private DealsListAdapter listAdapter;
	private PromotionsListPayload promotionsListPayload;
	private StyledListView listView;
	private StandardTextView noPromotionsText;

	/**
	 * Holds the pending refresh from the last list fill, so a reload or onDestroy can cancel it
	 * before it fires.
	 */
	private ScheduledFuture<?> dirtyDataFuture;
	private ScheduledExecutorService executorService;

	@Override
	protected int getMenuId()
	{
		return R.menu.deals_menu;
	}

	@Override
	protected String getScreenName()
	{
		return "Deals List";
	}

	@Override
	public void onResume()
	{
		super.onResume();

		if (isDataDirty)
		{
			startLoadingPromotions();
		}
	}

	@Override
	public void onDestroy()
	{
		// The timer is cancelled and the query is stopped before the executor shuts down, so no
		// refresh or query callback runs against a destroyed screen.
		resetDirtyDataTimer();

		if (query != null)
		{
			query.cancel();
		}

		if (executorService != null)
		{
			executorService.shutdownNow();
		}

		super.onDestroy();
	}

	@Override
	protected void createScreenSpecific(Bundle inState)
	{
		createInitialScreenLayout();

		// Fills from the payload restored into promotionsListPayload by setVariablesFromExtras,
		// then still reloads from the network.
		if (promotionsListPayload != null)
		{
			populateScreenFromExtras();
		}

		startLoadingPromotions();
	}

	@Override
	protected void setVariables(Bundle inState)
	{
		// The executor must exist before populateList calls startDirtyDataTimer, which schedules
		// on it without a null check.
		executorService = Executors.newSingleThreadScheduledExecutor();
		setVariablesFromExtras(inState);
	}

	private void setVariablesFromExtras(Bundle state)
	{
		if (state != null)
		{
			if (state.containsKey("station"))
			{
				this.stationID = state.getInt("station");
			}
			if (state.containsKey(PROMOTIONS_LIST_KEY))
			{
				this.promotionsListPayload = (PromotionsListPayload) state.getSerializable(PROMOTIONS_LIST_KEY);
			}
		}
	}

	@Override
	protected void setTitle()
	{

	}

	private void populateScreenFromExtras()
	{
		populateList();
	}
	
	private void createInitialScreenLayout() {
		GcmNotificationIntentService.cancelNotification(this);
		
		setTopLayout();		
	}

	private void setTopLayout() {
		// Without a top layout the screen cannot be built, so it relaunches itself for the same
		// station and finishes this instance.
		if (topLayout == null) {
			restartActivity();
		} else {
			topLayout.setTitle("PromotionScreen", brand);
			
			topLayout.setWillNotDraw(false);
			topLayout.setBackgroundColor(Color.WHITE);
		}
	}

	private void populateList() {
		if (topLayout == null) {
			restartActivity();
		} else {
			if (promotionsListPayload != null) {
				// The list and the message view are added straight to topLayout in place of
				// scrolly.
				topLayout.removeView(scrolly);
  
				// The empty state is chosen only when the payload has neither coupons nor deals.
				// Either kind alone shows the list.
				if (!promotionsListPayload.hasCoupons() && !promotionsListPayload.hasDeals()) {
					if (listView != null) {
						listView.setVisibility(View.GONE);
					}
					this.addNoPromotionsText();
				} else {
					if (noPromotionsText != null) {
						noPromotionsText.setVisibility(View.GONE);
					}
					this.addListView();
					listView.setVisibility(View.VISIBLE);
					this.setListAdapter();
				}

				// Every successful fill, empty or not, replaces any pending refresh with a new
				// two-minute one.
				startDirtyDataTimer();
			}
		}
	}

	private void addListView()
	{
		// The list view is created and added once, then reused and only shown or hidden on later
		// fills.
		if (listView == null)
		{
			listView = new StyledListView("List", this);

			listView.setCacheColorHint(Color.WHITE);
			listView.setFadingEdgeLength(10);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1);
			topLayout.addView(listView, params);
		}
	}

	private void setListAdapter()
	{
		// An existing adapter gets the new payload, so the click listener is attached only once.
		if (listAdapter != null)
		{
			listAdapter.setPromotionsListPayload(promotionsListPayload);
		}
		else
		{
			listAdapter = new DealsListAdapter(promotionsListPayload, brand, metrics.density, this);
			listView.setAdapter(listAdapter);
			listView.setOnItemClickListener(this);
		}
	}

	private void addNoPromotionsText()
	{
		if (noPromotionsText != null)
		{
			noPromotionsText.setVisibility(View.VISIBLE);
			return;
		}

		StandardTextView summary = new StandardTextView("promotionScreenNoPromotionAvailable", brand, thisActivity);
		// Enlarges the default text by half, e.g. 20px becomes 30px, with 10dp side padding (20px
		// at density 2).
		summary.setTextSize(TypedValue.COMPLEX_UNIT_PX, summary.getTextSize() * 1.5f);
		summary.setPadding((int) (10 * metrics.density), 0, (int) (10 * metrics.density), 0);
		summary.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

		LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1);

		topLayout.addView(summary, layoutParams);
		noPromotionsText = summary;
	}

	@Override
	public void querySuccess(int callbackCode, BaseResponse<? extends BasePayload> response)
	{
		super.querySuccess(callbackCode, response);

		if (callbackCode == PromotionsListQuery.CALLBACK_CODE)
		{
			PromotionsListResponse promotionsListResponse = ((PromotionsListResponse) response);
			processPromotionsListPayload(promotionsListResponse);

		}
	}

	@Override
	public void queryError(int callbackCode, BaseResponse<? extends BasePayload> response)
	{
		super.queryError(callbackCode, response);

		if (callbackCode == PromotionsListQuery.CALLBACK_CODE)
		{
			ToastFactory.showMessage(thisActivity, response.getMessage(), Toast.LENGTH_LONG);
			// An error from the deals query closes the screen after the message is shown.
			finish();
		}
	}

	private void processPromotionsListPayload(PromotionsListResponse response)
	{
		promotionsListPayload = response.getPayload();

		if (promotionsListPayload == null)
		{
			// A response without a payload closes the screen. updateBadges still runs but does
			// nothing, because it checks for null.
			finish();
		}
		else
		{
			populateList();
		}

		updateBadges();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long rowId)
	{
	    // Each row's tag carries its Deal. A null tag makes clickPromo return without opening
	    // details.
	    clickPromo((Deal) v.getTag());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		boolean result = true;
		
	    if (item.getItemId() == R.id.menu_refresh) {
	        startLoadingPromotions();
	    } else {
	    	result = super.onOptionsItemSelected(item);
	    }
	    
	    return result;
	}


	private void startLoadingPromotions() {
		// Without a connection the screen closes after the toast and no query is started.
		if (!ConnectionUtils.hasNetworkConnection(this)) {
			ToastFactory.showMessage(this, "internet_error", getGBApplication().getAppSettings().getDefaultBrand());
			finish();
			return;
		}
		
		// The dirty flag is cleared and any pending timer is cancelled, so the timer cannot fire
		// in the middle of this load.
		isDataDirty = false;
		resetDirtyDataTimer();

		loadDialog();
		query = new PromotionsListQuery(this, this, getPromotionsListRequest());
		query.start();
		// The adapter is cleared through the handler after the query starts. Until the response
		// arrives, the list shows nothing.
		clearList();
	}

	private void clearList() 
	{
		if (listAdapter != null)
		{
			getHandler().post(new Runnable() 
			{
				@Override
				public void run() {
					listAdapter.clear();
				}					
			});
		}		
	}

	private void startDirtyDataTimer()
	{	
		resetDirtyDataTimer();
		
		Runnable dirtyDataTimer = new Runnable()
		{
			@Override
			public void run()
			{
				// This runs on the executor thread. It reloads only when both this screen and the
				// app tracker report foreground; otherwise it defers the reload to onResume.
				if (isInForeground && activityTracker.isInForeground())
				{
					startLoadingPromotions();
				}
				else
				{
					isDataDirty = true;
				}				
			}
		};
		
		dirtyDataFuture = executorService.schedule(dirtyDataTimer, 2, TimeUnit.MINUTES);
	}
	
	private void resetDirtyDataTimer()
	{
		// cancel(true) also interrupts the refresh if it is already running.
		if (dirtyDataFuture != null && !dirtyDataFuture.isCancelled() && !dirtyDataFuture.isDone())
		{
			dirtyDataFuture.cancel(true);
		}
	}
	
	private void updateBadges()
	{
		if (this.promotionsListPayload != null)
		{
			// The message count is copied to the global variables only when it has a timestamp
			// above zero. Otherwise the stored count is left unchanged.
			if (this.promotionsListPayload.getMessageCount() != null && this.promotionsListPayload.getMessageCount().getTimestampTicks() > 0)
			{
				getGBApplication().getGlobalVars().setMessageCount(this.promotionsListPayload.getMessageCount());
			}
		}
	}

	private PromotionsListRequest getPromotionsListRequest()
	{
		PromotionsListRequest promotionRequest = new PromotionsListRequest();
		List<Integer> stationIds = new ArrayList<Integer>();
		
		// With no station (any id of 0 or below), an empty id list is sent.
		if (stationID > 0) 
		{
			stationIds.add(stationID);
		}
		
		promotionRequest.setStationIds(stationIds);
		promotionRequest.setPromoType(3);

		return promotionRequest;
	}

	private boolean clickPromo(Deal promotion)
	{
		boolean result = false;

		if (promotion != null)
		{
			Intents intents = new Intents(this);
			intents.startPromoDetails(promotion, this, this.brand);
			result = true;
		}

		return result;
	}

	private void restartActivity()
	{
		Intents intents = new Intents(this);

		// Relaunches with the same station when one is set, and otherwise opens the general list.
		if (stationID > -1)
		{
			intents.startDealsListForStation(stationID);
		}
		else
		{
			intents.startDealsList();
		}

		finish();
	}
	
	/**
	 * Under EventBus naming, this handler runs on the posting thread and only marks the data
	 * stale.
	 */
	public void onEvent(RefreshDealsEvent event)
	{
		isDataDirty = true;
	}
	
	/**
	 * Runs on the main thread. It empties the list right away and leaves the reload for onResume.
	 */
	public void onEventMainThread(InitAppEvent event)
	{
		clearList();
		isDataDirty = true;
	}

	@Override
	public void finish()
	{
		// Posts RestoreMemoryEvent and cancels the query on every close path, including the error
		// and no-connection exits.
		EventBus.getDefault().post(new RestoreMemoryEvent());

		if (query != null)
		{
			query.cancel();
		}
		super.finish();
	}
	
	@Override 
	public String getID()
	{
		return "PromotionScreen";
	}

	@Override
	public int getAppSectionId() {
		// A station screen (id 0 or above) reports -2000, and the general list reports 5.
		return (stationID > -1 ? -2000 : 5);
	}

	@Override
	public void currentSectionClicked(int sectionId) {
		// Selecting the current section again forces a reload, with the same connection check as
		// the refresh menu item.
		startLoadingPromotions();
	}
}
