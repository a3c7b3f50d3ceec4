/*
 * Builds and runs the side navigation drawer for a StandardActivity. It inflates the drawer
 * layout, fills a styled list with one row model per configured section, wires an ActionBar
 * toggle, and opens or closes the drawer according to app settings. Web view entries can expand
 * into several rows. The expected order is construction, setStandardActivity (which fills both
 * activity references), createDrawerLayout, createDrawerLayoutContent, createDrawerContent, then
 * setDrawer and setInitialState, because most steps use the layout or activity without null
 * checks. Web view icons are fetched on background threads and, like badge updates, are posted
 * back through the activity's handler; the static open/closed state and first-run flag are shared
 * by every instance.
 */
package com.solbetor.finder.controllers;

import BradeVik.StyledDrawerLayout;
import BradeVik.StyledLinearLayout;
import BradeVik.StyledListView;
import BradeVik.ViewStyler;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solbetor.finder.R;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.queries.responses.payloads.InitPayload;
import com.solbetor.finder.entities.styledviewdata.StyledView;
import com.solbetor.finder.entities.unsorted.WebViewDescription;
import com.solbetor.finder.objects.models.drawer.DrawerArrayList;
import com.solbetor.finder.objects.models.drawer.DrawerRowModel;
import com.solbetor.finder.objects.models.drawer.DrawerSection;
import com.solbetor.finder.objects.models.drawer.DrawerSectionFactory;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.SearchBar;
import com.solbetor.finder.ui.lists.adapters.DrawerAdapter;
import com.solbetor.finder.ui.lists.views.DrawerRowView;
import com.solbetor.finder.utils.KeyboardUtilities;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.VerifyFields;
import com.solbetor.finder.utils.drawable.StateListDrawableUtils;

import java.util.ArrayList;
import java.util.List;

public class DrawerController {
    /**
     * These codes are compared with AppSettings.getSideBarState() in setInitialState;
     * SIDE_BAR_STATE_UNKNOWN and any unlisted value end up closing the drawer, the same as
     * ALWAYS_CLOSED.
     */
    public static final int SIDE_BAR_STATE_UNKNOWN = 0;
    public static final int SIDE_BAR_STATE_ALWAYS_OPENED = 1;
    public static final int SIDE_BAR_STATE_OPEN_UNTIL_MANUAL = 2;
    public static final int SIDE_BAR_STATE_ALWAYS_CLOSED = 3;
    /**
     * These are the values held in lastState, kept apart from the sidebar setting codes above even
     * though both sets use 1.
     */
    public static final int STATE_OPENED = 1;
    public static final int STATE_CLOSED = 2;

    private static final int UNKNOWN_ROW = -1; // Not a valid row index

    /**
     * Static, so both survive across activities: once setInitialState has applied the configured
     * policy, later controllers only restore lastState. reset clears the flag but leaves lastState
     * as it is.
     */
    private static boolean hasInitialStateBeenSet = false;
    /**
     * Written by open, close and the toggle callbacks; starting as CLOSED means a restore before
     * any open closes the drawer.
     */
    private static int lastState = STATE_CLOSED;

    /**
     * Checked for null in many places and cleared by destroy and reset.
     */
    private StandardActivity standardActivity = null;

    /**
     * Set only through setStandardActivity and used without checks by the layout-building methods,
     * so setStandardActivity must run before createDrawerLayoutContent or setDrawer; reset leaves
     * it in place.
     */
    private StandardActivity safeStandardActivity = null;
    private StyledDrawerLayout drawerLayout = null; // This is the top level content view
    private StyledLinearLayout drawerSuperLayout = null; // This is the secondary level content view
    /**
     * Found by id in the inflated layout; it is the parent that receives the list view.
     */
    private StyledLinearLayout drawerContentLayout = null;

    /**
     * Created only in setDrawer when the drawer icon should show; while null, the
     * toggle-forwarding methods do nothing or return false.
     */
    private android.support.v4.app.ActionBarDrawerToggle drawerToggle = null;

    private SearchBar drawerSearchBar = null;
    /**
     * Button order taken from app settings; the badge rules check it for section 17.
     */
    private List<Integer> drawerOrderList = null;

