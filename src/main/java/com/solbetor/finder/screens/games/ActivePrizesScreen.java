/*
 * Loads the prizes for the game type given in the intent through a GamesPrizesQuery, then builds
 * them into scrolly. The query's success callback stores the payload and posts fillView to the
 * screen's handler. fillView clears the scroll view and adds a gray "Coupons" header. Each prize
 * then gets an availability line, a centered name, an image fetched on its own background thread
 * and a footer with end date and retail value, with 2dp black separators between prizes. Without a
 * connection the screen shows an error dialog and closes without querying.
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

import com.solbetor.finder.R;
import com.solbetor.finder.entities.games.Prize;
import com.solbetor.finder.entities.queries.requests.GamesPrizeRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.payloads.GamesPrizesPayload;
import com.solbetor.finder.interfaces.Callback;
import com.solbetor.finder.queries.GamesPrizesQuery;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.StandardLinearLayout;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.ui.dialogs.SafeDialog;
import com.solbetor.finder.utils.DisplayUtils;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.drawable.WebDrawableUtils;

public class ActivePrizesScreen extends StandardActivity implements Callback
{
	private static final String COUPONS_TEXT = "Coupons";
	private static final String AVAILABLE_TEXT = "Prizes Available: ";
	private static final String END_TEXT = "Ends: ";
	private static final String VALUE_TEXT = "Retail Value: ";
	/**
	 * Used in dp: each use multiplies it by the screen density, so at density 1.5 the padding is
	 * 15px.
	 */
	private static final int MARGIN = 10;

	private int gameType;
	private GamesPrizesPayload prizes;

	@Override
	protected void setVariables(Bundle savedInstanceState)
	{
		// Defaults to 0 when the intent has no game type. The value only enters the image
		// identifier.
		this.gameType = getIntent().getIntExtra("game_type", 0);
	}

	@Override
	protected void createScreenSpecific(Bundle savedInstanceState)
	{
		if (!checkConnection())
		{
			showInternetConnectionErrorDialog();
			finish();
		}
		else
		{
			loadDialog(getString(R.string.loading_prizes));
			startPrizesLoader();
		}

		// The drawer is disabled on both paths, including the one that has just called finish.
		disableDrawer();
	}

	@Override
	protected void setTitle()
	{
		this.topLayout.setTitle("Prizes", this.application.getAppSettings().getDefaultBrand());
	}

	private void fillView()
	{
		// Removes everything first, so a second successful response rebuilds the list instead of
		// adding a second copy.
		this.scrolly.removeAllViews();

		StyledLinearLayout layoutSuper = UIUtils.addLinearToLayout(false, "prizes_scrolly", brand, this.scrolly, thisActivity);
		layoutSuper.setBackgroundColor(Color.WHITE);
		layoutSuper.setWillNotDraw(false);

		this.addCouponsSection(layoutSuper);

		// Dismissal waits until the views have been added.
		SafeDialog.dismissLatest();
	}

	/**
	 * This adds the coupons section to the scroll view.
	 *
	 * @param layoutSuper This is the linear layout to add it to.
	 */
	private void addCouponsSection(LinearLayout layoutSuper)
	{
		// A null payload, a null prize list or an empty one adds nothing below the white
		// container, and no header is shown.
		if (this.prizes != null && this.prizes.getPrizes() != null && this.prizes.getPrizes().size() != 0)
		{
			this.addCouponsHeader(layoutSuper);
			this.addCouponsList(layoutSuper);
		}
	}

	/**
	 * This adds the coupons header of the coupons view to the given layout.
	 *
	 * @param layoutSuper This is the linear layout to add it to.
	 */
	private void addCouponsHeader(ViewGroup layoutSuper)
	{
		StandardLinearLayout layCouponHeader = UIUtils.addLinearToLayout(true, "horiz", brand, layoutSuper, thisActivity);
		layCouponHeader.setBackgroundColor(Color.GRAY);
		layCouponHeader.setWillNotDraw(false);
		layCouponHeader.setPadding((int)(MARGIN * metrics.density), 0, (int)(MARGIN * metrics.density), 0);

		// The weight of 1 makes the label fill the row's remaining width.
		StandardTextView textViewCouponHeader = UIUtils.addTextToLayout(COUPONS_TEXT, "prizesscreencoupons", brand, layCouponHeader, thisActivity);
		textViewCouponHeader.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1));
		textViewCouponHeader.setTypeface(Typeface.DEFAULT_BOLD);
		textViewCouponHeader.setTextColor(Color.WHITE);

		this.addSeparator(layoutSuper);
	}

	/**
	 * This adds each of the coupon entries to the layout.
	 *
	 * @param layoutSuper This is the linear layout to add it to.
	 */
	private void addCouponsList(LinearLayout layoutSuper)
	{
		// Loop through to add each of the items to the layout
		for (int i = 0; i < this.prizes.getPrizes().size(); i++)
		{
			// Add separator if not first item
			if (i != 0)
			{
				this.addSeparator(layoutSuper);
			}

			this.addCouponListItemTitle(layoutSuper, i);
			this.addCouponListItemImages(layoutSuper, i);
			this.addCouponListItemFooter(layoutSuper, i);
		}
	}

	/**
	 * This adds the header of the given coupon item to the layout.
	 *
	 * @param layoutSuper This is the super layout of the coupon.
	 * @param count This is the coupon number.
	 */
	private void addCouponListItemTitle(LinearLayout layoutSuper, int count)
	{
		final StandardLinearLayout layoutTitle = UIUtils.addLinearToLayout(true, "horiz", brand, layoutSuper, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT), thisActivity);

		layoutTitle.setPadding((int)(MARGIN * metrics.density), 0, (int)(MARGIN * metrics.density), 0);

		// The availability count is added as the first line of each item, in smaller 12sp text.
		// The prize name follows on one line at 20sp.
		StandardTextView textViewTitle = UIUtils.addTextToLayout(AVAILABLE_TEXT + this.prizes.getPrizes().get(count).getMaxGiveawayCount(), "prizesavailable", brand, layoutTitle, thisActivity);

		textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

		textViewTitle = UIUtils.addTextToLayout(this.prizes.getPrizes().get(count).getName(), "prizename", brand, layoutSuper, thisActivity);
		textViewTitle.setSingleLine();
		textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		textViewTitle.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		textViewTitle.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		textViewTitle.setPadding((int)(MARGIN * metrics.density), 0, (int)(MARGIN * metrics.density), 0);
	}

	private void addCouponListItemImages(LinearLayout layoutSuper, final int count)
	{
		// The row is added before the image arrives, so each image lands in its own prize's place
		// whatever order the downloads finish in.
		final StandardLinearLayout layoutPrizes = UIUtils.addLinearToLayout(true, "horiz2", brand, layoutSuper, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT), thisActivity);

		Thread drawableThread = new Thread()
		{
			public void run()
			{
				// The fetch runs off the main thread. It passes the image URL and an identifier
				// from the game type and index; game type 2 and index 0 give "vegas_prizes_2_0".
				final Drawable couponImageDrawable = WebDrawableUtils.retrieveDrawableByUrl(prizes.getPrizes().get(count).getPromoImageUrl(), "vegas_prizes_" + gameType + "_" + count, thisActivity);

				// The view is built through the handler, so the image views are created outside
				// the download thread.
				getHandler().post(new Runnable()
				{
					public void run()
					{
						StandardLinearLayout layout = UIUtils.addLinearToLayout(true, "horiz", brand, layoutPrizes, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1), thisActivity);

						layout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

						ImageView imageViewPrize = new ImageView(thisActivity);
						imageViewPrize.setImageDrawable(couponImageDrawable);
						layout.addView(imageViewPrize);
					}
				});
			}
		};

		drawableThread.start();
	}

	private void addCouponListItemFooter(LinearLayout layoutSuper, int count)
	{
		StandardLinearLayout layoutFooter = UIUtils.addLinearToLayout(true, "horiz3", this.brand, layoutSuper, thisActivity);
		layoutFooter.setPadding((int)(MARGIN * metrics.density), 0, (int)(MARGIN * metrics.density), 0);

		StandardTextView textViewFooter = UIUtils.addTextToLayout(END_TEXT + this.prizes.getPrizes().get(count).getEndDateString(), "enddate", this.brand, layoutFooter, thisActivity);
		textViewFooter.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1));
		textViewFooter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

		// The end date and retail value share one row, each weighted 1, with the value aligned
		// right.
		textViewFooter = UIUtils.addTextToLayout(VALUE_TEXT + this.prizes.getPrizes().get(count).getRetailPrice(), "price", this.brand, layoutFooter, thisActivity);
		textViewFooter.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1));
		textViewFooter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		textViewFooter.setGravity(Gravity.RIGHT);
	}

	private void addSeparator(ViewGroup layoutSuper)
	{
		View separator = new View(this.thisActivity);
		// The separator's height is 2dp, e.g. 3px at density 1.5.
		separator.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (int)(2 * this.metrics.density)));
		separator.setBackgroundColor(Color.BLACK);
		layoutSuper.addView(separator);
	}

	@Override
	public void querySuccess(int callbackCode, BaseResponse<? extends BasePayload> response)
	{
		super.querySuccess(callbackCode, response);

		if (callbackCode == GamesPrizesQuery.CALLBACK_CODE)
		{
			this.prizes = (GamesPrizesPayload) response.getPayload();
			// The Thread object is only used as a Runnable here. The handler runs fillView, and
			// the object is never started as a thread.
			this.getHandler().post(new Thread()
			{
				public void run()
				{
					fillView();
				}
			});
		}
	}

	private void startPrizesLoader()
	{
		GamesPrizeRequest prizesRequestObject = new GamesPrizeRequest(this);

		// The base is the shorter screen side minus 40dp. At 720x1280 and density 2, that is
		// 640px, which gives a 106px credit image (one sixth) and a 213px prize image (one third).
		prizesRequestObject.setCreditImageWidth((int)((Math.min(DisplayUtils.getWidth(this), DisplayUtils.getHeight(this)) - 40 * metrics.density) / 6));
		prizesRequestObject.setPrizeImageWidth((int)((Math.min(DisplayUtils.getWidth(this), DisplayUtils.getHeight(this)) - 40 * metrics.density) / 3));

		GamesPrizesQuery prizeLoader = new GamesPrizesQuery(this, this, prizesRequestObject);
		prizeLoader.start();
	}

	@Override
	protected boolean onSFClick(View v)
	{
		// Only passes the click on to the base screen.
		return super.onSFClick(v);
	}

	@Override
	public String getID()
	{
		return "ActivePrizesScreen";
	}

	@Override
	protected String getScreenName()
	{
		return "Game Prizes";
	}
}
