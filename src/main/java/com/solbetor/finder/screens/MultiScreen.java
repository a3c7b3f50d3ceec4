package com.solbetor.finder.screens;

import BradeVik.StyledLinearLayout;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.solbetor.finder.R;
import com.solbetor.finder.ui.ScreenLayout;
import com.solbetor.finder.utils.UIUtils;

/***
 * Multi Screen view
 * This type of activity allows paging through several screens
 * Relies on current screen, number of screens, and Multi Screen dot buttons
 *
 */
public abstract class MultiScreen extends StandardActivity {
	/**
	 * Pages through several screens inside one super layout. A dot button for each screen plus
	 * previous and next arrows make up the footer, which is shown only when there are two or more
	 * screens.
	 */
	private ScreenLayout superLayout;
	private StyledLinearLayout footerNavigationButtonsLayout;
	private ImageButton footerPreviousButton;
	private ImageButton footerNextButton;
	private ImageButton[] footerScreenDotButtons;
	/**
	 * -1 means no page is selected yet. This is why the first setPageChange has no dot to uncheck.
	 */
	private int currentScreen = -1;

	/**
	 * Set the screen up with a new content layout and footer navigation
	 * @param  numberOfScreens Number of screen to create the layout with
	 */
	public void setScreen(int numberOfScreens) {
		// Each call rebuilds the content from scratch. The footer layout is reused and refilled.
		scrolly.removeAllViews();

		StyledLinearLayout scrollyContent = UIUtils.addLinearToLayout(false, "multiscreen_scrolly", brand, scrolly, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT), Gravity.CENTER_HORIZONTAL, this);

