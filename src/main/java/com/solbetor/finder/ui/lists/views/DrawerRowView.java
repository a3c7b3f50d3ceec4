/*
 * Builds and refreshes one drawer row from a DrawerRowModel: an icon, a title with an optional
 * subtitle, and a right-aligned badge. The constructor applies row padding, id, click listener and
 * tag. addToView must then run once to create the child views, because updateView and its helpers
 * dereference the icon and text views it makes. updateView rebinds an existing row to another
 * model, and the badge and subtitle hide themselves when they have nothing to show. Pixel sizes
 * are the constants below multiplied by the display density truncated to an int.
 */
package com.solbetor.finder.ui.lists.views;

import BradeVik.StyledImageView;
import BradeVik.StyledLinearLayout;
import BradeVik.StyledRelativeLayout;
import BradeVik.StyledTextView;
import BradeVik.ViewStyler;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.solbetor.finder.application.Analytics;
import com.solbetor.finder.objects.models.AppSections;
import com.solbetor.finder.objects.models.drawer.DrawerRowModel;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.StandardLinearLayout;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.VerifyFields;
import com.solbetor.finder.utils.ViewUtils;

public class DrawerRowView extends StandardLinearLayout {

    private static final int BADGE_TEXT_PADDING = 6;
    private static final int ICON_PADDING = 8;
    private static final int TEXT_LEFT_PADDING = 10;
    private StyledRelativeLayout badgeLayout;
    private StyledTextView badgeTextView;
    /**
     * Display density cast to int, so 2.75 becomes 2; at that value ICON_PADDING 8 gives 16 px of
     * padding.
     */
    private int density;
    private StyledImageView drawerIconImageView;
    private final StandardActivity standardActivity;
    private StandardTextView subtitleTextView;
    private StandardTextView titleTextView;
    private DrawerRowModel drawerRowModel;

    public DrawerRowView(final StandardActivity standardActivity, final DrawerRowModel drawerRowModel) {
        super(drawerRowModel.getStyleId(), -1, standardActivity);
        this.standardActivity = standardActivity;
        this.drawerRowModel = drawerRowModel;
        setRowProperties();
    }

    private void setRowProperties() {
        density = (int) standardActivity.getMetrics().density;
        // Sidebar padding from the app settings is scaled by the truncated density, so a Y of 5 at
        // density 3 gives 15 px top and bottom.
        int verticalPadding = standardActivity.getGBApplication().getAppSettings().getSideBarPadding().getY() * density;
        int horizontlPadding = standardActivity.getGBApplication().getAppSettings().getSideBarPadding().getX() * density;
        setPadding(horizontlPadding, verticalPadding, horizontlPadding, verticalPadding);
        setEnabled(true);
        setId(drawerRowModel.getId());
        setOnClickListener(drawerRowModel.getClickListener());
        setGravity(Gravity.CENTER_VERTICAL);
        // The model's extra rides on the view tag; updateView replaces it when the row is rebound.
        setTag(drawerRowModel.getExtra());
    }

    /**
     * The addView order fixes child order: icon first, then the text column, then the badge.
     * Calling this twice would add a second set of children.
     */
    public void addToView() {
        addIcon();
        addText();
        addBadge();
        setAnalyticsAction();
    }

    private void addIcon() {
        drawerIconImageView = new StyledImageView("drawer_icon_nostyle", standardActivity);
        int iconPadding = density * ICON_PADDING;
        drawerIconImageView.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
        drawerIconImageView.setRoundedCorner(drawerRowModel.getImageRoundedCorner());
        drawerIconImageView.setBorder(drawerRowModel.getImageBorder());
        addView(drawerIconImageView);
    }