    private StyledListView drawerListView = null;
    private DrawerAdapter drawerAdapter = null;

    private View.OnClickListener clickListener = null;

    private List<WebViewDescription> webviewDescriptionList = null; // This is the list of web views
                                                                    // items only that will be added
                                                                    // to our drawer
    private DrawerArrayList drawerRowModelList = null;

    /**
     * Passed to the adapter from inside the anonymous Runnable in setDrawerAdapter.
     */
    private DrawerController thisDrawerController = this;


    /**
     * The activity must be assigned before setDrawerOrder, which reads its settings; a null
     * activity leaves drawerOrderList null, so badge text is empty and section 11 never shows a
     * badge.
     */
    public DrawerController(StandardActivity standardActivity) {
        this.standardActivity = standardActivity;
        setDrawerOrder();
        setVariables();
    }

    /**
     * Creates a fresh click listener and empty lists; reset relies on this to rebuild state after
     * nulling the fields. setDrawerOrder here does nothing when standardActivity is null.
     */
    private void setVariables() {
        clickListener = new DrawerClickListener();
        webviewDescriptionList = new ArrayList<WebViewDescription>();
        setDrawerOrder();
        drawerRowModelList = new DrawerArrayList();
    }

    /**
     * The lists are emptied but stay allocated. Once standardActivity is null, setDrawerAdapter
     * and updateBadgeOnRow do nothing.
     */
    public void destroy() {
        webviewDescriptionList.clear();
        drawerRowModelList.clear();

        standardActivity = null;
        safeStandardActivity = null;
        drawerAdapter = null;
    }

    public void createDrawerLayout() {
        // Inflated without a parent, so the caller must attach the result as its content view;
        // unlocked so the user can swipe the drawer open.
        setDrawerLayout((StyledDrawerLayout) ((LayoutInflater) standardActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.drawer, null));
        getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

    }

    /**
     * Needs createDrawerLayout first. addListView must run before createSearchBar, which adds the
     * search bar as a header of that list. The badge refresh only posts work, and it does nothing
     * until setDrawerAdapter has created the adapter.
     */
    public void createDrawerLayoutContent() {
        drawerContentLayout = (StyledLinearLayout) getDrawerLayout().findViewById(R.id.drawer_content);
        drawerContentLayout.setID("");

        drawerSuperLayout = (StyledLinearLayout) getDrawerLayout().findViewById(R.id.left_drawer);
        drawerSuperLayout.setID("Drawer");
        // Clicks on the drawer panel itself go to the activity, which therefore has to implement
        // View.OnClickListener.
        drawerSuperLayout.setOnClickListener(standardActivity);

        ViewStyler.styleView(drawerSuperLayout);

        addListView();
        createSearchBar();

        updateBadges();
    }

    /**
     * Home-as-up first follows hasBackButton; when the drawer icon is shown it is forced on, so
     * the toggle icon appears and home taps reach onOptionsItemSelected.
     */
    public void setDrawer() {
        safeStandardActivity.getActionBar().setDisplayHomeAsUpEnabled(safeStandardActivity.hasBackButton());

        if (shouldShowDrawerIcon()) {

            // The two string resources give the toggle its open and close descriptions; the icon
            // comes from getDrawerPattyImage.
            drawerToggle = new android.support.v4.app.ActionBarDrawerToggle(safeStandardActivity,
                    getDrawerLayout(),
                    getDrawerPattyImage(),
                    R.string.open_drawer,
                    R.string.closed_drawer) {
                @Override
                public void onDrawerClosed(View view) {
                    // Re-applies the current title and hides the soft keyboard so it does not stay
                    // over the content after the drawer moves.
                    safeStandardActivity.getActionBar().setTitle(safeStandardActivity.getActionBar().getTitle());
                    lastState = STATE_CLOSED;
                    KeyboardUtilities.hideKeyboard(safeStandardActivity);
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    // Records that the drawer has been opened; setInitialState reads this flag for
                    // the SIDE_BAR_STATE_OPEN_UNTIL_MANUAL policy.
                    safeStandardActivity.getPrefs().setSidebarOpenedByUserState(true);
                    safeStandardActivity.getActionBar().setTitle(safeStandardActivity.getActionBar().getTitle());
                    lastState = STATE_OPENED;
                    KeyboardUtilities.hideKeyboard(safeStandardActivity);
                }
            };

            // setDrawerListener replaces any listener set earlier, so only the newest toggle
            // receives drawer events.
            getDrawerLayout().setDrawerListener(drawerToggle);
            safeStandardActivity.getActionBar().setDisplayHomeAsUpEnabled(true);
            safeStandardActivity.getActionBar().setHomeButtonEnabled(true);
        }
    }

