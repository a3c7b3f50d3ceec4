/*
 * Shows a screen of slides in a list view topped by a header, built from a SlidesPayload handed in
 * before view creation or from slide query responses. onCreateView runs a fixed chain of steps:
 * create the layout, apply styles and background, add and configure the list, then build the
 * adapter from slidesList. Query results arrive through querySuccess and queryError. Full results
 * replace slidesList through addSlides, while results for chosen schedule IDs are merged in place
 * by updateSlides and may refresh only the affected views. Bus events and the refresh menu item
 * start these queries, and the dirty flag triggers a full refresh of the screen.
 */
package com.solbetor.finder.fragments;

import BradeVik.StyledFrameLayout;
import BradeVik.ViewStyler;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.solbetor.finder.R;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.controllers.ToastFactory;
import com.solbetor.finder.controllers.startup.ConfigurationsController;
import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.requests.SlidesGetByScheduleIdRequest;
import com.solbetor.finder.entities.queries.requests.SlidesScreenRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.payloads.SlidesPayload;
import com.solbetor.finder.entities.queries.responses.wrappers.SlidesResponse;
import com.solbetor.finder.entities.queries.responses.wrappers.SlidesScreenResponse;
import com.solbetor.finder.entities.slides.Slide;
import com.solbetor.finder.entities.slides.SlideScreenProperties;
import com.solbetor.finder.entities.slides.Slides;
import com.solbetor.finder.entities.styledviewdata.MobileAppConfiguration;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.objects.models.events.InitSlidesEvent;
import com.solbetor.finder.objects.models.events.RefreshAllSlidesEvent;
import com.solbetor.finder.objects.models.events.RefreshListOfSlidesEvent;
import com.solbetor.finder.objects.models.events.RefreshSlideEvent;
import com.solbetor.finder.objects.models.events.SlidesDirtyDataEvent;
import com.solbetor.finder.queries.BaseQuery;
import com.solbetor.finder.queries.SlidesByIdListQuery;
import com.solbetor.finder.queries.SlidesScreenQuery;
import com.solbetor.finder.ui.lists.adapters.SlidesListAdapter;
import com.solbetor.finder.ui.parallax.transform.Transformer;
import com.solbetor.finder.ui.slides.SlideView;
import com.solbetor.finder.ui.slides.SlidesLinearLayout;
import com.solbetor.finder.ui.slides.SlidesListView;
import com.solbetor.finder.utils.ActivityTracker;
import com.solbetor.finder.utils.ListUtils;
import com.solbetor.finder.utils.LogUtils;
import com.solbetor.finder.utils.MixedListAdapter;
import com.solbetor.finder.utils.persistance.DbWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the query callback for every query it starts, and as the list's
 * RecyclerListener in setListView.
 */
public class SlideFragment extends HomeFragment implements QueryCallback, AbsListView.RecyclerListener {

    protected GBApplication application;
    protected ConfigurationsController configurationsController;
    protected ActivityTracker activityTracker;
    /**
     * Current slides in display order. addSlidesData replaces it, getSlideSchedulesToUpdateList
     * and trimSlideListToScheduleIds edit it in place, and it is never null once setVariables has
     * run.
     */
    protected List<Slide> slidesList;
    protected SlidesListAdapter listAdapter;
    protected SlidesListView listView;
    protected SlidesLinearLayout headerView;
    protected int headerViewHeight;
    protected StyledFrameLayout fragmentLayout;
    /**
     * Must be set through setSlidesPayload before onCreateView, or the screen starts empty with no
     * background.
     */
    protected SlidesPayload slidesPayload;
    protected boolean isSlidesDataDirty = false;

    /**
     * Names for the boolean arguments below, so call sites read as words instead of bare true or
     * false.
     */
    public static final Transformer NO_TRANSFORMER = null;
    public static final boolean REGENERATE_AFFECTED_VIEWS_ONLY = false;
    /**
     * Passed to updateSlidesViews: true rebuilds the whole adapter, false updates only the listed
     * schedule IDs.
     */
    public static final boolean REGENERATE_ALL_SLIDE_VIEWS = true;
    /**
     * Second argument of updateSlides: true merges incoming slides and keeps the rest, false also
     * drops slides missing from the incoming data.
     */
    public static final boolean IS_FRESH_SLIDES = false;
    public static final boolean IS_UPDATED_SLIDES = true;