    private void addText() {
        // Weight 1 with weight 0 on the icon and badge lets the text column take the width left
        // between them.
        StyledLinearLayout textLinearLayout = UIUtils.addLinearToLayout(false, "", -1, this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f), standardActivity);
        addTitleText(textLinearLayout);
        addSubtitleText(textLinearLayout);
    }

    private void addTitleText(StyledLinearLayout textLinearLayout) {
        titleTextView = UIUtils.addTextToLayout(drawerRowModel.getTitle(), "Text_styleonly", -1, textLinearLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f), standardActivity);
        // Indents the title 10 × density px from the icon; the subtitle uses the same inset so the
        // two lines align.
        titleTextView.setPadding(density * TEXT_LEFT_PADDING, 0, 0, 0);
    }

    private void addSubtitleText(StyledLinearLayout textLinearLayout) {
        subtitleTextView = UIUtils.addTextToLayout(drawerRowModel.getSubtitle(), "Subtitle_styleonly", -1, textLinearLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f), standardActivity);
        subtitleTextView.setPadding(density * TEXT_LEFT_PADDING, 0, 0, 0);
        setSubtitleVisibility();
    }

    private void addBadge() {
        // A NullPointerException raised while building or filling the badge is caught and dropped,
        // so the row keeps its icon and text.
        try {
            addView(createDrawerBadge(drawerRowModel.getBadgeText()), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0f));
            updateBadge(drawerRowModel.getBadgeText());
        } catch (NullPointerException e) {
        }
    }

    /**
     * Despite the name, true means hide: the text is empty or "0", or the model turns badges off.
     * A null argument would throw, so callers pass "" instead.
     */
    private boolean shouldShowBadge(String badgeText) {
        return (badgeText.equals("")) || (badgeText.equals("0")) || (!drawerRowModel.isShowBadge());
    }

    /**
     * Nests the text view inside the styled "SideBarBadge" layout, which sits in a plain
     * container. Visibility is toggled on the middle layout, not on the returned container.
     */
    protected ViewGroup createDrawerBadge(String badgeTexts) {
        badgeTextView = new StyledTextView("BadgeText", standardActivity);
        StyledRelativeLayout badgeContainer = new StyledRelativeLayout("", standardActivity);
        badgeLayout = new StyledRelativeLayout("SideBarBadge", standardActivity);
        ViewStyler.styleView(badgeLayout, brand);
        int density = (int) standardActivity.getMetrics().density;
        // At density 3 this gives 18 px on each side of the badge text.
        int padText = BADGE_TEXT_PADDING * density;
        badgeTextView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 0f));
        badgeTextView.setPadding(padText, 0, padText, 0);
        badgeTextView.setTextColor(Color.WHITE);
        badgeTextView.setTextSize(16f);
        badgeTextView.setGravity(Gravity.CENTER);
        badgeLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        badgeLayout.addView(badgeTextView);
        badgeContainer.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0f));
        // Right and centre-vertical gravity pins the badge to the row's end, level with the text.
        badgeContainer.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        badgeContainer.addView(badgeLayout);
        return badgeContainer;
    }

    /**
     * The model must be stored first, since setAnalyticsAction reads its id and title from the
     * field rather than from the argument.
     */
    public void updateView(final DrawerRowModel drawerRowModel) {
        setDrawerRowModel(drawerRowModel);
        setId(drawerRowModel.getId());
        setID("");
        setOnClickListener(drawerRowModel.getClickListener());
        setAnalyticsAction();
        setTag(drawerRowModel.getExtra());
        // Must run after addToView, because it writes to the icon and text views directly.
        updateStyleId(drawerRowModel.getStyleId());
        updateBadge(drawerRowModel.getBadgeText());
        updateIcon(drawerRowModel.getImageDrawable());
        updateSubtitleText(drawerRowModel.getSubtitle());
        updateTitleText(drawerRowModel.getTitle());
    }

    private void setAnalyticsAction() {
        String actionId = AppSections.getNameForId(drawerRowModel.getId());
        // section 9 rows are told apart by their title
        if (drawerRowModel.getId() == 9) {
            // For example, a section-9 row titled "Help" is tracked as its section name followed
            // by " (Help)".
            actionId += " (" + drawerRowModel.getTitle() + ")";
        }
        Analytics.addAction(this, "Open ", actionId);
    }

    /**
     * "3" updates the text and shows the badge, and "0" updates it but hides it. Null, or a call
     * made before the badge exists, only hides it.
     */
    public void updateBadge(final String badgeText) {
        if ((badgeText != null) && (badgeText != "") && (badgeTextView != null)) {
            badgeTextView.updateDefaultTextNoStyle(badgeText);
            setBadgeVisibility(badgeText);
        } else {
            setBadgeVisibility("");
        }
    }

    private void updateStyleId(final String styleId) {
        // Prefixes the model's style id to each child's base id; style "dark" gives
        // "darkText_styleonly".
        drawerIconImageView.setID(styleId + "drawer_icon_nostyle");
        titleTextView.setID(styleId + "Text_styleonly");
        subtitleTextView.setID(styleId + "Subtitle_styleonly");
    }

    public void updateIcon(final Drawable drawable) {
        // An invalid drawable clears the image instead of leaving the previous row's icon.
        if (isIconDrawableValid(drawable)) {
            drawerIconImageView.setImageDrawable(drawable);
        } else {
            drawerIconImageView.setImageDrawable(null);
        }
        // requestLayout schedules a layout pass, and forceLayout makes this view take part in it
        // even if its size looks unchanged.
        drawerIconImageView.requestLayout();
        drawerIconImageView.forceLayout();
    }

    private void updateTitleText(final String text) {
        titleTextView.updateDefaultTextNoStyle(text);
        titleTextView.requestLayout();
        titleTextView.forceLayout();
    }

    public String getTitle() {
        // Returns an empty title before a model is set; toString builds on this.
        return (drawerRowModel != null) ? drawerRowModel.getTitle() : "";
    }

    private void updateSubtitleText(final String text) {
        subtitleTextView.updateDefaultTextNoStyle(text);
        setSubtitleVisibility();
        subtitleTextView.requestLayout();
        subtitleTextView.forceLayout();
    }

    private void setSubtitleVisibility() {
        // Sets GONE instead of INVISIBLE so an empty subtitle takes no height in the text column.
        if (VerifyFields.isNull(subtitleTextView.getText())) {
            subtitleTextView.setVisibility(View.GONE);
        } else {
            subtitleTextView.setVisibility(View.VISIBLE);
        }
    }

    private void setBadgeVisibility(final String badgeText) {
        if (shouldShowBadge(badgeText)) {
            ViewUtils.setViewGone(badgeLayout);
        } else {
            ViewUtils.setViewVisible(badgeLayout);
        }
        // Re-lays out the whole row so the text column's width tracks the badge's appearance.
        requestLayout();
    }

    public DrawerRowModel getDrawerRowModel() {
        return drawerRowModel;
    }

    public void setDrawerRowModel(DrawerRowModel drawerRowModel) {
        this.drawerRowModel = drawerRowModel;
    }

    @Override
    public String toString() {
        return "Drawer " + getTitle();
    }

    /**
     * A drawable is invalid when it is null or a StateListDrawable without a state.
     */
    public boolean isIconDrawableValid(final Drawable drawable) {
        // updateIcon relies on this check to decide between setting the drawable and clearing the
        // icon.
        if (drawable == null) {
            return false;
        } else if ((drawable instanceof StateListDrawable) && (((StateListDrawable) drawable).getState() == null)) {
            return false;
        } else {
            return true;
        }
    }
}