    /**
     * When the settings ask for black action bar icons, ic_navigation_drawer is used; otherwise
     * the white variant is used.
     */
    private int getDrawerPattyImage() {
        return standardActivity.getGBApplication().getAppSettings()
                .getHasBlackActionBarIcons() ? R.drawable.ic_navigation_drawer : R.drawable.ic_navigation_drawer_white;
    }

    /**
     * Appends rows on every call rather than rebuilding, and runs only when the activity has a
     * valid init payload. Each id in the button order adds one row, except 9, which adds one row
     * per matching web view. For example, order [5, 9, 11] with two qualifying web views gives the
     * rows 5, 9, 9, 11. The adapter is still set when the drawer is disabled.
     */
    public void createDrawerContent() {

        GBApplication application = GBApplication.getInstance();

        // Set the adapter for the list view
        if (standardActivity != null && standardActivity.isInitPayloadValid()) {
            if (application.getAppSettings().getHasDrawer()) {
                for (Integer sectionId : application.getAppSettings()
                        .getDrawerButtonOrder()) {
                    // Section 9 holds the web view rows
                    if (sectionId.intValue() == 9) {
                        addWebviewRows(sectionId.intValue(), application);
                    } else {
                        addStandardRow(sectionId.intValue(), application);
                    }
                }
                if (drawerRowModelList != null && drawerRowModelList.size() > 0) {
                    startRetrievingWebViewImages();
                }
            } else {
                // Uses the drawerLayout field directly, so createDrawerLayout must already have
                // run.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }

            setDrawerAdapter();

        }
    }

    /**
     * The list gets an empty style id, a cache color hint of 0 and no fading edge. Weight 1.0 lets
     * it take the remaining height of the content layout. The empty footer view lets the footer
     * divider enabled in styleSeparator draw a separator after the last row.
     */
    private void addListView() {

        drawerListView = new StyledListView("", safeStandardActivity);
        drawerListView.setBackgroundColor(safeStandardActivity.getGBApplication().getAppSettings()
                .getSideBarSeparatorColor());
        drawerListView.setCacheColorHint(0);
        drawerListView.setFadingEdgeLength(0);
        styleSeparator();

        drawerContentLayout.addView(drawerListView,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f)
                );

        drawerListView.addFooterView(new View(safeStandardActivity));
    }

