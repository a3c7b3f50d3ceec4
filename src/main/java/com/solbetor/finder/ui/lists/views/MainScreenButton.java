/*
 * Draws a home-screen button as a centered icon stacked above a label, then paints a count badge
 * and an asterisk over the icon after the normal draw pass. The constructor builds the children
 * and background once. updateView later rebinds the same instance to an adapter model, setting its
 * text, icon, view id, tag, analytics action and click listener. Badge text and the asterisk flag
 * are fields read in draw, and their setters invalidate the view so the next draw shows them. The
 * badge end-piece bitmaps are static and shared by every instance.
 */
package com.solbetor.finder.ui.lists.views;

import BradeVik.StyledImageView;
import BradeVik.StyledLinearLayout;
import BradeVik.StyledTextView;
import BradeVik.ViewStyler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.solbetor.finder.R;
import com.solbetor.finder.application.Analytics;
import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.controllers.BadgeFactory;
import com.solbetor.finder.objects.models.AppSections;
import com.solbetor.finder.objects.models.MainScreenAdapterModel;
import com.solbetor.finder.screens.StandardInterface;
import com.solbetor.finder.utils.PArray;

import java.util.ArrayList;
import java.util.List;

public class MainScreenButton extends StyledLinearLayout implements View.OnClickListener {

    private static final int TEXT_SIZE = 10;
    /**
     * Decoded in populateButtons; their sizes set the minimum badge width and its vertical offset
     * in addBadge.
     */
    private static Bitmap leftCircle;
    private static Bitmap rightCircle;
    private final MainScreenButton thisLayout;
    private final Context context;
    private StyledTextView label;
    private StyledImageView icon;
    /**
     * True from construction until the first onClick finishes; after that, only performClick calls
     * made inside onClick reach the superclass.
     */
    private boolean allowClick;
    private String badgeNumber;
    private boolean showAsterisk;
    private final GBApplication application;
    private List<Drawable> stackedDrawables;
    private PArray states;

    public MainScreenButton(String id, Context context) {
        super(id, context);
        allowClick = true;
        badgeNumber = "";
        showAsterisk = false;
        application = GBApplication.getInstance();
        this.context = context;
        thisLayout = this;
        if (stackedDrawables == null) {
            stackedDrawables = new ArrayList<Drawable>(4);
            states = new PArray(4);
        }

        setArrays(stackedDrawables, states);

        // Vertical and centered, so the icon sits above the label; the badge and asterisk formulas
        // assume the icon is horizontally centered in the button.
        setOrientation(1);
        setGravity(17);
        populateButtons();
    }

    /**
     * Overlays are drawn after super.draw so they cover the background, icon and label, with the
     * asterisk drawn last.
     */
    public void draw(Canvas canvas) {
        super.draw(canvas);
        addBadge(canvas);
        addAsterisk(canvas);
    }

    private void addAsterisk(Canvas canvas) {
        if (showAsterisk) {
            BitmapDrawable asteriskDrawable = application.getImageCache().getDrawableByResId(R.drawable.asterix_large, context);
            // Centers the asterisk on the icon's right edge: width 200, icon 80 and asterisk 20
            // give (200 + 80 - 20) / 2 = 130, which is half the asterisk's width left of the edge
            // at 140.
            int x = (getWidth() + icon.getWidth() - asteriskDrawable.getIntrinsicWidth()) / 2;
            int y = Math.max(icon.getTop() - asteriskDrawable.getIntrinsicHeight() / 2, 0);
            Bitmap asteriskBitmap = asteriskDrawable.getBitmap();
            canvas.drawBitmap(asteriskBitmap, x, y, new Paint());
        }
    }

    private void addBadge(Canvas canvas) {
        if (badgeNumber != "" && icon != null) {
            String text = badgeNumber;
            Rect rect = new Rect();
            float density = getResources().getDisplayMetrics().density;
            Paint p = new Paint();
            p.setColor(-1);
            p.setAntiAlias(true);
            p.setStyle(Paint.Style.FILL_AND_STROKE);
            p.setTextSize(17F * density);
            p.getTextBounds(text, 0, text.length(), rect);
            p.setTextAlign(Paint.Align.CENTER);
            p.setStrokeWidth((float) ((double)density * 1.2D));
            int padding = (int) (10F * density);
            // At density 2, text bounds 18px wide give 18 + 2 * 20 = 58, so two 30px end pieces
            // win with 60.
            int badgeWidth = Math.max((rect.right - rect.left) + padding * 2, leftCircle.getWidth() + rightCircle.getWidth());
            float textWidth = p.measureText(text);
            // Width 200, icon 80, badge 60 and text 20 give (200 + 80 - 60 - 20) / 2 = 100; adding
            // half the icon width below passes 140, the icon's right edge.
            int x = (int) (((float) (getWidth() + icon.getWidth() - badgeWidth) - textWidth) / 2.0F);
            int y = (int) Math.max(icon.getTop() - leftCircle.getHeight() / 2, 4F * density);
            BadgeFactory badgeFactory = BadgeFactory.getInstance(getContext());
            badgeFactory.addBadge(text, icon.getWidth() / 2 + x, y, 1.0F, canvas, context);
        }
    }

