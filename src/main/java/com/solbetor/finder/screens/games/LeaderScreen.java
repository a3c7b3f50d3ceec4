/*
 * Shows a paged leaderboard table for games, with monthly and all-time tabs, an optional game-type
 * dropdown and first/previous/my-rank/next/last controls. setVariables reads the requested game
 * type, then createScreenSpecific checks the connection and login before requesting page 1. Each
 * successful query flows through querySuccess, leaderboardLoaded and continueLoad: the first load
 * builds the fixed parts of the screen once, and every load rebuilds the rows and updates the
 * paging buttons. Tab, game type, page and the scroll-to-self flag live in fields that every
 * request is built from, so they must be updated before a query starts.
 */
package com.solbetor.finder.screens.games;

import BradeVik.StyledButtonView;
import BradeVik.StyledLinearLayout;
import BradeVik.StyledSpinner;
import BradeVik.ViewStyler;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.Toast;

import com.solbetor.finder.R;
import com.solbetor.finder.application.Analytics;
import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.controllers.ToastFactory;
import com.solbetor.finder.entities.games.LeaderBoardItem;
import com.solbetor.finder.entities.promotions.Paging;
import com.solbetor.finder.entities.queries.requests.GamesLeaderBoardRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.payloads.GamesLeaderBoardPayload;
import com.solbetor.finder.queries.GamesLeaderBoardQuery;
import com.solbetor.finder.queries.GamesLeaderboardSelfQuery;
import com.solbetor.finder.ui.StandardLinearLayout;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.ui.lists.adapters.CustomArrayAdapter;
import com.solbetor.finder.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the spinner's item-selected listener, so game-type changes arrive in
 * onItemSelected.
 */
public class LeaderScreen extends GamesBaseScreen implements AdapterView.OnItemSelectedListener {
    /**
     * ARGB colours: titleBack fills header cells and titleColor is used for the title bar, header
     * text and the empty-list label.
     */
    private static final int titleBack = 0xFFBDCAD1;
    private static final int titleColor = 0xFFFFFFFF;
    private static final int ALL_GAMES = 0;
    private static final int OVERALL_GAME_TYPE_ID = 0;
    private static final int TABLE_VALUES_FONT_SIZE = 18;
    private static final int TABLE_HEADER_FONT_SIZE = 18;
    /**
     * Last page the server returned for each tab, so switching tabs reopens where that tab was
     * left; both start at 1.
     */
    private int allPage = 1;
    private int monthlyPage = 1;
    private StandardLinearLayout superLayout;
    private StandardLinearLayout prevButton;
    private StandardLinearLayout nextButton;
    private StandardLinearLayout firstButton;
    private StandardLinearLayout firstDisabledButton;
    private StandardLinearLayout lastButton;
    private StandardLinearLayout prevDisabledButton;
    private StandardLinearLayout nextDisabledButton;
    private StandardLinearLayout lastDisabledButton;
    private StandardLinearLayout selfButton;
    private StyledButtonView monthlyButton;
    private StyledButtonView allTimeButton;
    private StyledSpinner dropdownSpinner;
    /**
     * Paging from the most recent payload; null until the first successful load, and read by the
     * page buttons and updateControlLayout.
     */
    private Paging paging;
    /**
     * After a load, holds the lowest credits value on the current page; stays -1 until a non-empty
     * page arrives.
     */
    private int score = -1;
    private int currentGameType = ALL_GAMES;
    private int spinnerPosition = 0;
    private List<Integer> gameTypesEnabled;
    private List<Integer> spinnerGameTypes;
    private String[] spinnerNames;
    /**
     * False until the first payload with paging builds the static layout; later loads only clear
     * and refill superLayout.
     */
    private boolean pageLoaded = false;
    private boolean isInMonthlyTab = true;
    /**
     * Copied into each request; true only for the "my rank" query, which also triggers the scroll
     * to the current user's row.
     */
    private boolean returnCurrentUserPage;
    private StyledLinearLayout tableHeaderLayout;
    /**
     * The dropdown is only offered when the screen was opened for all games.
     */
    private boolean showSpinner = false;
    private StyledLinearLayout tabsLayout;

