/*
 * Builds one deal or coupon list entry entirely in code when it is constructed. The row is stacked
 * vertically: a section header holding a title and a subtitle, a separator, a horizontal promo
 * row, and a second separator. The promo row has an image container on the left and a column on
 * the right with a title, a subtitle and an expiry line. The constructor fills the fields that
 * point at these child views. updateRow then rebinds the same views for each deal, so one row can
 * be reused for many deals.
 */
package com.solbetor.finder.ui.lists.views;

import BradeVik.StyledLinearLayout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solbetor.finder.R;
import com.solbetor.finder.application.Analytics;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.promotions.Coupon;
import com.solbetor.finder.entities.promotions.Deal;
import com.solbetor.finder.ui.StandardLinearLayout;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.ui.WebImageView;
import com.solbetor.finder.utils.DisplayUtils;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.VerifyFields;

/**
 * A row layout for a deal or coupon in the deals list.
 */
public class DealsListRow extends StyledLinearLayout
{
	private static final int SECTION_HEADER_SIZE = 14;
	private Deal deal;
	private StandardTextView titleTextView;
	private StandardTextView subtitleTextView;
	private StyledLinearLayout promoRowLayout;
	private View.OnClickListener emptyClickListener;
	private static final int PROMO_ROW_TITLE_SIZE = 18;
	private StandardTextView expiresTextView;
	private StandardLinearLayout webImageVerticalLayout;
	private StandardLinearLayout sectionHeaderLayout;
	private static final float PROMO_IMAGE_WIDTH_PERCENTAGE = .45f;
	private String id;
	private int padding;
	private double density;
	private boolean isDeal;

	public DealsListRow(int brandID, double density, boolean isDeal, Context context)
	{
		// getId is static because it runs inside the super call, before any instance field exists.
		// It gives the style key "deal" or "coupon".
		super(getId(isDeal), brandID, context);
		this.isDeal = isDeal;
		this.density = density;
		setVariables();
		setOrientation(VERTICAL);
		addDealView();
	}

