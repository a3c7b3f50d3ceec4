/*
 * Shows the prizes for one game, chosen by an int read from the launching intent, as a scrolling
 * list with a coupons section above a credits table. On create, a PrizeLoader is started with a
 * fresh PrizeListEntry and a request object sized to the screen, while a loading dialog is shown.
 * When the loader reports back through callback, fillView is posted to the activity's handler; it
 * rebuilds the scroll content from that same prizes instance and dismisses the dialog. Coupon
 * images are fetched on a separate thread and added later through the handler, into a row that was
 * already placed in order.
 */
package com.solbetor.finder.screens.games;

import BradeVik.StyledLinearLayout;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solbetor.finder.interfaces.Callback;
import com.solbetor.finder.loaders.games.PrizeLoader;
import com.solbetor.finder.objects.request.games.PrizesRequestObject;
import com.solbetor.finder.objects.response.games.PrizeEntry;
import com.solbetor.finder.objects.response.games.PrizeListEntry;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.StandardLinearLayout;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.ui.WebImageView;
import com.solbetor.finder.ui.dialogs.SafeDialog;
import com.solbetor.finder.utils.DisplayUtils;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.VerifyFields;
import com.solbetor.finder.utils.drawable.WebDrawableUtils;

/**
 * Activity that requests prize data, then builds its whole layout in code once the loader answers
 * through the Callback interface.
 */
public class PrizesScreen extends StandardActivity implements Callback {

	/**
	 * Spacing unit in dp; every use multiplies it by metrics.density to get pixels, so 10 becomes
	 * 15 px at density 1.5.
	 */
	private final static int MARGIN = 10;
	/**
	 * Sent to the loader, used in image cache keys, and picks the credits header layout: 1 gives
	 * the three play columns, any other value gives the two-column layout.
	 */
	private int gameType;
	/**
	 * Null until startPrizesLoader assigns an empty entry; both sections check for null or empty
	 * arrays before drawing anything.
	 */
	private PrizeListEntry prizes;

	@Override
	protected void setVariables(Bundle savedInstanceState) {

		// With no extras the activity finishes, but this method still returns and gameType stays
		// 0.
		if (getIntent().getExtras() == null) {
			finish();
		} else {
			// Bundle.getInt returns 0 when the key is absent, so a missing value selects the non-1
			// credits header.
			gameType = getIntent().getExtras().getInt("game_type");
		}
	}

	@Override
	protected void createScreenSpecific(Bundle savedInstanceState) {

		/**
		 * If we've got a connection, start loading our prizes
		 */
		if (checkConnection() == false) {
			// With no connection the screen closes right after the error dialog, so the loader is
			// never started and prizes stays null.
			showInternetConnectionErrorDialog();
			finish();
		} else {
			// The dialog opened here stays up until fillView calls SafeDialog.dismissLatest after
			// the data arrives.
			loadDialog(null);
			startPrizesLoader();
		}

		disableDrawer();
	}

	@Override
	protected void setTitle() {

		topLayout.setTitle("Prizes", getGBApplication().getAppSettings()
				.getDefaultBrand());
	}

	private void fillView() {

		// Clearing first means a second loader callback rebuilds the list instead of appending a
		// copy under the first.
		scrolly.removeAllViews();

		// All sections are stacked in this one white container; coupons are added before credits,
		// so they appear above them.
		StyledLinearLayout superLayout = UIUtils.addLinearToLayout(false,
				"prizes_scrolly", brand, scrolly, thisActivity);
		superLayout.setBackgroundColor(Color.WHITE);
		superLayout.setWillNotDraw(false);

		/**
		 * Coupons
		 */
		addCouponsSection(superLayout);

		/**
		 * Credits
		 */
		addCreditsSection(superLayout);

		SafeDialog.dismissLatest();
	}

	private void addCouponsSection(LinearLayout superLayout) {

		/**
		 * First we add our title if we have coupons
		 */
		if (prizes != null && prizes.getPrizes() != null
				&& prizes.getPrizes().length != 0) {

			// The header adds its own separator after the gray bar, so the first coupon item needs
			// no separator in front of it.
			addCouponsHeader(superLayout);

			addCouponsList(superLayout);
		}
	}