    @Override
    protected void setVariables(Bundle bundle) {
        // Bundle.getInt returns 0 for a missing key, so an absent extra also selects ALL_GAMES and
        // enables the spinner.
        currentGameType = getIntent().getExtras().getInt("game_type");
        if (currentGameType == ALL_GAMES) {
            showSpinner = true;
        }
        gameTypesEnabled = getGBApplication().getAppSettings().getGameTypesEnabled();
        sortGameTypesEnabled();
    }

    /**
     * Puts the overall type (id 0) at index 0, matching spinner position 0, the all-games entry.
     */
    private void sortGameTypesEnabled() {
        // A non-empty list is reordered; an empty list cannot contain id 0, so it just gets 0
        // added as its only entry.
        if (gameTypesEnabled.size() > 0) {
            reorderOverallToFirst();
        } else if (!gameTypesEnabled.contains(OVERALL_GAME_TYPE_ID)) {
            addOverallToFirst();
        }
    }

    private void reorderOverallToFirst() {
        // remove(Integer) removes by value, not by index; the add then inserts 0 at index 0, e.g.
        // [3, 0, 5] becomes [0, 3, 5], and [3, 5] becomes [0, 3, 5].
        if (gameTypesEnabled.get(0) != OVERALL_GAME_TYPE_ID) {
            gameTypesEnabled.remove(Integer.valueOf(OVERALL_GAME_TYPE_ID));
            gameTypesEnabled.add(OVERALL_GAME_TYPE_ID, OVERALL_GAME_TYPE_ID);
        }
    }

    private void addOverallToFirst() {
        // OVERALL_GAME_TYPE_ID is used here both as the insert index and as the value.
        gameTypesEnabled.add(OVERALL_GAME_TYPE_ID, OVERALL_GAME_TYPE_ID);
    }

    @Override
    protected void createScreenSpecific(Bundle bundle) {
        // With no connection the screen shows a toast and closes; otherwise it either starts the
        // games login or loads the first page.
        if (!checkConnection()) {
            ToastFactory.showMessage(this, "internet_error", getGBApplication().getAppSettings().getDefaultBrand());
            finish();
        } else {
            if (doesUserNeedToLogin()) {
                startGamesLogin();
            } else {
                // The first query uses page 1 in the monthly tab, since isInMonthlyTab starts
                // true.
                startLeaderQuery(1);
                disableDrawer();
            }
        }
    }

    @Override
    protected void setTitle() {
        topLayout.setTitle("LeaderScreen", brand);
    }

    /**
     * Rows are added to superLayout inside scrolly, while the spinner, tabs and header go into
     * preScrollyLayout.
     */
    private void setSuperLayout() {
        topLayout.setBackgroundColor(titleColor);
        topLayout.setWillNotDraw(false);
        superLayout = UIUtils.addLinearToLayout(false, "stationscreen_super", brand, scrolly, this);
    }

    private void addSpinner() {
        int gamesNum = getGBApplication().getAppSettings().getGameTypesEnabled().size();
        // With fewer than two enabled game types there is nothing to choose between, so no spinner
        // is created.
        if (gamesNum >= 2 && showSpinner) {
            setSpinnerNames(gamesNum);
            createSpinner();
        }
    }