    private void populateButtons() {
        // Decoded once per class, or again after recycling; the cast requires the context to
        // implement StandardInterface.
        if (leftCircle == null || leftCircle.isRecycled()) {
            leftCircle = ((StandardInterface) context).decodeResource(getResources(), R.drawable.badge_left, true);
            rightCircle = ((StandardInterface) context).decodeResource(getResources(), R.drawable.badge_right, true);
        }
        populateBigButton();
    }

    private void populateBigButton() {
        float density = getResources().getDisplayMetrics().density;
        setBackground(AppSettings.mainScreenButtonDrawables, R.drawable.home_button_reference, context, "main_screen_button_back");

        // Keeps the framework from skipping this layout's draw override, which paints the
        // overlays.
        setWillNotDraw(false);
        addBigButtonIcon(density);
        addBigButtonLabel(density);
        setFocusable(true);
        icon.setFocusable(false);
        label.setFocusable(false);
        setFocusable(true);
        setWillNotDraw(false);
        setClickable(true);
    }

    private void addBigButtonIcon(float density) {
        icon = new StyledImageView("button_icon", context) {
            // Forwards touches to the button first, so pressing the icon presses the button even
            // though the icon is neither clickable nor enabled.
            public boolean onTouchEvent(MotionEvent motionevent) {
                thisLayout.onTouchEvent(motionevent);
                return super.onTouchEvent(motionevent);
            }
        };
        android.widget.LinearLayout.LayoutParams iconLayoutParams = new android.widget.LinearLayout.LayoutParams(-2, -2, 0.0F);
        icon.setLayoutParams(iconLayoutParams);
        icon.setAdjustViewBounds(false);
        icon.setClickable(false);
        icon.setEnabled(false);
        // Copies the button's pressed and focused state, so state-dependent drawables follow
        // presses on the whole button.
        icon.setDuplicateParentStateEnabled(true);
        addView(icon, new android.widget.LinearLayout.LayoutParams(-2, -2, 0.0F));
    }

    private void addBigButtonLabel(float density) {
        label = new StyledTextView("label", context);
        label.setTextSize(TEXT_SIZE);
        label.setGravity(17);
        label.setTextColor(-16777216);
        label.setDuplicateParentStateEnabled(true);
        label.setID("label");
        label.setPadding(0, 0, 0, (int) (10F * density));
        addView(label, new android.widget.LinearLayout.LayoutParams(-2, -2));
    }

    /**
     * Uses the icon background's intrinsic width plus horizontal padding when the icon has an
     * image, and otherwise the button background's width; with neither, nothing changes.
     */
    public void setMinimumWidth() {
        if (icon.getDrawable() != null) {
            setMinimumWidth(icon.getBackground().getIntrinsicWidth() + getPaddingLeft() + getPaddingRight());
        } else if (getBackground() != null) {
            setMinimumWidth(getBackground().getIntrinsicWidth());
        }
    }

    public void setFontSize(int sizeId) {
    }

    public void setBadgeNumber(String s) {
        badgeNumber = s;
        invalidate();
    }

    public void setBadgeAsterisk(boolean showAsterisk) {
        this.showAsterisk = showAsterisk;
        invalidate();
    }

    public void setIcon(Drawable d) {
        icon.setImageDrawable(d);
    }

    public void setIcon(int[] resIds, int referenceId, String name) {
        icon.setImage(resIds, referenceId, getContext(), "main_screen_icon" + getID());
    }

    public void setText(String s) {
        label.updateDefaultText(s, -1);
    }

    public String getText() {
        return label.getText().toString();
    }

    /**
     * Opens the gate for one superclass click and then closes it, so later direct performClick
     * calls return false without firing listeners.
     */
    public void onClick(View view) {
        allowClick = true;
        performClick();
        allowClick = false;
    }

    public boolean performClick() {
        if (allowClick) {
            return super.performClick();
        } else {
            return false;
        }
    }

    public void clearParent() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public void updateView(MainScreenAdapterModel adapterModel, View.OnClickListener clickListener) {
    	// setID sets the styling id, while setId below sets the view id that the row view matches
    	// when routing badges.
    	setID(adapterModel.getStyleId());
        setText(adapterModel.getTitle());
        setIcon(adapterModel.getIcon());
        setId(adapterModel.getButtonId());
        setAnalyticsAction(adapterModel);
        setOnClickListener(clickListener);
        setTag(adapterModel.getTag());
        // Undoes any INVISIBLE or GONE left from a recycled row hiding this button.
        setVisibility(View.VISIBLE);
    }

    private void setAnalyticsAction(MainScreenAdapterModel adapterModel) {
        String action = AppSections.getNameForId(adapterModel.getButtonId());

        // Id 9 gets the title appended so such buttons log distinct actions: name X and title Y
        // give X (Y).
        if (adapterModel.getButtonId() == 9) {
            action = action + " (" + adapterModel.getTitle() + ")";
        }

        Analytics.addAction(this, "Open ", action);
    }
    
    public void updateViewWithStyle(MainScreenAdapterModel adapterModel, View.OnClickListener clickListener)
    {
    	updateView(adapterModel, clickListener);
    	ViewStyler.styleViewWithChildren(this, brand);
    }
    
    public boolean alwaysStyleWithChildren() {
		return true;
	}
    
    public String toString()
    {
    	return "MainButton " + getText();
    }
}