    /**
     * A value of -1 means unset: startRefreshingAllSlides does nothing while it is negative, and
     * querySuccess ignores screen responses for any other screen ID.
     */
    private int screenId = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SCREEN_ORIENTATION_NOSENSOR makes the activity ignore the physical orientation sensor
        // while this fragment exists.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: setVariables creates configurationsController before createBackground
        // stores styles, fragmentLayout must exist before the background and list are added, and
        // the header goes in before loadSlidesViews sets the adapter, as older ListView versions
        // require.
        onPreCreateView();
        setVariables();
        createFragmentLayout();
        createBackground();
        addListView();
        setListView();
        loadSlidesViews();
        onPostCreateView();
        return fragmentLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws existing slide views on return, then fires stale-data events queued while away,
        // which come back as the onEvent calls below.
        if(listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
        application.getStaleDataController().firePendingEvents();
    }

    protected void setVariables() {
        application = GBApplication.getInstance();
        activityTracker = ActivityTracker.getInstance();
        configurationsController = new ConfigurationsController();

        setSlidesListArray();
    }

    /**
     * With a payload whose slides are set, the payload's slide list becomes the working list.
     * Otherwise an empty list keeps later size checks and index lookups off null.
     */
    protected void setSlidesListArray() {
        if(slidesPayload != null && slidesPayload.getSlides() != null) {
            this.slidesList = slidesPayload.getSlides().getSlideData();
        } else {
            this.slidesList = new ArrayList<>();
        }
    }

    protected void createFragmentLayout() {
        fragmentLayout = new StyledFrameLayout(getActivity());
        fragmentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
    }

    protected void createBackground() {
        // Styles are stored before the background is applied, the same order addSlides uses.
        if(slidesPayload != null) {
            updateSlidesStyles(slidesPayload.getSlides().getSlideStyles());
            updateSlideBackground(slidesPayload.getSlides().getSlideScreenProperties());
        }
    }

    protected void addListView() {
        listView = new SlidesListView(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        fragmentLayout.addView(listView, lp);
    }

    private void createListAdapter() {
        // The adapter is built over the current slidesList, so it exists only after a non-empty
        // load.
        listAdapter = new SlidesListAdapter(slidesList, getStandardActivity());
        listAdapter.setParentLayout(listView);
    }

    protected void setListView() {
        listView.addHeaderView(createHeader());

        listView.setClickable(false);
        listView.setFocusable(false);
        listView.setFocusableInTouchMode(false);
        listView.setLongClickable(false);
        listView.setSelector(android.R.color.transparent);
        // Cache color hint 0 and the disabled caches let the styled background show through while
        // scrolling.
        listView.setCacheColorHint(0);
        listView.setScrollingCacheEnabled(false);
        listView.setAnimationCacheEnabled(false);
        listView.setDrawingCacheEnabled(false);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setFastScrollEnabled(false);
        listView.setSmoothScrollbarEnabled(false);
        listView.setVerticalScrollBarEnabled(false);
        listView.setHorizontalScrollBarEnabled(false);
        // A factor above 1 makes flings travel faster than the platform default.
        listView.setVelocityScale(1.65f);
        listView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);

        listView.setRecyclerListener(this);
    }

    protected View createHeader() {
        headerView = new SlidesLinearLayout(getActivity());
        return headerView;
    }