    private void setSpinnerNames(int gamesNum) {
        // Slot 0 holds the all-games label and spinnerGameTypes gets 0 first, so position 0 always
        // means the overall board; later slots are filled in order for each type that has a style
        // entry.
        String[] tempSpinnerNames = new String[gamesNum + 1];
        tempSpinnerNames[ALL_GAMES] = getGBApplication().getAppSettings().getLeaderScreenAllGamesText();
        spinnerGameTypes = new ArrayList<>();
        spinnerGameTypes.add(OVERALL_GAME_TYPE_ID);
        // Game types without a style entry are skipped and counted as excess
        int excess = 0;
        int j = 1;
        for (int i = 0; i < getGBApplication().getAppSettings().getGameTypesEnabled().size(); i++) {
            Integer gameTypeEnabled = getGBApplication().getAppSettings().getGameTypesEnabled().get(i);
            // The bound check and the lookup both index vegasGamesStyleIds with gameTypeEnabled.
            if (gameTypeEnabled < getGBApplication().getAppSettings().vegasGamesStyleIds.length) {
                tempSpinnerNames[j] = UIUtils.getStyleText(getGBApplication().getAppSettings().vegasGamesStyleIds[gameTypeEnabled]);
                spinnerGameTypes.add(gameTypeEnabled);
                j++;
            } else {
                excess++;
            }
        }
        // Skipped types leave trailing nulls, which this copy drops; e.g. 3 enabled types with one
        // out of range give a temp array of 4 with 3 filled, and spinnerNames of length 3.
        spinnerNames = new String[tempSpinnerNames.length - excess];
        for (int i = 0, k = 0; i < tempSpinnerNames.length; i++) {
            if (tempSpinnerNames[i] != null) {
                spinnerNames[k] = tempSpinnerNames[i];
                k++;
            }
        }
    }

    private void createSpinner() {
        dropdownSpinner = new StyledSpinner("theSpinner", this);
        dropdownSpinner.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        CustomArrayAdapter<CharSequence> spinnerArrayAdapter = new CustomArrayAdapter<>(this, android.R.layout.simple_spinner_item, spinnerNames);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        dropdownSpinner.setAdapter(spinnerArrayAdapter);
        dropdownSpinner.setOnItemSelectedListener(this);
        // If the listener fires for this initial position 0, it maps to type 0, which equals
        // ALL_GAMES, so no extra query starts.
        dropdownSpinner.setSelection(spinnerPosition);
        preScrollyLayout.addView(dropdownSpinner);
    }