	private void addCouponsHeader(ViewGroup superLayout) {

		StandardLinearLayout couponHeaderLayout = UIUtils.addLinearToLayout(
				true, "horiz", brand, superLayout, thisActivity);
		couponHeaderLayout.setBackgroundColor(Color.GRAY);
		couponHeaderLayout.setWillNotDraw(false);
		couponHeaderLayout.setPadding((int) (MARGIN * metrics.density), 0,
				(int) (MARGIN * metrics.density), 0);
		TextView couponHeaderTextView = UIUtils.addTextToLayout(
				"prizesscreencoupons", brand, couponHeaderLayout, thisActivity);
		couponHeaderTextView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1));
		couponHeaderTextView.setTypeface(Typeface.DEFAULT_BOLD);
		couponHeaderTextView.setTextColor(Color.WHITE);

		addSeparator(superLayout);
	}

	private void addCouponsList(LinearLayout superLayout) {

		for (int i = 0; i < prizes.getPrizes().length; i++) {

			// Separators go only between items: for three coupons, separators are added before
			// items 1 and 2, giving two in total.
			if (i != 0) {
				addSeparator(superLayout);
			}
			// Each coupon is three rows in order: count and name, the three-image row, then the
			// end date and price footer.
			addCouponListItemTitle(superLayout, i);
			addCouponListItemImages(superLayout, i);
			addCouponListItemFooter(superLayout, i);
		}
	}

	private void addCouponListItemTitle(LinearLayout superLayout, int i) {

		/**
		 * Layout for the remaining-count info
		 */
		StandardLinearLayout couponItemTitleLayout = UIUtils
				.addLinearToLayout(true, "horiz", brand, superLayout,
						new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
								LayoutParams.WRAP_CONTENT), thisActivity);
		couponItemTitleLayout.setPadding((int) (MARGIN * metrics.density), 0,
				(int) (MARGIN * metrics.density), 0);

		// Index i is in range because addCouponsList loops over the same prizes array.
		PrizeEntry thisPrize = prizes.getPrizes()[i];

		StandardTextView couponItemTitleTextView = new StandardTextView(
				"prizesavailable", brand, thisActivity);
		// The count fills the argument slot of the "prizesavailable" text; setArgs is run before
		// the view is added, which styles it, so the text with its arguments is what gets styled.
		couponItemTitleTextView.setArgs(thisPrize.getCount());
		UIUtils.addTextToLayout(couponItemTitleTextView, "_Unstyled", couponItemTitleLayout);
		couponItemTitleTextView.setTextSize(
				TypedValue.COMPLEX_UNIT_SP, 12);
		
		/**
		 * Prize name information
		 */
		couponItemTitleTextView = UIUtils.addTextToLayout(thisPrize.getName(),
				"prizename", brand, superLayout, thisActivity);
		// Single-line at 20sp with centered gravity: a long name stays on one line instead of
		// pushing the rows below it down.
		couponItemTitleTextView.setSingleLine();
		couponItemTitleTextView
				.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		couponItemTitleTextView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		couponItemTitleTextView.setGravity(Gravity.CENTER);
		couponItemTitleTextView.setPadding((int) (MARGIN * metrics.density), 0,
				(int) (MARGIN * metrics.density), 0);
	}

	private void addCouponListItemImages(LinearLayout superLayout,
			final int index) {

		// The empty row is added synchronously so it holds this coupon's place in the list; the
		// images fill it later, after the other rows are built.
		final StandardLinearLayout couponItemImageLayout = UIUtils
				.addLinearToLayout(true, "horiz2", brand, superLayout,
						new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
								LayoutParams.WRAP_CONTENT), thisActivity);

		// The download runs off the handler's thread. The final index lets the anonymous class
		// read this coupon's URL and build its cache key, for example "vegas_prizes_1_0" for game
		// type 1 and the first coupon.
		Thread couponImageThread = new Thread() {
			@Override
			public void run() {

				final Drawable couponImageDrawable = WebDrawableUtils
						.retrieveDrawableByUrl(
								prizes.getPrizes()[index].getPrizeImageURL(),
								"vegas_prizes_" + gameType + "_" + index,
								thisActivity);

				// Views are only created inside the posted Runnable, so they are added by the
				// handler and not by the download thread.
				getHandler().post(new Runnable() {

					@Override
					public void run() {

						// Three equal-weight cells are created, and each gets its own ImageView
						// showing the same downloaded drawable.
						for (int j = 0; j < 3; j++) {

							StandardLinearLayout imagesRowLayout = UIUtils
									.addLinearToLayout(true, "horiz", brand,
											couponItemImageLayout,
											new LinearLayout.LayoutParams(
													LayoutParams.FILL_PARENT,
													LayoutParams.WRAP_CONTENT,
													1), thisActivity);

							// Left, center and right gravity spread the three copies across the
							// row's width.
							if (j == 0) {
								imagesRowLayout.setGravity(Gravity.LEFT);
							} else if (j == 1) {
								imagesRowLayout
										.setGravity(Gravity.CENTER);
							} else if (j == 2) {
								imagesRowLayout.setGravity(Gravity.RIGHT);
							}

							ImageView couponImageView = new ImageView(
									thisActivity);
							couponImageView.setImageDrawable(couponImageDrawable);
							imagesRowLayout.addView(couponImageView);
						}
					}
				});
			}
		};

		couponImageThread.start();
	}

	private void addCouponListItemFooter(LinearLayout superLayout, int i) {

		// Footer row with two weight-1 halves: the end date on the left, and the retail price
		// aligned right.
		PrizeEntry thisPrize = prizes.getPrizes()[i];

		/**
		 * Footer info for the expiration date and price
		 */
		StandardLinearLayout couponItemFooterLayout = UIUtils
				.addLinearToLayout(true, "horiz3", brand, superLayout,
						thisActivity);
		couponItemFooterLayout.setPadding((int) (MARGIN * metrics.density), 0,
				(int) (MARGIN * metrics.density), 0);

		/**
		 * Expiration date
		 */
		StandardTextView couponItemFooterTextView = new StandardTextView(
				"enddate", brand, thisActivity);
		// Layout params and size are set before the view is added to the footer row.
		couponItemFooterTextView
				.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1));
		couponItemFooterTextView.setTextSize(
				TypedValue.COMPLEX_UNIT_SP, 12);
		
		// As with the count text, the arguments are set before addTextToLayout, so the filled-in
		// text is what gets styled.
		couponItemFooterTextView.setArgs(thisPrize.getEndDateString());
		UIUtils.addTextToLayout(couponItemFooterTextView, "_Unstyled", couponItemFooterLayout);

		/**
		 * Price
		 */
		couponItemFooterTextView = new StandardTextView("price", brand,
				thisActivity);
		couponItemFooterTextView
				.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1));
		couponItemFooterTextView.setTextSize(
				TypedValue.COMPLEX_UNIT_SP, 12);
		couponItemFooterTextView.setGravity(Gravity.RIGHT);
		
		couponItemFooterTextView.setArgs(thisPrize.getRetailPrice());
		UIUtils.addTextToLayout(couponItemFooterTextView, "_Unstyled", couponItemFooterLayout);
	}

	private void addCreditsSection(LinearLayout superLayout) {

		// No credits means no header, separators or rows at all.
		if (prizes == null || prizes.getCredits() == null
				|| prizes.getCredits().length == 0) {
			return;
		}

		StandardLinearLayout creditsSectionLayout = UIUtils.addLinearToLayout(
				true, "horiz4", brand, superLayout, thisActivity);
		// Gray bar that holds the column titles. MARGIN / 2 is integer division, giving 5 dp of
		// right padding.
		creditsSectionLayout.setBackgroundColor(Color.GRAY);
		creditsSectionLayout.setWillNotDraw(false);
		creditsSectionLayout.setPadding(0, 0,
				(int) (MARGIN / 2 * metrics.density), 0);

		// The bar is already in superLayout when this runs, so this separator and the one after
		// addCreditsHeader both land below it, one after the other, before the rows.
		addSeparator(superLayout);

		addCreditsHeader(creditsSectionLayout);

		addSeparator(superLayout);

		addCreditsRow(superLayout);

	}

	private void addCreditsHeader(StandardLinearLayout creditsSectionLayout) {

		// Only the value 1 gets the four-title layout; every other game type falls through to the
		// two-title layout.
		if (gameType == 1) {
			addSpinAndWinCreditsTitles(creditsSectionLayout);
		} else {
			addBubblePopCreditsTitles(creditsSectionLayout);
		}
	}

	private void addSpinAndWinCreditsTitles(LinearLayout creditsSectionLayout) {

		addSpinAndWinCreditsText(creditsSectionLayout);
		addPlay1CreditsText(creditsSectionLayout);
		addPlay2CreditsText(creditsSectionLayout);
		addPlay3CreditsText(creditsSectionLayout);
	}

	private void addSpinAndWinCreditsText(LinearLayout creditsSectionLayout) {

		TextView creditsTextView = UIUtils.addTextToLayout("creditstext",
				brand, creditsSectionLayout, thisActivity);
		// Fixed width of half the screen with weight 0; the three play labels, each with weight 1,
		// share what is left equally.
		creditsTextView.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils
				.getWidth(thisActivity) / 2, LayoutParams.WRAP_CONTENT, 0));
		creditsTextView.setGravity(Gravity.LEFT);
		creditsTextView.setTypeface(Typeface.DEFAULT_BOLD);
		creditsTextView.setTextColor(Color.WHITE);
		creditsTextView.setPadding((int) (MARGIN / 2 * metrics.density), 0, 0,
				0);
	}

	private void addPlay1CreditsText(LinearLayout creditsSectionLayout) {

		TextView play1TextView = UIUtils.addTextToLayout("play1",
				brand, creditsSectionLayout, thisActivity);
		play1TextView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1));
		play1TextView.setTypeface(Typeface.DEFAULT_BOLD);
		play1TextView.setTextColor(Color.WHITE);
	}

	private void addPlay2CreditsText(LinearLayout creditsSectionLayout) {

		TextView play2TextView = UIUtils.addTextToLayout("play2",
				brand, creditsSectionLayout, thisActivity);
		play2TextView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1));
		play2TextView.setTypeface(Typeface.DEFAULT_BOLD);
		play2TextView.setTextColor(Color.WHITE);
	}

	private void addPlay3CreditsText(LinearLayout creditsSectionLayout) {

		TextView play3TextView = UIUtils.addTextToLayout("play3",
				brand, creditsSectionLayout, thisActivity);
		play3TextView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1));
		play3TextView.setTypeface(Typeface.DEFAULT_BOLD);
		play3TextView.setTextColor(Color.WHITE);
	}

	private void addBubblePopCreditsTitles(LinearLayout creditsSectionLayout) {

		addBubblePopCreditsText(creditsSectionLayout);

		addBubblePopWinText(creditsSectionLayout);
	}

	private void addBubblePopCreditsText(LinearLayout creditsSectionLayout) {

		TextView bubblePopTextView = UIUtils.addTextToLayout("creditstext",
				brand, creditsSectionLayout, thisActivity);
		// The credits title takes three quarters of the screen width and the win text takes the
		// last quarter. Both use integer pixel math, so a 1080 px screen splits into 810 and 270.
		bubblePopTextView.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils
				.getWidth(thisActivity) * 3 / 4, LayoutParams.WRAP_CONTENT, 0));
		bubblePopTextView.setGravity(Gravity.LEFT);
		bubblePopTextView.setTypeface(Typeface.DEFAULT_BOLD);
		bubblePopTextView.setTextColor(Color.WHITE);
		bubblePopTextView.setPadding((int) (MARGIN / 2 * metrics.density), 0,
				0, 0);
	}

	private void addBubblePopWinText(LinearLayout creditsSectionLayout) {

		TextView winTextView = UIUtils.addTextToLayout("wintext",
				brand, creditsSectionLayout, thisActivity);
		// The padding is set before the fixed-width params, so it reduces the text area inside the
		// 1/4 width instead of widening it.
		winTextView.setPadding((int) (MARGIN * metrics.density), 0,
				(int) (MARGIN * metrics.density), 0);
		winTextView.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils
				.getWidth(thisActivity) * 1 / 4, LayoutParams.WRAP_CONTENT, 0));
		winTextView.setGravity(Gravity.CENTER);
		winTextView.setTypeface(Typeface.DEFAULT_BOLD);
		winTextView.setTextColor(Color.WHITE);
	}

	private void addCreditsRow(LinearLayout scrollyLayout) {

		/**
		 * credits
		 */
		for (int i = 0; i < prizes.getCredits().length; i++) {

			// Counting the usable values first sizes every cell in this row, because each cell
			// width is divided by this count plus 3.
			int numCreditsValues = getNumCredits(i);

			if (i != 0) {
				addSeparator(scrollyLayout);
			}
			
			// Each credit is one centered horizontal row: three image cells, then one cell per
			// value that is not null and not "-1".
			StandardLinearLayout creditsRowLayout = UIUtils
					.addLinearToLayout(true, "horiz5", brand, scrollyLayout,
							new LinearLayout.LayoutParams(
									LayoutParams.FILL_PARENT,
									LayoutParams.WRAP_CONTENT), thisActivity);
			creditsRowLayout.setGravity(Gravity.CENTER);
			addCreditsRowImages(creditsRowLayout, numCreditsValues, i);
			addCreditsRowValues(creditsRowLayout, numCreditsValues, i);
		}
	}

	/**
	 * Counts entries that VerifyFields.isNull rejects as non-null and that are not "-1". For
	 * example, {"10", "-1", "5"} gives 2.
	 */
	private int getNumCredits(int i) {
		
		int numCreditsValues = 0;
		for (int j = 0; j < prizes.getCredits()[i].getCreditValues().length; j++) {
			
			if (VerifyFields.isNull(prizes.getCredits()[i].getCreditValues()[j]) == false && prizes.getCredits()[i].getCreditValues()[j].equals("-1") == false) {
				numCreditsValues += 1;
			}
		}
		return numCreditsValues;
	}
	
	/**
	 * Always reads image URLs 0 to 2, so each credit entry must carry at least three image URLs.
	 * Each cell is screenWidth / (n + 3) wide; with n = 2 on a 1080 px screen, each of the five
	 * cells is 216 px.
	 */
	private void addCreditsRowImages(LinearLayout parent, int numCreditsValues, int i) {
		
		for (int j = 0; j < 3; j++) {

			StandardLinearLayout creditsRowImageHorizontalLayout = UIUtils
					.addLinearToLayout(true, "horiz", brand, parent, 
							new LinearLayout.LayoutParams(DisplayUtils
									.getWidth(thisActivity)
									* 1
									/ (numCreditsValues + 3),
									LayoutParams.WRAP_CONTENT, 0),
									thisActivity);

			if (j == 0) {
				creditsRowImageHorizontalLayout.setGravity(Gravity.LEFT);
				// MARGIN / 5 is integer division, giving 2 dp top and bottom. Only the outer cells
				// get 5 dp of side padding, on the edge-facing side.
				creditsRowImageHorizontalLayout.setPadding(
						(int) (MARGIN / 2 * metrics.density),
						(int) (MARGIN / 5 * metrics.density), 0,
						(int) (MARGIN / 5 * metrics.density));
			} else if (j == 1) {
				creditsRowImageHorizontalLayout
						.setGravity(Gravity.CENTER);
				creditsRowImageHorizontalLayout.setPadding(0,
						(int) (MARGIN / 5 * metrics.density), 0,
						(int) (MARGIN / 5 * metrics.density));
			} else if (j == 2) {
				creditsRowImageHorizontalLayout.setGravity(Gravity.RIGHT);
				creditsRowImageHorizontalLayout.setPadding(0,
						(int) (MARGIN / 5 * metrics.density),
						(int) (MARGIN / 2 * metrics.density),
						(int) (MARGIN / 5 * metrics.density));
			}

			// The cache key includes game type, credit index and image index, for example
			// "vegas_credits_1_0_2". The two zero arguments are passed as given.
			WebImageView creditsWebImageView = new WebImageView(prizes
					.getCredits()[i].getImageURLS()[j], "", "vegas_credits_"
					+ gameType + "_" + i + "_" + j, thisActivity, 0, 0);
			creditsRowImageHorizontalLayout.addView(creditsWebImageView);
		}
	}
	
	/**
	 * Skips exactly the values getNumCredits excludes, so the number of value cells matches the n
	 * used in the width formula.
	 */
	private void addCreditsRowValues(LinearLayout parent, int numCreditsValues, int creditIndex) {
		for (int j = 0; j < prizes.getCredits()[creditIndex].getCreditValues().length; j++) {
			if (VerifyFields.isNull(prizes.getCredits()[creditIndex].getCreditValues()[j])
					|| prizes.getCredits()[creditIndex].getCreditValues()[j]
							.equals("-1")) {
				continue;
			}

			// Values use the same cell width as the images, so images plus values fill the row's
			// width, apart from integer rounding.
			StandardTextView rowValueTextView = UIUtils.addTextToLayout(
											prizes.getCredits()[creditIndex]
													.getCreditValues()[j],
											"creditvalue", brand,
											parent, thisActivity);
			rowValueTextView.setTextSize(
					TypedValue.COMPLEX_UNIT_SP, 20);
			rowValueTextView
					.setLayoutParams(new LinearLayout.LayoutParams(
							DisplayUtils.getWidth(thisActivity)
									* 1 / (numCreditsValues + 3),
							LayoutParams.WRAP_CONTENT, 0));
			rowValueTextView.setGravity(Gravity.CENTER);
		}
	}
	
	private void addSeparator(ViewGroup viewGroup) {

		View separatorView = new View(thisActivity);
		separatorView
				.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
						(int) (2 * metrics.density)));
		separatorView.setBackgroundColor(Color.BLACK);
		viewGroup.addView(separatorView);
	}
	
	@Override
	public void callback(int callbackCode, Object ... values) {
		
		// The base class handles the callback first; only the loader's code triggers a rebuild
		// here.
		super.callback(callbackCode, values);
		
		if (callbackCode == PrizeLoader.CALLBACK_CODE) {

			// Handler.post runs this object's run method on the handler's looper; the Thread
			// itself is never started, so it works as a plain Runnable.
			getHandler().post(new Thread() {

				@Override
				public void run() {
					fillView();
				}
			});
		}
	}

	private void startPrizesLoader() {

		PrizesRequestObject prizesRequestObject = new PrizesRequestObject(this);
		// The base is the shorter screen side minus 4 margins. At 480 px and density 1.5: (480 -
		// 60) / 6 = 70 for credit images.
		prizesRequestObject.CreditImageWidth = (int) ((Math.min(
				DisplayUtils.getWidth(this), DisplayUtils
						.getHeight(this)) - 4 * MARGIN * metrics.density) / 6);
		// Same base divided by 3, so prize images are twice the credit image width, for example
		// 140 px in the case above.
		prizesRequestObject.PrizeImageWidth = (int) ((Math.min(DisplayUtils
				.getWidth(this), DisplayUtils.getHeight(this)) - 4 * MARGIN
				* metrics.density) / 3);
		// The loader receives this same instance, and fillView later reads the prizes field, which
		// still points to it.
		prizes = new PrizeListEntry();
		PrizeLoader prizeLoader = new PrizeLoader(prizes,
				prizesRequestObject, gameType, this, this);
		prizeLoader.start();
	}

	@Override
	public String getID() {

		// Fixed identifier string returned to the base activity.
		return "PrizesScreen";
	}
	
	@Override
	protected boolean onSFClick(View v) {
		
		// Delegates every click to the base class with no handling of its own.
		return super.onSFClick(v);
	}

	@Override
	protected String getScreenName() {
		// Screen name string returned to the base activity.
		return "Game Prizes";
	}
}