    protected void loadSlidesViews() {
        // Work is posted to the UI thread because this also runs from query callbacks. An empty
        // list or a detached fragment empties any existing adapter and logs an error, leaving the
        // list blank.
        if(!ListUtils.isNullOrEmpty(slidesList) && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    createListAdapter();
                    listView.setAdapter(listAdapter);
                    // Each load builds a new adapter, so earlier view state is discarded.
                    listAdapter.passivelyPreloadViews(MixedListAdapter.PreloadViews.NEW);
                }
            });
        } else {
            clearList();
            LogUtils.e(this.getClass().getName(), "Couldn't load slides");
        }
    }

    /**
     * Does nothing before the first adapter exists or while detached.
     */
    private void clearList() {
        if(listAdapter != null && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listAdapter.clear();
                }
            });
        }
    }

    public void setHeaderViewHeight(int headerViewHeight) {
        this.headerViewHeight = headerViewHeight;
    }

    /**
     * Cache versions and styles are stored before the data is loaded, so slide views are built
     * after their styles are in the database.
     */
    protected void addSlides(final Slides slides) {
        updateSlideCacheVersions(slides);
        updateSlidesStyles(slides.getSlideStyles());
        updateSlideBackground(slides.getSlideScreenProperties());
        addSlidesData(slides);
    }

    protected void addSlidesData(final Slides slides) {
        // Replaces the list outright: slides from earlier loads are dropped, not merged.
        slidesList = slides.getSlideData();
        loadSlidesViews();
    }

    protected void updateSlideBackground(SlideScreenProperties slideScreenProperties) {
        // The background style key is set as the layout's ID, which ViewStyler.styleView uses to
        // style it. Padding is then reset to zero.
        fragmentLayout.setID(slideScreenProperties.getBackgroundStyleKey());
        ViewStyler.styleView(fragmentLayout);
        fragmentLayout.setPaddingFromStyle(0, 0, 0, 0);
    }

    private void updateSlideCacheVersions(Slides slides) {
        if(slides.getSlideStyles() != null && slides.getSlideStyles().size() > 0) {
            // Only the first style's version is stored for all slide templates.
            int version = slides.getSlideStyles().get(0).getVersion();
            getStandardActivity().getPrefs().setSlideStyleCacheVersions(slides.getSlideTemplateIds(), version);
        }
    }

    /**
     * A null Slides is ignored. Unlike addSlides, the background is applied first, then cache
     * versions, styles and data.
     */
    protected void updateSlides(Slides slides, boolean isUpdatedSlides) {
        if(slides != null) {
            updateSlideBackground(slides.getSlideScreenProperties());
            updateSlideCacheVersions(slides);
            updateSlidesStyles(slides.getSlideStyles());
            updateSlidesData(slides.getSlideData(), isUpdatedSlides);
        }
    }

    /**
     * Settings data and its version are written in two separate bulk insertions, each opened and
     * closed around its own store call.
     */
    private void updateSlidesStyles(List<MobileAppConfiguration> slideStyles) {
        DbWrapper wrapper = getStandardActivity().getGBApplication().getDbWrapper();
        storeConfigurationsData(wrapper, slideStyles);
        storeConfigurationsVersion(wrapper, slideStyles);
    }

    /**
     * Receives updateSlides' flag: true keeps unlisted slides and refreshes only the changed
     * views, false trims and rebuilds. Empty data does nothing, so an empty reply never wipes the
     * list.
     */
    private void updateSlidesData(List<Slide> slideData, boolean isSingleSlide) {
        if(slideData.size() > 0) {
            if(isSingleSlide) {
                updateExitingSlides(slideData);
            } else {
                updateFreshSlides(slideData);
            }
        }
    }

    private void updateExitingSlides(List<Slide> slideData) {
        final ArrayList<Integer> updatedScheduleIdList = getSlideSchedulesToUpdateList(slideData);
        updateSlidesViews(updatedScheduleIdList, REGENERATE_AFFECTED_VIEWS_ONLY);
    }

    private void updateFreshSlides(List<Slide> slideData) {
        final ArrayList<Integer> updatedScheduleIdList = getSlideSchedulesToUpdateList(slideData);
        trimSlideListToScheduleIds(updatedScheduleIdList);
        updateSlidesViews(updatedScheduleIdList, REGENERATE_ALL_SLIDE_VIEWS);
    }

    /**
     * Compares the schedule IDs sent in the request with those returned. When the lists differ,
     * the adapter drops the IDs reported by ListUtils.difference and redraws.
     */
    private void hideEmptySlides(ArrayList<Integer> receivedScheduleIds, SlidesGetByScheduleIdRequest request) {
        // A raw cast: the request's ID list must really be an ArrayList at runtime.
        final ArrayList<Integer> sentScheduleIds = (ArrayList) request.getSlideScheduleIds();
        if(ListUtils.equals(sentScheduleIds, receivedScheduleIds) == false) {
            final ArrayList<Integer> differentScheduleIds = ListUtils.difference(sentScheduleIds, receivedScheduleIds);
            final android.app.Activity activity = getActivity();
            // The fragment may already be detached when a late response arrives, so nothing is
            // removed.
            if(activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(listAdapter != null) {
                        listAdapter.removeSlidesWithScheduleIds(differentScheduleIds);
                        listAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Example: current [A(5), B(8)] and incoming [C(3), B'(8)]. At i=0, C is not found and is
     * inserted at 0, giving [C, A, B]. At i=1, 8 is found at index 2 and replaced, giving [C, A,
     * B']. The result is [3, 8]. Null slides are skipped.
     */
    private ArrayList<Integer> getSlideSchedulesToUpdateList(List<Slide> slideData) {
        ArrayList<Integer> updatedScheduleIdList = new ArrayList<Integer>();
        for(int i = 0; i < slideData.size(); i++) {
            Slide slide = slideData.get(i);
            if(slide != null) {
                // The index is looked up here, and the check on the next line repeats the same
                // lookup. A slide already shown is replaced where it stands. A new slide is
                // inserted at its position in the incoming data, so new slides keep the server's
                // order relative to the start of the list. If i is greater than the current list
                // size, the slide is appended at the end.
                int slideIndexInCurrentList = getSlideIndex(slide.getSlideScheduleId());
                if(getSlideIndex(slide.getSlideScheduleId()) > -1) {
                    slidesList.set(slideIndexInCurrentList, slide);
                } else {
                    slidesList.add(Math.min(i, slidesList.size()), slide);
                }
                updatedScheduleIdList.add(slide.getSlideScheduleId());
            }
        }
        return updatedScheduleIdList;
    }

    /**
     * Linear search that returns the first index with this schedule ID, or -1 if none.
     */
    private int getSlideIndex(int slideScheduleId) {
        int i;
        for(i = 0; i < slidesList.size(); i++) {
            if(slidesList.get(i).getSlideScheduleId() == slideScheduleId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * After a removal, i steps back so the element that shifted into i is still checked. Example:
     * [3, 5, 8] kept to [3, 8]: at i=1, 5 is removed, i returns to 1, and 8 is checked.
     */
    private void trimSlideListToScheduleIds(ArrayList<Integer> scheduleIdList) {
        if(ListUtils.isNullOrEmpty(slidesList) == false) {
            for(int i = 0; i < slidesList.size() && slidesList.size() > 0; i++) {
                if(!scheduleIdList.contains(slidesList.get(i).getSlideScheduleId())) {
                    slidesList.remove(i);
                    i--;
                }
            }
        }
    }

    private void storeConfigurationsVersion(DbWrapper wrapper, List<MobileAppConfiguration> mobileAppConfiguration) {
        wrapper.startVersionsDbInsertions();
        // The version is stored under the key "SlideStyles".
        configurationsController.storeVersion(mobileAppConfiguration, "SlideStyles");
        wrapper.finishBulkDbInsertions();
    }

    private void storeConfigurationsData(DbWrapper wrapper, List<MobileAppConfiguration> mobileAppConfiguration) {
        wrapper.startSettingsDbInsertions();
        configurationsController.storeConfigurationData(mobileAppConfiguration);
        wrapper.finishBulkDbInsertions();
    }

    /**
     * Posted to the UI thread and skipped while detached. With false, the adapter gets the whole
     * list along with the IDs to redraw.
     */
    private void updateSlidesViews(final ArrayList<Integer> updatedScheduleIdList, final boolean regenerateAllSlideViews) {
        if(getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(regenerateAllSlideViews) {
                        loadSlidesViews();
                    } else {
                        // listAdapter is created only by loadSlidesViews with a non-empty list,
                        // so the views are loaded when it does not exist yet.
                        if(listAdapter == null) {
                            loadSlidesViews();
                        } else {
                            listAdapter.updateObjectList(slidesList, updatedScheduleIdList);
                        }
                    }
                }
            });
        }
    }

    /**
     * Wraps one schedule ID in a list, so single and batch refreshes share one query path.
     */
    protected void startRefreshingSlide(int scheduleId) {
        ArrayList<Integer> scheduleIdList = new ArrayList<Integer>();
        scheduleIdList.add(scheduleId);
        startRefreshingSlideList(scheduleIdList);
    }

    /**
     * A null or empty list starts no query. Results come back to querySuccess or queryError, since
     * this fragment is the callback.
     */
    protected void startRefreshingSlideList(List<Integer> scheduleIdList) {
        if(ListUtils.isNullOrEmpty(scheduleIdList) == false) {
            SlidesByIdListQuery slidesIdListQuery = new SlidesByIdListQuery(getActivity(), this);
            slidesIdListQuery.setSlideScheduleIds(scheduleIdList);
            slidesIdListQuery.start();
        }
    }

    private void scrollToSlide(int scheduleId) {
        int position = getSlideIndex(scheduleId);
        if(position > -1) {
            listView.smoothScrollToPosition(position);
        }
    }

    /**
     * Hooks for subclasses, called first and last in onCreateView. Both are empty here.
     */
    protected void onPreCreateView() {}

    protected void onPostCreateView() {}

    @Override
    public String getScreenName() {
        return "Slide Screen";
    }

    @Override
    public boolean onSFClick(View view) {return false;}

    @Override
    public void querySuccess(int callbackCode, BaseResponse<? extends BasePayload> response) {
        if(response != null) {
            // Code 1120 with a SlidesResponse replaces the whole list and dismisses the loading
            // dialog.
            if(callbackCode == 1120 && response instanceof SlidesResponse) {
                addSlides(((SlidesResponse) response).getPayload().getSlides());
                hideLoadingDialog();
            } else if(callbackCode == SlidesScreenQuery.CALLBACK_CODE && response instanceof SlidesScreenResponse) {
                // Screen responses apply only when the request's screen ID matches this fragment's
                // screenId, so an answer meant for another screen is dropped and the dialog stays
                // up.
                if(response.getRequest() instanceof SlidesScreenRequest && ((SlidesScreenRequest) response.getRequest()).getScreenId() == screenId) {
                    addSlides(((SlidesScreenResponse) response).getPayload().getSlides());
                    hideLoadingDialog();
                }
            }  else if(callbackCode == 1450 && response instanceof SlidesResponse) {
                // Code 1450 casts the request to SlidesGetByScheduleIdRequest. It merges the
                // returned slides and hides the requested ones that did not come back.
                SlidesGetByScheduleIdRequest request = (SlidesGetByScheduleIdRequest)response.getRequest();
                Slides slides = ((SlidesResponse) response).getPayload().getSlides();
                updateSlides(slides, IS_UPDATED_SLIDES);
                hideEmptySlides(slides.getScheduleIdsList(), request);
            }
        }
    }

    @Override
    public void queryError(int callbackCode, BaseResponse<? extends BasePayload> response) {
        // A failed full load shows the "internet_error" message with the default brand. The dialog
        // shown by startRefreshingAllSlides is not dismissed here.
        if((callbackCode == 1120 || callbackCode == SlidesScreenQuery.CALLBACK_CODE) && response instanceof SlidesResponse) {
            ToastFactory.showMessage(getActivity(), "internet_error", GBApplication.getInstance().getAppSettings().getDefaultBrand());
        }  else if(callbackCode == 1450 && response instanceof SlidesResponse) {
            // On failure, the received list is empty, so the comparison treats none of the
            // requested slides as returned.
            SlidesGetByScheduleIdRequest request = (SlidesGetByScheduleIdRequest)response.getRequest();
            hideEmptySlides(new ArrayList<Integer>(), request);
        }
    }

    @Override
    public void queryInvalidRequestSigningHash(int callbackCode, BaseResponse<? extends BasePayload> response, BaseQuery<? extends BasePayload, ? extends BaseRequest> query) {
        // The signing-hash case is passed to the hosting activity with its original arguments.
        getStandardActivity().queryInvalidRequestSigningHash(callbackCode, response, query);
    }

    public void onEvent(InitSlidesEvent event) {
        // Marks the data dirty. In the foreground this starts a full screen refresh at once.
        setSlidesDataDirty(true);
    }

    public void onEvent(RefreshAllSlidesEvent event) {
        setSlidesDataDirty(true);
    }

    public void onEvent(RefreshListOfSlidesEvent event) {
        // Refreshes only the slides that depend on the listed IDs.
        startRefreshingDirtySlides(event.getSlideScheduleDependencies());
    }

    public void onEvent(SlidesDirtyDataEvent event) {
        // Only in the foreground: pending stale events fire after 200 ms. In the background they
        // wait until onResume fires them.
        if(getStandardActivity().isInForeground) {
            getStandardActivity().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    application.getStaleDataController().firePendingEvents();
                }
            }, 200);
        }
    }

    public void onEvent(RefreshSlideEvent event) {
        // Reacts only when the event's context is this fragment's activity. The scroll is posted
        // 150 ms later and uses the slide's index in the list at that moment, since the refresh
        // query runs separately.
        if(event.getContext() == getActivity()) {
            startRefreshingSlide(event.getScheduleId());
            if(event.shouldScrollToSlide()) {
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollToSlide(event.getScheduleId());
                    }
                }, 150);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The refresh menu item reloads the whole screen. Other items go to the superclass.
            case R.id.menu_refresh: {
                startRefreshingAllSlides();
                result = true;
            }
            break;
            default: {
                result = super.onOptionsItemSelected(item);
            }
        }
        return result;
    }

    protected void startRefreshingAllSlides() {
        // Shows the dialog, starts the screen query, and empties the adapter so old slides
        // disappear until the response. querySuccess hides the dialog once a matching response
        // arrives.
        if(screenId >= 0) {
            showLoadingDialog();
            SlidesScreenQuery slidesScreenQuery = new SlidesScreenQuery(getActivity(), this, screenId);
            slidesScreenQuery.start();
            if(listAdapter != null) {
                listAdapter.clear();
            }
        }
    }

    protected void startRefreshingDirtySlides(List<Integer> dirtyDependencyList) {
        // With no slides shown, no slide can depend on the dirty IDs, so nothing is queried.
        if(!ListUtils.isNullOrEmpty(slidesList)) {
            List<Integer> dirtySlideScheduleIdList = getDirtySlideScheduleIdList(dirtyDependencyList);
            if(dirtySlideScheduleIdList.size() > 0) {
                setSlidesWithScheduleIdsToRefreshing(dirtySlideScheduleIdList);
                startRefreshingSlideList(dirtySlideScheduleIdList);
            }
        }
    }

    /**
     * Swaps matching slide views for a progress bar, then redraws on the UI thread only if at
     * least one view changed.
     */
    private void setSlidesWithScheduleIdsToRefreshing(List<Integer> slideScheduleIdList) {
        boolean wereAnySlidesChanged = false;
        for(View view : listAdapter.getViewList()) {
            if(view instanceof SlideView) {
                SlideView slideView = (SlideView)view;
                // The schedule ID is stored as a view tag, read back through toString and parsed
                // as an int.
                int scheduleId = Integer.parseInt(slideView.getTag(R.id.slide_schedule_id).toString());
                if(slideScheduleIdList.contains(scheduleId)) {
                    slideView.replaceContentWithProgressBar();
                    wereAnySlidesChanged = true;
                }
            }
        }
        if(wereAnySlidesChanged) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Example: slide 5 depends on [10, 11] and slide 8 on [12]. With dirty IDs [11], the result is
     * [5]. The break stops at a slide's first match, and addWithoutDuplication keeps each ID once.
     */
    private List<Integer> getDirtySlideScheduleIdList(List<Integer> dirtyDependencyList) {
        ArrayList<Integer> scheduleIdList;
        if(ListUtils.isNullOrEmpty(slidesList)) {
            scheduleIdList = new ArrayList<>();
        } else {
            scheduleIdList = new ArrayList<>();
            for(Slide slide : slidesList) {
                ArrayList<Integer> slideDependencyList = (ArrayList<Integer>)slide.getDependencies();
                for(Integer slideDependency : slideDependencyList) {
                    if(dirtyDependencyList.contains(slideDependency)) {
                        ListUtils.addWithoutDuplication(scheduleIdList, slide.getSlideScheduleId());
                        break;
                    }
                }
            }
        }
        return scheduleIdList;
    }

    protected void showLoadingDialog() {
        // Shows "Refreshing..." through the activity. hideLoadingDialog dismisses it.
        getStandardActivity().loadDialog("Refreshing...");
    }

    protected void hideLoadingDialog() {
        getStandardActivity().dismissProgressDialog();
    }

    @Override
    public void onMovedToScrapHeap(View view) {

    }

    @Override
    public void createLargeBitmaps() {

    }

    @Override
    public void setLargeBitmaps() {

    }

    @Override
    public void recycleLargeBitmaps(boolean shouldCreateBitmaps) {

    }

    @Override
    public void clearLargeViewDrawables(boolean relaxed) {

    }

    public void setSlidesPayload(SlidesPayload slidesPayload) {
        this.slidesPayload = slidesPayload;
    }

    public void setScreenId(int screenId) {
        this.screenId = screenId;
    }

    public boolean isSlidesDataDirty() {
        return isSlidesDataDirty;
    }

    /**
     * Setting true in the foreground starts a full refresh at once, which itself needs a
     * non-negative screenId. Setting false only clears the flag.
     */
    public void setSlidesDataDirty(boolean isSlidesDataDirty) {
        this.isSlidesDataDirty = isSlidesDataDirty;
        if(isSlidesDataDirty && getStandardActivity().isInForeground) {
            startRefreshingAllSlides();
        }
    }

}