    private void addTimeTabs() {
        // Called once from the first load; the two buttons share the row equally through weight 1
        // each.
        tabsLayout = UIUtils.addLinearToLayout(true, "tabs", brand, preScrollyLayout, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT, 0), this);
        addMonthlyButton();
        addAllTimeButton();
        updateTabs();
    }

    private void addMonthlyButton() {
        monthlyButton = createTabButton("monthly", isInMonthlyTab);
        Analytics.addAction(monthlyButton, "Open ", "Monthly");
        // The monthly tab gets a wider left margin (8 dp) and narrower right margin (4 dp) than
        // the all-time tab, giving an even 12 dp gap between them.
        tabsLayout.addView(monthlyButton, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT, 1));
        ((TableLayout.LayoutParams) monthlyButton.getLayoutParams()).setMargins((int) (8 * metrics.density), (int) (8 * metrics.density), (int) (4 * metrics.density), (int) (8 * metrics.density));
    }

    private void addAllTimeButton() {
        allTimeButton = createTabButton("alltime", !isInMonthlyTab);
        Analytics.addAction(allTimeButton, "Open ", "All Time");
        tabsLayout.addView(allTimeButton, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT, 1));
        ((TableLayout.LayoutParams) allTimeButton.getLayoutParams()).setMargins((int) (4.0f * metrics.density), (int) (8 * metrics.density), (int) (8 * metrics.density), (int) (8 * metrics.density));
    }

    /**
     * Clicks go to this activity's onSFClick; the look comes from updateTabs, which sets the ID
     * suffix and restyles.
     */
    private StyledButtonView createTabButton(String ID, boolean selected) {
        StyledButtonView tabButton = new StyledButtonView(ID, this);
        tabButton.setOnClickListener(this);
        return tabButton;
    }

    /**
     * Runs on every load as well as at creation, so after a tab switch the styling follows
     * isInMonthlyTab once the new data has arrived.
     */
    private void updateTabs() {
        if (isInMonthlyTab) {
            monthlyButton.setID(".Selected");
            allTimeButton.setID(".NotSelected");
        } else {
            monthlyButton.setID(".NotSelected");
            allTimeButton.setID(".Selected");
        }
        ViewStyler.styleView(monthlyButton);
        ViewStyler.styleView(allTimeButton);
    }

    /**
     * Header weights 1:2:1 match the rank, name and credits cells added by addLeaderRow, so
     * columns line up.
     */
    private void addTableHeaderLayout() {
        tableHeaderLayout = UIUtils.addLinearToLayout(true, "rank", brand, preScrollyLayout, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT, 0), this);
        addRankHeaderTextView();
        addNicknameHeaderTextView();
        addCreditsHeaderTextView();
    }

    private void addRankHeaderTextView() {
        addTableHeaderRow(tableHeaderLayout, "ranktext", 1);
    }

    private void addNicknameHeaderTextView() {
        addTableHeaderRow(tableHeaderLayout, "name", 2);
    }

    private void addCreditsHeaderTextView() {
        addTableHeaderRow(tableHeaderLayout, "credits", 1);
    }

    /**
     * Widths are 0 with a weight, so each cell's share of the row comes only from its weight.
     */
    private void addTableHeaderRow(StyledLinearLayout parent, String ID, int weight) {
        StandardTextView headerTextView = new StandardTextView(ID, brand, this);
        headerTextView.setGravity(Gravity.CENTER);
        headerTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TABLE_HEADER_FONT_SIZE);
        headerTextView.setTextColor(titleColor);
        headerTextView.setBackgroundColor(titleBack);
        headerTextView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        parent.addView(headerTextView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, weight));
    }

    /**
     * Same cell shape as the header but without header colours, so row styling comes from the ID
     * and brand.
     */
    private void addTableRow(StyledLinearLayout parent, String ID, String text, int weight) {
        StandardTextView headerTextView = new StandardTextView(ID, brand, this);
        headerTextView.setDefaultText(text);
        headerTextView.setGravity(Gravity.CENTER);
        headerTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TABLE_VALUES_FONT_SIZE);
        headerTextView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        parent.addView(headerTextView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, weight));
    }

    private void addHorizontalSeparatorView(StyledLinearLayout parent, int height) {
        View separatorView = new View(this);
        // Height is given in dp and scaled by density, truncated to int; e.g. 1 dp at density
        // 2.625 gives 2 px.
        separatorView.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, (int) (height * metrics.density)));
        separatorView.setBackgroundColor(Color.BLACK);
        parent.addView(separatorView);
    }

    /**
     * The continueLoad caller adds a separator before the rows and this method adds one after,
     * with one between each pair of rows.
     */
    private void addRowsToTable(GamesLeaderBoardPayload gamesLeaderBoardPayload) {
        if (gamesLeaderBoardPayload.getItems().size() <= 0) {
            addEmptyListLabel();
        } else {
            final List<LeaderBoardItem> items = gamesLeaderBoardPayload.getItems();
            // Seeded with the first item's credits and lowered in the loop; e.g. credits 500, 300,
            // 400 leave score at 300.
            score = gamesLeaderBoardPayload.getItems().get(0).getCredits();
            final List<StandardLinearLayout> rows = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                if (i > 0) {
                    addHorizontalSeparatorView(superLayout, 1);
                }
                LeaderBoardItem item = items.get(i);
                int credits = item.getCredits();
                if (credits < score) {
                    score = credits;
                }
                // rows is filled in the same order as items, so index i in one matches index i in
                // the other for the scroll lookup.
                rows.add(addLeaderRow(item));
            }
            // The 10 ms delay gives the new rows time to be laid out, since getY is only
            // meaningful after layout.
            if (returnCurrentUserPage) {
                // Wait for layout so the current user's row has a position to scroll to
                Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < items.size(); i++) {
                            if (items.get(i).isCurrentUser()) {
                                // Scrolls to the first row flagged as the current user; if none is
                                // flagged, nothing scrolls.
                                scrolly.smoothScrollTo(0, (int) rows.get(i).getY());
                                break;
                            }
                        }
                    }
                }, 10);
            } else {
                // Ordinary page changes start the list at the top.
                scrolly.scrollTo(0, 0);
            }
            addHorizontalSeparatorView(superLayout, 1);
        }
    }

    private void addEmptyListLabel() {
        int padding = (int) (2 * UIUtils.getDensity(this));
        // Used when the payload has no items, in place of any rows.
        StandardTextView emptyListTextView = UIUtils.addTextToLayout("Unstyled", "EmptyLeaderboardPlaceholder", titleColor, superLayout, this);
        emptyListTextView.setPadding(padding, padding, padding, 0);
        ViewStyler.styleView(emptyListTextView);
    }

    private StandardLinearLayout addLeaderRow(LeaderBoardItem leaderboardItem) {
        String currentId = "";
        // The current user's row gets the ID "rankCurrent", giving it its own style entry.
        if (leaderboardItem.isCurrentUser()) {
            currentId = "Current";
        }
        StandardLinearLayout rowLayout = UIUtils.addLinearToLayout(true, "rank" + currentId, brand, superLayout, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT, 0), this);
        rowLayout.setGravity(Gravity.CENTER);
        rowLayout.setWillNotDraw(false);
        addTableRow(rowLayout, "rank", Integer.toString(leaderboardItem.getRank()), 1);
        addTableRow(rowLayout, "nameEntry", leaderboardItem.getName(), 2);
        addTableRow(rowLayout, "creditsEntry", Integer.toString(leaderboardItem.getCredits()), 1);
        return rowLayout;
    }

    private void addControlLayout() {
        // The controls go into topLayout; each page button has a twin built from the same icon
        // set, and the self button has none, so it is always shown.
        StandardLinearLayout controlLayout = UIUtils.addLinearToLayout(true, ".Control", brand, topLayout, this);
        controlLayout.setPadding((int) (10 * metrics.density), (int) (5 * metrics.density), (int) (10 * metrics.density), (int) (5 * metrics.density));
        controlLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        firstButton = UIUtils.addLayeredButtonToLinearWithParams(controlLayout, ".First", AppSettings.leaderFirst, AppSettings.leaderFirst[0], brand, params, this, this);
        // Disabled twins get no click listener, so at the ends of the paging range the visible
        // button does nothing.
        firstDisabledButton = UIUtils.addLayeredButtonToLinearWithParams(controlLayout, ".FirstDisabled", AppSettings.leaderFirst, AppSettings.leaderFirst[0], brand, params, null, this);
        prevButton = UIUtils.addLayeredButtonToLinearWithParams(controlLayout, ".Prev", AppSettings.leaderPrev, AppSettings.leaderPrev[0], brand, params, this, this);
        prevDisabledButton = UIUtils.addLayeredButtonToLinearWithParams(controlLayout, ".PrevDisabled", AppSettings.leaderPrev, AppSettings.leaderPrev[0], brand, params, null, this);
        selfButton = UIUtils.addLayeredButtonToLinearWithParams(controlLayout, ".Self", AppSettings.leaderSelf, AppSettings.leaderSelf[0], brand, params, this, this);
        nextButton = UIUtils.addLayeredButtonToLinearWithParams(controlLayout, ".Next", AppSettings.leaderNext, AppSettings.leaderNext[0], brand, params, this, this);
        nextDisabledButton = UIUtils.addLayeredButtonToLinearWithParams(controlLayout, ".NextDisabled", AppSettings.leaderNext, AppSettings.leaderNext[0], brand, params, null, this);
        lastButton = UIUtils.addLayeredButtonToLinearWithParams(controlLayout, ".Last", AppSettings.leaderLast, AppSettings.leaderLast[0], brand, params, this, this);
        lastDisabledButton = UIUtils.addLayeredButtonToLinearWithParams(controlLayout, ".LastDisabled", AppSettings.leaderLast, AppSettings.leaderLast[0], brand, params, null, this);
        Analytics.addAction(firstButton, "Go To ", "First Page");
        Analytics.addAction(prevButton, "Go To ", "Previous Page");
        Analytics.addAction(selfButton, "Go To ", "My Rank");
        Analytics.addAction(nextButton, "Go To ", "Next Page");
        Analytics.addAction(lastButton, "Go To ", "Last Page");
    }

    /**
     * Shows every active button first, then swaps in disabled twins where a direction has no page
     * to go to.
     */
    private void updateControlLayout() {
        firstButton.setVisibility(View.VISIBLE);
        prevButton.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);
        lastButton.setVisibility(View.VISIBLE);
        firstDisabledButton.setVisibility(View.GONE);
        prevDisabledButton.setVisibility(View.GONE);
        nextDisabledButton.setVisibility(View.GONE);
        lastDisabledButton.setVisibility(View.GONE);
        // On page 1, first and previous are swapped for their disabled twins.
        if (paging.getPageNumber() == 1) {
            firstButton.setVisibility(View.GONE);
            prevButton.setVisibility(View.GONE);
            firstDisabledButton.setVisibility(View.VISIBLE);
            prevDisabledButton.setVisibility(View.VISIBLE);
        }
        // On the last page, or when the server reports 0 pages, next and last are disabled; e.g.
        // page 1 of 1 disables all four.
        if (paging.getPageNumber() == paging.getPageCount() || paging.getPageCount() == 0) {
            nextButton.setVisibility(View.GONE);
            lastButton.setVisibility(View.GONE);
            nextDisabledButton.setVisibility(View.VISIBLE);
            lastDisabledButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void querySuccess(int queryID, BaseResponse<? extends BasePayload> response) {
        super.querySuccess(queryID, response);
        // The self query and the page query both return a leaderboard payload and share one load
        // path.
        switch (queryID) {
            case GamesLeaderboardSelfQuery.CALLBACK_CODE:
            case GamesLeaderBoardQuery.CALLBACK_CODE:
                leaderboardLoaded((GamesLeaderBoardPayload) response.getPayload());
                break;
        }
        // The spinner only exists when it was created in addSpinner, hence the null check.
        if (dropdownSpinner != null) {
            dropdownSpinner.setClickable(true);
        }
        enableButtons();
    }

    @Override
    public void queryError(int queryID, BaseResponse<? extends BasePayload> response) {
        super.queryError(queryID, response);
        // A failed self lookup only shows the message and keeps the current page; a failed page
        // query shows it and closes the screen.
        switch (queryID) {
            case GamesLeaderboardSelfQuery.CALLBACK_CODE:
                ToastFactory.showMessage(this, response.getMessage(), Toast.LENGTH_LONG);
                break;
            case GamesLeaderBoardQuery.CALLBACK_CODE:
                ToastFactory.showMessage(this, response.getMessage(), Toast.LENGTH_LONG);
                finish();
                break;
        }
    }

    @Override
    protected boolean onSFClick(View v) {
        // A tab click only queries when switching to the other tab, and it returns true without
        // calling the base handler; clicking the tab already selected falls through to the final
        // base call.
        if (v == monthlyButton) {
            if (!isInMonthlyTab) {
                isInMonthlyTab = true;
                startLeaderQuery(monthlyPage);
                return true;
            }
        } else if (v == allTimeButton) {
            if (isInMonthlyTab) {
                isInMonthlyTab = false;
                startLeaderQuery(allPage);
                return true;
            }
        } else if (v == firstButton) {
            startLeaderQuery(1);
        } else if (v == prevButton) {
            // Previous and next step from the page last returned by the server; their disabled
            // twins take over at the bounds, so the request stays within 1 to pageCount.
            startLeaderQuery(paging.getPageNumber() - 1);
        } else if (v == selfButton) {
            startLeaderOnSelfQuery();
        } else if (v == nextButton) {
            startLeaderQuery(paging.getPageNumber() + 1);
        } else if (v == lastButton) {
            startLeaderQuery(paging.getPageCount());
        } else {
            return super.onSFClick(v);
        }
        // Page and self buttons start their query and then still pass the click to the base
        // handler.
        return super.onSFClick(v);
    }

    private void leaderboardLoaded(GamesLeaderBoardPayload gamesLeaderBoardPayload) {
        continueLoad(gamesLeaderBoardPayload);
    }

    private void continueLoad(GamesLeaderBoardPayload gamesLeaderBoardPayload) {
        // A payload without paging is ignored, so neither the rows nor the controls change.
        if (gamesLeaderBoardPayload.getPaging() != null) {
            // Must run before updateControlLayout, which reads the new paging.
            setLoadVariables(gamesLeaderBoardPayload);
            // The first load builds the spinner, tabs, header and controls; later loads clear only
            // the rows, keeping those views and their state.
            if (pageLoaded) {
                superLayout.removeAllViews();
            } else {
                setSuperLayout();
                addSpinner();
                addTimeTabs();
                addTableHeaderLayout();
                addControlLayout();
                pageLoaded = true;
            }
            updateTabs();
            addHorizontalSeparatorView(superLayout, 1);
            addRowsToTable(gamesLeaderBoardPayload);
            updateControlLayout();
        }
    }

    private void startLeaderQuery(int pageNumber) {
        if (!checkConnection()) {
            showInternetConnectionErrorDialog();
            this.finish();
            return;
        }
        loadDialog();
        // Cleared before building the request, so an ordinary page load neither asks for the
        // user's page nor scrolls to it afterwards.
        returnCurrentUserPage = false;
        GamesLeaderBoardRequest request = getGamesLeaderBoardRequest(pageNumber);
        GamesLeaderBoardQuery query = new GamesLeaderBoardQuery(this, this, request);
        query.start();
    }

    private void startLeaderOnSelfQuery() {
        if (!checkConnection()) {
            showInternetConnectionErrorDialog();
            this.finish();
            return;
        }
        // Set before the request is built, because getGamesLeaderBoardRequest copies the flag into
        // it.
        returnCurrentUserPage = true;
        // Page 0 is sent here, as the server is asked for the current user's page via the flag.
        GamesLeaderBoardRequest request = getGamesLeaderBoardRequest(0);
        GamesLeaderboardSelfQuery query = new GamesLeaderboardSelfQuery(this, this, request);
        query.start();
    }

    private GamesLeaderBoardRequest getGamesLeaderBoardRequest(int pageNumber) {
        // 1 = monthly board, 2 = all-time board
        int monthlyInt;
        if (isInMonthlyTab) {
            monthlyInt = 1;
        } else {
            monthlyInt = 2;
        }
        // The request carries the page, game type, self flag and board type, all taken from the
        // current fields.
        GamesLeaderBoardRequest request = new GamesLeaderBoardRequest(this);
        request.setPageNumber(pageNumber);
        request.setLeaderBoardGameType(currentGameType);
        request.setReturnCurrentUsersPage(returnCurrentUserPage);
        request.setTypeOfLeaderBoard(monthlyInt);
        return request;
    }

    private void setLoadVariables(GamesLeaderBoardPayload gamesLeaderBoardPayload) {
        // The page stored for the tab comes from the server, not from the request; e.g. after a
        // self query on the all-time tab that returns page 7, allPage becomes 7.
        paging = gamesLeaderBoardPayload.getPaging();
        int page = paging.getPageNumber();
        if (isInMonthlyTab) {
            monthlyPage = page;
        } else {
            allPage = page;
        }
    }

    private void resetDropdownSpinner() {
        // Clears the spinner's selected state and makes it clickable again after each selection
        // event.
        dropdownSpinner.setSelected(false);
        dropdownSpinner.setClickable(true);
    }

    @Override
    public void cleanup() {
        super.cleanup();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // The position is kept so the spinner can be set back to it through createSpinner.
        spinnerPosition = pos;
        // The position indexes spinnerGameTypes, which lines up with spinnerNames entry for entry.
        int selectedGameType = spinnerGameTypes.get(pos);
        // Choosing the entry already shown starts no query; a new game type always loads page 1 of
        // the current tab.
        if (selectedGameType != currentGameType) {
            currentGameType = selectedGameType;
            startLeaderQuery(1);
        }
        resetDropdownSpinner();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        resetDropdownSpinner();
    }

    @Override
    public String getID() {
        return "LeaderScreen";
    }

    @Override
    protected String getScreenName() {
        return "Game Leaderboard";
    }

    @Override
    protected void gamesInitSuccess() {
        // Runs the same connection and login check and first load as on creation.
        createScreenSpecific(null);
    }

    @Override
    protected void gamesInitFailed() {
        // If games initialisation fails, the screen closes.
        finish();
    }
}