    /**
     * Built on the UI thread because setAdapter touches the view. The adapter receives the same
     * list instance that the row methods fill.
     */
    private void setDrawerAdapter() {
        if (standardActivity != null) {

            standardActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    drawerAdapter = new DrawerAdapter(thisDrawerController, drawerRowModelList, standardActivity,
                            clickListener);
                    drawerListView.setAdapter(drawerAdapter);
                }
            });

        }
    }

    /**
     * The header has to be added before setDrawerAdapter calls setAdapter; older Android ListView
     * versions reject headers added after the adapter. The near-me and refresh buttons are hidden,
     * so only the search field shows in the drawer.
     */
    private void createSearchBar() {
        if (safeStandardActivity.getGBApplication().getAppSettings().hasDrawerSearchBar()) {

            StyledLinearLayout drawerSearchBarBack = new StyledLinearLayout(safeStandardActivity);
            drawerSearchBarBack.setID("Header");

            drawerListView.addHeaderView(drawerSearchBarBack);
            drawerSearchBar = SearchBar.addSearchBarToLayout(
                    drawerSearchBarBack,
                    safeStandardActivity.getBrand(),
                    clickListener,
                    safeStandardActivity);
            drawerSearchBar.getNearMeButton().setVisibility(View.GONE);
            drawerSearchBar.getRefreshButton().setVisibility(View.GONE);
        }
    }

    /**
     * A null section from the factory is skipped by addDrawerRow, so an id the factory does not
     * know adds no row.
     */
    private void addStandardRow(int sectionId, GBApplication application) {

        addDrawerRow(getDrawerSection(sectionId, application),
                sectionId, null);
    }

    private DrawerSection getDrawerSection(int sectionId, GBApplication application) {
        return DrawerSectionFactory.getSectionForId(sectionId, application.getAppSettings());
    }

    /**
     * Each matching web view gets a new section from the factory, overridden with its own title,
     * subtitle and normal icon URL. The description becomes the row's extra and is also queued for
     * icon fetching. For example, web views with locations 6, 2 and 6 give two rows with id 9 and
     * two queued descriptions. getIconImageUrls must be non-null for each matching entry.
     */
    private void addWebviewRows(int sectionId, GBApplication application) {
        // Only web views with display location 6 get a row in the drawer
        if (application.getGlobalVars().initResponse != null &&
                application.getGlobalVars().initResponse.getPayload() != null &&
                ((InitPayload)application.getGlobalVars().initResponse.
                        getPayload()).getWebViews() != null) {

            List<WebViewDescription> webViews = ((InitPayload)application.getGlobalVars().
                    initResponse.getPayload()).getWebViews();

            for (int i = 0; i < ((InitPayload) application.getGlobalVars().initResponse.getPayload())
                    .getWebViews().size(); i++) {
                WebViewDescription webviewDescription = webViews.get(i);
                if (webviewDescription.getDisplayLocation() == 6) {
                    DrawerSection webDrawerSection = getDrawerSection(sectionId, application);
                    webDrawerSection.setTitle(webviewDescription.getTitle());
                    webDrawerSection.setSubtitle(webviewDescription.getSubtitle());
                    webDrawerSection.setImageUrl(webviewDescription.getIconImageUrls().getNormal());

                    addDrawerRow(webDrawerSection, sectionId, webViews.get(i));

                    addWebViewDescription(webviewDescription);
                }
            }
        }
    }

    /**
     * Needs safeStandardActivity for the image cache. The icon style is looked up under "Drawer" +
     * styleId + "drawer_icon", so style id 4 gives "Drawer4drawer_icon". The bundled bitmap for
     * the section's image id is then colored into a state-list drawable. Title and subtitle pass
     * through the settings, with the section's own values as the fallback. Badge flag and text
     * both depend only on the id.
     */
    public void addDrawerRow(DrawerSection drawerSection, int id, Object extra) {

        GBApplication application = GBApplication.getInstance();

        if (drawerSection != null && drawerRowModelList != null &&
                application.getAppSettings() != null && standardActivity != null) {
            String iconName = "Drawer" + drawerSection.getStyleId() + "drawer_icon";
            StyledView styledView = UIUtils.getStyledViewData(-1, iconName);
            Bitmap bitmap = safeStandardActivity.getImageCache().
                    getBitmapByResId(drawerSection.getImageId(), safeStandardActivity);
            StateListDrawable imageDrawable = UIUtils.
                    getColoredStateListDrawable(styledView, bitmap, false, false, standardActivity);

            DrawerRowModel drawerRowModel = new DrawerRowModel();
            drawerRowModel.setClickListener(clickListener);
            drawerRowModel.setExtra(extra);
            drawerRowModel.setId(id);
            drawerRowModel.setImageUrl(drawerSection.getImageUrl());
            drawerRowModel.setShowBadge(shouldRowShouldBadge(id));
            drawerRowModel.setTitle(application.getAppSettings()
                    .getSidebarTitle(drawerSection.getStyleId(), drawerSection.getTitle()));
            drawerRowModel.setSubtitle(application.getAppSettings()
                    .getSidebarSubtitle(drawerSection.getStyleId(), drawerSection.getSubtitle()));
            drawerRowModel.setStyleId(drawerSection.getStyleId());
            drawerRowModel.setBadgeText(getBadgeText(id));
            drawerRowModel.setImageDrawable(imageDrawable);
            drawerRowModel.setImageRoundedCorner(styledView.getRoundedCorner());
            drawerRowModel.setImageBorder(styledView.getBorder());

            drawerRowModelList.add(drawerRowModel);
        }
    }

    /**
     * Set the color and height of the drawer's separator from the appSettings.
     */
    public void styleSeparator() {
        // The separator height from settings is multiplied by display density and truncated, so
        // 1.5 at density 2.0 gives 3 pixels. Header dividers are off, so no line appears under the
        // search bar; footer dividers are on, so a line follows the last row.
        drawerListView.setDivider(new ColorDrawable(safeStandardActivity.getGBApplication().
                getAppSettings().getSideBarSeparatorColor()));
        drawerListView.setDividerHeight((int) (safeStandardActivity
                .getGBApplication().getAppSettings().getSideBarSeparatorHeight()
                * safeStandardActivity.getMetrics().density));
        drawerListView.setCacheColorHint(0);
        drawerListView.setHeaderDividersEnabled(false);
        drawerListView.setFooterDividersEnabled(true);
    }

    /**
     * The close is posted 50 ms later through the activity's handler, but lastState changes at
     * once, before the drawer has moved. Nothing happens without an activity, handler or layout.
     */
    public void close() {
        if (standardActivity != null && standardActivity.getHandler() != null && drawerLayout != null) {
            standardActivity.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    drawerLayout.closeDrawer(drawerSuperLayout);
                }
            }, 50L
            );

            lastState = STATE_CLOSED;
        }
    }

    /**
     * Opens immediately, without the handler, and records the state at once.
     */
    public void open() {
        if (drawerLayout != null && drawerSuperLayout != null) {
            drawerLayout.openDrawer(drawerSuperLayout);

            lastState = STATE_OPENED;
        }
    }

    /**
     * Requires createDrawerLayout to have run; there is no null check.
     */
    public void enable() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    /**
     * LOCK_MODE_LOCKED_CLOSED also closes an open drawer and blocks swiping.
     */
    public void disable() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * Any mode other than locked-closed counts as enabled, including locked-open.
     */
    public boolean isEnabled() {
        return drawerLayout.getDrawerLockMode(drawerSuperLayout) != DrawerLayout.LOCK_MODE_LOCKED_CLOSED;
    }

    /**
     * Returns true when the back press was used to start closing the drawer, so the caller should
     * skip its own back handling.
     */
    public boolean backButtonPressed() {
        if (drawerLayout != null && drawerSuperLayout != null) {
            if (drawerLayout.isDrawerOpen(drawerSuperLayout)) {
                close();
                return true;
            } else {
                return false;
            }
        }

        return false;
    }

    /**
     * Returns false when no toggle exists, leaving home handling to the activity.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        return drawerToggle != null && drawerToggle.onOptionsItemSelected(item);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (drawerToggle != null) {
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }

    public void syncState() {
        if (drawerToggle != null) {
            drawerToggle.syncState();
        }
    }

    /**
     * Refreshes the badges of the more (11), messages (17) and deals (5) rows on the handler
     * thread; the activity must have a handler.
     */
    public void updateBadges() {
        if (safeStandardActivity != null) {
            safeStandardActivity.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // More, messages and deals rows
                    updateBadgeOnRow(11);
                    updateBadgeOnRow(17);
                    updateBadgeOnRow(5);
                }
            });
        }
    }

    /**
     * Maps the adapter index to a visible child: index - 1 + header count - first visible
     * position. For example, index 3 with one header and the list at the top gives child 3. A row
     * scrolled out of view yields null from getChildAt, and then nothing is updated.
     */
    public void updateBadgeOnRow(final int id) {
        if (standardActivity != null && drawerListView != null && drawerAdapter != null) {
            final DrawerRowView drawerRowView;
            int index = getDrawerAdapterIndexForSection(id);
            if (index > UNKNOWN_ROW) {
                View rowView = drawerListView.
                        getChildAt(index - 1 + drawerListView.getHeaderViewsCount() - drawerListView.getFirstVisiblePosition());
                if (rowView instanceof DrawerRowView) {
                    drawerRowView = (DrawerRowView) rowView;
                } else {
                    drawerRowView = null;
                }
                if (drawerRowView != null) {
                    standardActivity.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            drawerRowView.updateBadge(getBadgeText(id));
                        }
                    });
                }
            }
        }
    }

    /**
     * Only ids 5, 11 and 17 have lookups; any other id, or a missing adapter, gives UNKNOWN_ROW.
     */
    private int getDrawerAdapterIndexForSection(int sectionId) {
        int ret = UNKNOWN_ROW;

        if (drawerAdapter != null) {
            switch (sectionId) {
                case 5:
                    ret = drawerAdapter.getDealsButtonIndex();
                    break;
                case 11:
                    ret = drawerAdapter.getMoreButtonIndex();
                    break;
                case 17:
                    ret = drawerAdapter.getMessagesButtonIndex();
                    break;
                default:
                    break;
            }
        }

        return ret;
    }

    /**
     * Ignores an empty URL or a null drawable. The adapter is checked again inside the posted
     * Runnable because destroy may null it before the post runs. The update targets rows of
     * section 9 that match the URL.
     */
    public void updateWebIconOnRow(final String url, final StateListDrawable iconDrawable) {

        if (standardActivity != null && drawerAdapter != null && !VerifyFields.isNull(url) && iconDrawable != null) {
            standardActivity.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (drawerAdapter != null) {
                        drawerAdapter.updateIconOnRow(9,
                                url, iconDrawable);
                    }
                }
            });
        }
    }

    /**
     * With order [5, 11], section 11 shows a badge because 17 is absent. With [5, 11, 17], only 17
     * and 5 show badges. With a null order, 11 never shows one.
     */
    public boolean shouldRowShouldBadge(int id) {
        return ((id == 11 && drawerOrderList != null && !drawerOrderList
                .contains(17)) || id == 17 || id == 5);
    }

    /**
     * Returns "" when the order, activity or global vars are missing, and for any id other than 5,
     * 11 and 17. Section 11 uses the more-badge text only when 17 is absent, and 17 uses that same
     * text. Section 5 uses the deals text.
     */
    private String getBadgeText(int id) {
        return drawerOrderList == null || standardActivity == null ||
                standardActivity.getGBApplication().getGlobalVars() == null ? ""
                : id == 11 && !drawerOrderList.contains(17) ?
                standardActivity.getGBApplication().getGlobalVars().getMoreBadgeText()
                : id == 17 ? standardActivity.getGBApplication().getGlobalVars().getMoreBadgeText()
                : id == 5 ? standardActivity
                .getGBApplication().getGlobalVars().getDealsBadgeText() : "";
    }

    /**
     * Does nothing without an activity or settings, so the previous order stays.
     */
    private void setDrawerOrder() {
        if (standardActivity != null && standardActivity.getGBApplication().getAppSettings() != null) {
            setDrawerOrderList(standardActivity.getGBApplication()
                    .getAppSettings().getDrawerButtonOrder());
        }

    }

    private void addWebViewDescription(WebViewDescription webviewDescription) {
        webviewDescriptionList.add(webviewDescription);
    }

    // Retrieve the icon image of each web view in the background
    // and set it on its drawer row
    private void startRetrievingWebViewImages() {
        // One thread per queued description, each holding only its index. The size check inside
        // the thread guards against destroy or reset emptying or replacing the list before the
        // thread runs. Descriptions with no URL are skipped, and the fetched drawable is matched
        // to its row by the normal icon URL.
        for (int i = 0; i < webviewDescriptionList.size(); i++) {
            final int index = i;
            Thread webImageViewThread = new Thread() {
                @Override
                public void run() {
                    if (webviewDescriptionList.size() > index) {
                        WebViewDescription webviewDescription = webviewDescriptionList
                                .get(index);
                        if (webviewDescription != null) {
                            if (!VerifyFields.isNull(webviewDescription.getUrl())) {
                                StateListDrawable webImageDrawableList = StateListDrawableUtils
                                        .retrieveDrawable(webviewDescription, standardActivity);

                                setWebviewButtonImage(webviewDescription, webImageDrawableList);
                            }
                        }
                    }
                }
            };

            webImageViewThread.start();
        }
    }

    /**
     * The icon shows only when the drawer is enabled and the activity's own section id is in the
     * button order. For example, section 5 with order [5, 11] gets the icon, while section 7 does
     * not.
     */
    private boolean shouldShowDrawerIcon() {
        if (!safeStandardActivity.getGBApplication().getAppSettings().getHasDrawer()) return false;

        return UIUtils.intIsInArray(safeStandardActivity.getAppSectionId(),
                safeStandardActivity.getGBApplication().getAppSettings()
                        .getDrawerButtonOrder());
    }

    /**
     * The first call in the process, or the first after reset, applies the settings policy and
     * sets the flag; later calls only restore lastState. When the settings have no drawer, the
     * flag stays false, so every new activity closes the drawer again. Requires standardActivity
     * to be non-null.
     */
    public void setInitialState() {
        if (hasInitialStateBeenSet) {
            setToLastKnownState();
        } else {
            if (!standardActivity.getGBApplication().getAppSettings().getHasDrawer()) {
                close();
            } else {
                int sideBarState = standardActivity.getGBApplication().getAppSettings()
                        .getSideBarState();
                if (sideBarState == SIDE_BAR_STATE_ALWAYS_OPENED) {
                    open();
                } else if (sideBarState == SIDE_BAR_STATE_OPEN_UNTIL_MANUAL &&
                        !standardActivity.getPrefs().getSidebarOpenedByUserState()) {
                    open();
                } else if (sideBarState == SIDE_BAR_STATE_ALWAYS_CLOSED) {
                    close();
                } else {
                    close(); // Default , when SIDE_BAR is unknown
                }

                hasInitialStateBeenSet = true;
            }
        }
    }

    /**
     * Any value other than STATE_OPENED closes the drawer.
     */
    private void setToLastKnownState() {
        if (lastState == STATE_OPENED) {
            open();
        } else {
            close();
        }
    }

    public StyledDrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    public void setDrawerLayout(StyledDrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }

    public StyledLinearLayout getDrawerContent() {
        return drawerContentLayout;
    }

    public void setDrawerContent(StyledLinearLayout drawerContent) {
        this.drawerContentLayout = drawerContent;
    }

    public SearchBar getDrawerSearchBar() {
        return drawerSearchBar;
    }

    public void setDrawerSearchBar(SearchBar drawerSearchBar) {
        this.drawerSearchBar = drawerSearchBar;
    }

    private void setWebviewButtonImage(WebViewDescription webviewDescription, StateListDrawable iconDrawable) {

        if (webviewDescription != null && iconDrawable != null) {
            updateWebIconOnRow(webviewDescription.getIconImageUrls().getNormal(), iconDrawable);
        }
    }

    public List<Integer> getDrawerOrderList() {
        return drawerOrderList;
    }

    public void setDrawerOrderList(List<Integer> drawerOrderList) {
        this.drawerOrderList = drawerOrderList;
    }

    /**
     * Nulls the per-activity fields, then rebuilds the listener and lists through setVariables.
     * Its setDrawerOrder call does nothing here because standardActivity is already null. Layout
     * fields, safeStandardActivity and lastState are kept, while the cleared flag makes the next
     * setInitialState apply the settings policy again.
     */
    public void reset() {
        standardActivity = null;
        drawerOrderList = null;
        clickListener = null;
        webviewDescriptionList = null;
        drawerRowModelList = null;
        setVariables();
        hasInitialStateBeenSet = false;
    }

    /**
     * Fills both activity references; it must run before any layout or content building.
     */
    public void setStandardActivity(StandardActivity thisActivity) {
        safeStandardActivity = thisActivity;
        standardActivity = thisActivity;
    }

    /**
     * Disables the activity's buttons before dispatching, so repeated taps are dropped while they
     * are off. When onDrawerSFClick returns false they are re-enabled here; when it returns true,
     * re-enabling is left to the activity.
     */
    private class DrawerClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            if (standardActivity.isButtonsEnabled()) {
                standardActivity.disableButtons();

                if (!standardActivity.onDrawerSFClick(v)) {
                    standardActivity.enableButtons();
                }
            }
        }
    }
}