	private void setVariables()
	{
		id = getId(isDeal);
		// The base padding is 6 dp in pixels; at density 2 it is 12.
		padding = (int) (6 * density);
		// Setting a click listener makes a view clickable, so taps on the views given this
		// listener are consumed there and do nothing. They are not passed on to the parent.
		emptyClickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

			}
		};
	}

	private static String getId(boolean isDeal)
	{
		return isDeal ? "deal" : "coupon";
	}

	private void addDealView()
	{
		sectionHeaderLayout = UIUtils.addLinearToLayout(false, id, brand, this, getContext());
		sectionHeaderLayout.setPadding(0, 0, 0, 0);
		sectionHeaderLayout.setOnClickListener(emptyClickListener);
		addSectionHeader(sectionHeaderLayout);
		addSectionSubtitle(sectionHeaderLayout);
		addSeperator();
		addPromoRow();
	}

	private void addSectionHeader(LinearLayout sectionHeaderLayout)
	{
		TextView sectionHeaderTextView = UIUtils.addTextToLayout("", "title", brand, sectionHeaderLayout, getContext());
		sectionHeaderTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (40 * density)));
		sectionHeaderTextView.setGravity(Gravity.CENTER_VERTICAL);
		sectionHeaderTextView.setOnClickListener(emptyClickListener);
		// The header title is hidden when it ends up with no text. Otherwise it is indented with
		// two leading spaces.
		if (VerifyFields.isNull(sectionHeaderTextView.getText().toString()))
		{
			sectionHeaderTextView.setVisibility(View.GONE);
		}
		else
		{
			sectionHeaderTextView.setText("  " + sectionHeaderTextView.getText());
		}
	}

	private void addSectionSubtitle(LinearLayout sectionHeaderLayout)
	{
		TextView subTitleTextView = UIUtils.addTextToLayout("", "subtitle", brand, sectionHeaderLayout, getContext());
		subTitleTextView.setTextColor(GBApplication.getInstance().getAppSettings().detailsTextColor);
		subTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SECTION_HEADER_SIZE);
		subTitleTextView.setGravity(Gravity.CENTER);
		subTitleTextView.setOnClickListener(emptyClickListener);
		if (VerifyFields.isNull(subTitleTextView.getText().toString()))
		{
			subTitleTextView.setVisibility(View.GONE);
		}
		else
		{
			// Extra bottom space, twice the base padding, is added only when a subtitle is shown;
			// at density 2 that is 24 pixels.
			sectionHeaderLayout.setPadding(0, 0, 0, padding * 2);
		}
	}

	private void addSeperator()
	{
		View separatorView = new View(getContext());
		separatorView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) (2 * density)));
		separatorView.setBackgroundColor(getContext().getResources().getColor(R.color.separator_color));
		separatorView.setOnClickListener(emptyClickListener);
		addView(separatorView);
	}

	private void addPromoRow()
	{
		StyledLinearLayout rowLayout = addPromoRowLayout();
		addWebImageView(rowLayout);
		addPromoDescriptionText(rowLayout);
		addSeperator();
	}

	private StyledLinearLayout addPromoRowLayout()
	{
		promoRowLayout = UIUtils.addLinearToLayout(true, "horiz", brand, this, getContext());
		promoRowLayout.setGravity(Gravity.CENTER_VERTICAL);
		promoRowLayout.setPadding(padding, padding, padding, padding);
		return promoRowLayout;
	}

	private void addWebImageView(LinearLayout basePromoLayout)
	{
		// The image column gets a fixed width. The description column beside it takes the rest of
		// the width.
		webImageVerticalLayout = UIUtils.addLinearToLayout(false, "vert", brand, basePromoLayout, new LinearLayout.LayoutParams(getPromoImageContainerWidth(), LinearLayout.LayoutParams.WRAP_CONTENT), getContext());
		webImageVerticalLayout.setGravity(Gravity.CENTER);
		webImageVerticalLayout.setPadding(0, 0, padding, 0);

	}

	private void addPromoDescriptionText(LinearLayout basePromoLayout)
	{
		// A weight of 1 lets this column fill whatever width the fixed-width image container
		// leaves free.
		StyledLinearLayout promoDescriptionVerticalLayout = UIUtils.addLinearToLayout(false, "vert2", brand, basePromoLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1), getContext());
		promoDescriptionVerticalLayout.setGravity(Gravity.LEFT | Gravity.CENTER);
		addPromoTitle(promoDescriptionVerticalLayout);
		addPromoSubTitle(promoDescriptionVerticalLayout);
		addEndDate(promoDescriptionVerticalLayout);
	}

	private int getPromoImageContainerWidth()
	{
		// The width is 45% of the shorter screen side, so it is the same in both orientations. For
		// example, 1080 by 1920 gives 486 pixels. The context must be an Activity, or the cast
		// throws.
		return (int) (Math.min(DisplayUtils.getWidth(((Activity) getContext())), DisplayUtils.getFullHeight(((Activity) getContext()))) * PROMO_IMAGE_WIDTH_PERCENTAGE);
	}

	private void addPromoTitle(LinearLayout promoDescriptionVerticalLayout)
	{
		titleTextView = UIUtils.addTextToLayout("", "promoentrytitle", brand, promoDescriptionVerticalLayout, getContext());
		titleTextView.setGravity(Gravity.CENTER);
		titleTextView.setTypeface(Typeface.DEFAULT_BOLD);
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, PROMO_ROW_TITLE_SIZE);
	}

	private void addPromoSubTitle(LinearLayout promoDescriptionVerticalLayout)
	{
		subtitleTextView = UIUtils.addTextToLayout("", "promoentrysubtitle", brand, promoDescriptionVerticalLayout, getContext());
		subtitleTextView.setGravity(Gravity.CENTER);
		subtitleTextView.setMaxLines(2);
		subtitleTextView.setEllipsize(TextUtils.TruncateAt.END);
		subtitleTextView.setPadding((int) (5 * density), 0, (int) (5 * density), 0);
	}

	private void addEndDate(LinearLayout promoDescriptionVerticalLayout)
	{
		expiresTextView = UIUtils.addTextToLayout("", "expiredate", brand, promoDescriptionVerticalLayout, getContext());
		expiresTextView.setGravity(Gravity.CENTER);
		expiresTextView.setSingleLine();
		expiresTextView.setEllipsize(TextUtils.TruncateAt.END);
	}

	public void updateRow(Deal deal, WebImageView webImage, int index)
	{
		// Only the entry at index 0 shows the section header. Every later entry hides it, so the
		// header appears once at the top of the list.
		sectionHeaderLayout.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
		this.deal = deal;
		tagViewWithDeal(deal);
		titleTextView.updateDefaultTextNoStyle(deal.getTitle());
		subtitleTextView.updateDefaultTextNoStyle(deal.getSubtitle());
		// A view can have only one parent, so the image is first detached from any row that held
		// it before. The container is also emptied, so it never holds a second image.
		UIUtils.removeViewParent(webImage);
		webImageVerticalLayout.removeAllViews();
		// Passing -1 for both sizes means MATCH_PARENT, so the image fills the container.
		webImageVerticalLayout.addView(webImage, new LinearLayout.LayoutParams(-1, -1));
		int visible = View.GONE;
		String expiresIn = deal.getExpiresIn();
		// With no expiry text the line is hidden. Any earlier text stays in the view but is not
		// shown.
		if (!VerifyFields.isNull(expiresIn))
		{
			visible = View.VISIBLE;
			expiresTextView.updateDefaultTextNoStyle(expiresIn);
		}

		setAnalyticsAction();
		expiresTextView.setVisibility(visible);
	}

	private void setAnalyticsAction()
	{
		// The label is chosen from the deal's runtime class, not from the isDeal flag: Coupon
		// instances get "Coupon" and everything else gets "Deal".
		if (deal instanceof Coupon)
		{
			Analytics.addAction(promoRowLayout, "Open ", "Coupon");
		}
		else
		{
			Analytics.addAction(promoRowLayout, "Open ", "Deal");
		}
	}

	public boolean isDeal()
	{
		return isDeal;
	}

	/**
	 * This changes only the flag. The style id and the views built in the constructor stay as they
	 * were.
	 */
	public void setDeal(boolean isDeal)
	{
		this.isDeal = isDeal;
	}

	public void tagViewWithDeal(Deal deal)
	{
		// The tag lets code that only has the view look up the deal it currently shows.
		setTag(deal);
	}
}