		setSuperLayout(new ScreenLayout("super", this, brand, getActionBar()));
		getSuperLayout().setOrientation(LinearLayout.VERTICAL);
		scrollyContent.addView(getSuperLayout(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

		addFooterNavigationButtonsLayout(numberOfScreens);
	}

	/**
	 * Add the footer navigation buttons layout, or hide it when there is only one screen
	 * @param  numberOfScreens Number of screen to create the layout with
	 */
	private void addFooterNavigationButtonsLayout(int numberOfScreens) {

		// With one screen or fewer, the dot array keeps its earlier value, which is null if no
		// footer was ever built.
		if (numberOfScreens <= 1){
			hideFooterLayout();// don't bother to show and populate the footer layout if there is only one screen.
			return;
		} else {
			showFooterLayout();
		}

		addFooterNavigationLayout();
		populateFooterNavigationLayout(numberOfScreens);
	}

	private void addFooterNavigationLayout() {
		// if it is null, create and add the navigation layout
		if (footerNavigationButtonsLayout == null) {
			footerNavigationButtonsLayout = UIUtils.addLinearToLayout(true, "multiscreen_buttons" , brand, topLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT , LinearLayout.LayoutParams.WRAP_CONTENT, 0), Gravity.CENTER, this);
			footerNavigationButtonsLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.toolbar_bkg));
		} else {
			footerNavigationButtonsLayout.removeAllViews();
		}
	}

	private void populateFooterNavigationLayout(int numberOfScreens) {
		addFooterPreviousButton();
		addFooterDotButtons(numberOfScreens);
		addFooterNextButton();
	}

	private void addFooterPreviousButton() {
		footerPreviousButton = new ImageButton(this);
		footerPreviousButton.setImageResource(R.drawable.multiscreen_arrowleft);
		footerPreviousButton.setOnClickListener(this);
		footerPreviousButton.setBackgroundDrawable(null);
		footerNavigationButtonsLayout.addView(footerPreviousButton);
	}

	private void addFooterDotButtons(int numberOfScreens) {
		footerScreenDotButtons = new ImageButton[numberOfScreens];
		for (int i = 0; i < numberOfScreens; i++) {
			footerScreenDotButtons[i] = new ImageButton(this);
			footerScreenDotButtons[i].setImageResource(R.drawable.multiscreen_circle);
			// A weight of 1 makes the dots share the width left between the two arrows equally.
			footerScreenDotButtons[i].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT,1.0f));
			footerScreenDotButtons[i].setOnClickListener(this);
			footerScreenDotButtons[i].setBackgroundDrawable(null);
			footerNavigationButtonsLayout.addView(footerScreenDotButtons[i]);
		}
	}

	private void addFooterNextButton() {
		footerNextButton = new ImageButton(this);
		footerNextButton.setImageResource(R.drawable.multiscreen_arrowright);
		footerNextButton.setOnClickListener(this);
		footerNextButton.setBackgroundDrawable(null);
		footerNavigationButtonsLayout.addView(footerNextButton);
	}

	@Override
	protected boolean onSFClick(View v) { //called when a UI element set.OnClickListener is clicked
		boolean resp = false;

		//if user clicked on one of the screen position buttons
        if(footerScreenDotButtons != null){
            for ( int i = 0; i < footerScreenDotButtons.length; i++) {
                if (v == footerScreenDotButtons[i]) {
                    goToSpecificPage(i);
                    // A dot click returns false, like the arrow clicks.
                    return resp;
                }
            }
        }

		if (v == footerPreviousButton) {
			goToPreviousPage();
		} else if (v == footerNextButton) {
			goToNextPage();
		} else {
			resp = super.onSFClick(v);//let the base class handle any other view
		}
		return resp;
	}

	/**
	 * jump to specific page number
	 * @param pageNum page number to jump to
	 */
	private void goToSpecificPage(int pageNum) {
		changePage(pageNum, true);
	}

	private void goToNextPage() {
		// This dereferences the dot array. It is safe only because the arrows exist only after the
		// dots were built.
		if(currentScreen < footerScreenDotButtons.length - 1) {//if current screen is not the last screen viewable
			changePage((currentScreen + 1), true);
		}
	}

	private void goToPreviousPage() {
		if(currentScreen > 0) {//if current screen is not 0 (the first screen viewable)
			changePage((currentScreen - 1), true);
		}
	}

	private void showFooterLayout() {
		if(footerNavigationButtonsLayout != null) {
			footerNavigationButtonsLayout.setVisibility(View.VISIBLE);
		}
	}

	private void hideFooterLayout() {
		if(footerNavigationButtonsLayout != null) {
			footerNavigationButtonsLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * fillView is always called with scrolly set to false. Pass false for doSetPageChange to
	 * redraw without moving the footer state.
	 */
	protected void changePage(int destinationPageNumber, boolean doSetPageChange) {
		if (doSetPageChange) {
			setPageChange(destinationPageNumber);
		}
		getSuperLayout().removeAllViews();
		fillView(destinationPageNumber, false);
	}

	/**
	 * set the current page data
	 * @param pageNum page number to set the dot button to and set current screen number to
	 */
	protected void setPageChange(int pageNum) {
		setFooterButtonsVisibility(pageNum);
		setCurrentPageDotToUnchecked();
		setNewPageDotToChecked(pageNum);
	}

	private void setCurrentPageDotToUnchecked() {
		// The bounds check covers the initial -1 and a dot array that has since shrunk.
		if(currentScreen >= 0 && currentScreen < footerScreenDotButtons.length) {
			footerScreenDotButtons[currentScreen].setImageResource(R.drawable.multiscreen_circle);
		}
	}

	private void setNewPageDotToChecked(int pageNum) {
		// A negative pageNum is not guarded and would throw here.
		if(footerScreenDotButtons != null && pageNum < footerScreenDotButtons.length) {
			footerScreenDotButtons[pageNum].setImageDrawable(getResources().getDrawable(R.drawable.bluecircle));
			// currentScreen changes only when the target page has a dot, so out-of-range pages
			// leave it unchanged.
			currentScreen = pageNum;//sets current page number to global variable
		}
	}

	private void setFooterButtonsVisibility(int pageNum) {
		if(footerPreviousButton != null) {
			setPreviousButtonVisibility(pageNum);
			setNextButtonVisibility(pageNum);
		}
	}

	private void setPreviousButtonVisibility(int pageNum) {
		if(pageNum == 0) {//if current screen is 0 (the first screen viewable)
			footerPreviousButton.setVisibility(View.INVISIBLE);
		} else {
			footerPreviousButton.setVisibility(View.VISIBLE);
		}
	}

	private void setNextButtonVisibility(int pageNum) {
		// A pageNum at or beyond the last index hides the next arrow.
		if(pageNum >= footerScreenDotButtons.length - 1) {//if current screen is the last one (or one of the out of scope screens)
			footerNextButton.setVisibility(View.INVISIBLE);
		} else {
			footerNextButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * builds the content of the given page into the super layout
	 * @param pageNumber the page to build
	 */
	public abstract void fillView(int pageNumber, boolean scrolly);

	public ScreenLayout getSuperLayout() {
		return superLayout;
	}

	public void setSuperLayout(ScreenLayout superLayout) {
		this.superLayout = superLayout;
	}
}
