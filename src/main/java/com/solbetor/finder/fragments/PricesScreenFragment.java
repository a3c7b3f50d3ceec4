/*
 * Builds a scrolling screen for one station: a centered block with name, address, optional
 * alternate address, city line and optional phone button, then a table of prices for one fuel
 * type. The table has a posted-price column and, when the app settings hold rewards with a
 * discount, a discount column, followed by an optional disclaimer view. The constructor stores the
 * station data, onCreateView returns an empty LinearLayout, and onActivityCreated fills that
 * layout, so onCreateView must have run first. Tapping the phone button starts a call, and every
 * click reaches the activity's analytics.
 */
package com.solbetor.finder.fragments;

import BradeVik.StyledLinearLayout;
import BradeVik.StyledRelativeLayout;
import BradeVik.StyledScrollView;
import BradeVik.StyledTableLayout;
import BradeVik.StyledTableRow;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TableRow;

import com.solbetor.finder.Intents;
import com.solbetor.finder.R;
import com.solbetor.finder.application.Analytics;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.queries.responses.payloads.StationDetailsPayload;
import com.solbetor.finder.entities.stations.Blend;
import com.solbetor.finder.entities.stations.Price;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.StandardButton;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.utils.LogUtils;
import com.solbetor.finder.utils.PriceUtils;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.VerifyFields;

import java.util.List;

/**
 * Fields set in the constructor are final and survive configuration changes because the instance
 * is retained; the view and context fields are filled again on each onActivityCreated.
 */
public class PricesScreenFragment extends StandardFragment implements OnClickListener
{
    private final StationDetailsPayload station;
    private final int brand;
    /**
     * Key used to pick one list of prices from station.getPricesByType(); only that fuel type is
     * shown.
     */
    private final int currentType;
    private GBApplication application;
    private StandardActivity context;
    /**
     * Stays null when the station has no phone, so the onClick comparison cannot match any view in
     * that case.
     */
    private StandardButton phoneButton;
    private DisplayMetrics metrics;
    private StyledScrollView scrolly;
    private LinearLayout mainFragmentLayout;
    /**
     * Shared weight-0 wrap-content parameters given to every table row added through
     * addStyledTableRow.
     */
    private LayoutParams horizInTableParams;

    public PricesScreenFragment()
    {
        // Used when the system re-creates the fragment; with no station, onActivityCreated closes the activity.
        this(null, 0, 0);
    }

    public PricesScreenFragment(final StationDetailsPayload station, final int brand, final int currentType)
    {
        this.station = station;
        this.brand = brand;
        this.currentType = currentType;

        // Use this to retain fragment state
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without a station nothing can be drawn, and when the fragment is not attached
        // getStandardActivity has no activity to give, so both cases close the activity instead.
        if (station != null && isAdded())
        {
            // Must run before any view is built, because context, application and
            // horizInTableParams are read by every helper below.
            setInsideVariables();

            // Set up a scrolly
            scrolly = new StyledScrollView("Prices.Scrolly", context);
            scrolly.setFillViewport(true);
            scrolly.setFocusable(true);

            // Weight 1 with MATCH_PARENT lets the scroll view take the whole fragment layout.
            mainFragmentLayout.addView(scrolly, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));

            // Metrics must be read before the padding below and before addPricesLayout, which
            // scale by density; for example at density 2.0, 5 * 2.0 gives 10 pixels of padding.
            metrics = new DisplayMetrics();
            context.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            StyledLinearLayout superLayout = UIUtils.addLinearToLayout(false, "super", brand, scrolly, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT), context);

            superLayout.setPadding((int) (5 * metrics.density), (int) (5 * metrics.density),
                            (int) (5 * metrics.density), (int) (5 * metrics.density));

            // Station details are added before the prices table, which sets their top-to-bottom
            // order on screen.
            addStationDetails(superLayout);

            addPricesLayout(superLayout);
        }
        else
        {
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Create a linear layout and begin from there
        mainFragmentLayout = new LinearLayout(getActivity());

        // Returned empty on purpose; onActivityCreated adds the scroll view and all content into
        // it.
        return mainFragmentLayout;
    }

    private void setInsideVariables()
    {
        context = getStandardActivity();
        application = GBApplication.getInstance();
        // TableRow.LayoutParams is used because these parameters are passed when rows are added to
        // a TableLayout.
        horizInTableParams = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0);
    }

    private void addStationDetails(LinearLayout parent)
    {
        // First add a vert layout that we will stick everything into
        StyledLinearLayout vert = UIUtils.addLinearToLayout(false, "vert", brand, parent, 1, context);

        addStationName(vert);

        addStationAddress(vert);

        addStationAlternateAddress(vert);

        addStationCity(vert);

        addPhone(vert);

        // Add a blank view for spacing
        UIUtils.addTextToLayout("", "spacer", brand, parent, context);
    }

    private void addStationName(LinearLayout parent)
    {
        StandardTextView text = new StandardTextView("stationname", brand, context);
        text.setDefaultText(station.getName());
        // Scales the style's pixel size by 1.25, so a 16 px size becomes 20 px, keeping the name
        // larger than the other lines.
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.getTextSize() * 1.25f);
        text.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        text.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams stlparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        parent.addView(text, stlparams);
    }

    private void addStationAddress(LinearLayout parent)
    {
        StandardTextView text = new StandardTextView("stationaddress", brand, context);
        text.setDefaultText(station.getAddress());
        text.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams stddparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        parent.addView(text, stddparams);
    }

    private void addStationAlternateAddress(LinearLayout parent)
    {
        // The alternate address line is only added when the field passes VerifyFields.isNull.
        if (!VerifyFields.isNull(station.getAlternateAddress()))
        {
            StandardTextView text = new StandardTextView("stationalternateaddress", brand, context);
            text.setDefaultText(station.getAlternateAddress());
            text.setGravity(Gravity.CENTER_HORIZONTAL);
            LinearLayout.LayoutParams stddparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            parent.addView(text, stddparams);
        }
    }

    private void addStationCity(LinearLayout parent)
    {
        StandardTextView text = new StandardTextView("stationcity", brand, context);
        // Joins the fields into one line, for example city "Springfield", state "IL" and zip
        // "62701" give "Springfield, IL 62701".
        text.setDefaultText(station.getCity() + ", " + station.getState() + " " + station.getZip());
        text.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams stddparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        parent.addView(text, stddparams);
    }

    private void addPhone(LinearLayout parent)
    {
        if (!VerifyFields.isNull(station.getPhone()))
        {
            phoneButton = new StandardButton("phonebutton", brand, context);
            phoneButton.setDefaultText(station.getPhone());
            phoneButton.setOnClickListener(this);
            phoneButton.setGravity(Gravity.CENTER);

            // Tags the button for analytics with action "Phone", which onClick reports through
            // processAnalytics.
            Analytics.addAction(phoneButton, "", "Phone");

            LinearLayout.LayoutParams stddparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            parent.addView(phoneButton, stddparams);
        }
    }

    private void addPricesLayout(LinearLayout parent)
    {
        StyledTableLayout prices = new StyledTableLayout("prices", context);

        LayoutParams pricesParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // Leaves a right margin of 10 dp between the table and the edge of the scroll content.
        pricesParams.setMargins(0, 0, (int) (10 * metrics.density), 0);

        parent.addView(prices, pricesParams);

        // All columns stretch to fill the width, but column 0 (fuel names) may also shrink, so
        // long names wrap instead of pushing price columns off screen.
        prices.setStretchAllColumns(true);
        prices.setColumnShrinkable(0, true);

        // The header row is added first so it sits above every price row.
        StyledTableRow textRow = addStyledTableRow(prices, "prices_row");

        addPriceTypesRow(textRow);

        // The lookup must give a non-null list for currentType, since size() is called on it with
        // no check.
        List<Price> pricesByType = station.getPricesByType().get(currentType);
        for (int i = 0; i < pricesByType.size(); ++i)
        {
            addPriceLine(prices, pricesByType.get(i));
        }

        // Disclaimer
        View v = application.getGlobalVars().getDisclaimer(station.getCombinedPriceDisclaimer(), brand, context);

        if (v != null)
        {
            prices.addView(v);
        }
    }

    private StyledTableRow addStyledTableRow(StyledTableLayout prices, String id)
    {
        StyledTableRow textRow = new StyledTableRow(id, context);

        prices.addView(textRow, horizInTableParams);

        return textRow;
    }

    private void addPriceTypesRow(StyledTableRow parent)
    {
        addSpacerForPriceTypesRow(parent);
        addPostedPriceTitle(parent);

        // The same rewards check is made in addRewardsPrice; header and price rows must use
        // matching conditions or the columns fall out of line.
        if (application.getAppSettings().getRewards() != null && application.getAppSettings().getRewards().isHasDiscount())
        {
            addRewardsTitle(parent);
        }
        parent.setGravity(Gravity.CENTER);
    }

    private void addSpacerForPriceTypesRow(StyledTableRow parent)
    {
        StandardTextView text = new StandardTextView("spacer", brand, context);
        text.setDefaultText("");
        // TableRow supplies TableRow.LayoutParams when a child is added without parameters, which
        // is why the cast and weight change come after addView.
        parent.addView(text);
        ((TableRow.LayoutParams) text.getLayoutParams()).weight = 1;
    }

    private void addPostedPriceTitle(StyledTableRow parent)
    {
        // The cast below relies on UIUtils.addTextToLayout having added the text to this row, so
        // its parameters are TableRow.LayoutParams.
        StandardTextView text = UIUtils.addTextToLayout("postedprice", brand, parent, context);
        text.setGravity(Gravity.CENTER);

        TableRow.LayoutParams lp = (TableRow.LayoutParams) text.getLayoutParams();

        lp.gravity = Gravity.CENTER;

        // One dp of left padding, for example 2 px at density 2.0.
        text.setPadding((int) (1 * metrics.density), 0, 0, 0);
    }

    private void addRewardsTitle(StyledTableRow parent)
    {
        StandardTextView text = UIUtils.addTextToLayout("rewards", brand, parent, context);
        text.setGravity(Gravity.CENTER);

        TableRow.LayoutParams lp = (TableRow.LayoutParams) text.getLayoutParams();

        lp.gravity = Gravity.CENTER;
    }

    private void addPriceLine(StyledTableLayout parent, Price price)
    {
        StyledTableRow priceRow = addStyledTableRow(parent, "prices_row");

        priceRow.setGravity(Gravity.CENTER_VERTICAL);
        // Three dp of space above and below each price row.
        priceRow.setPadding(0, (int) (3 * metrics.density), 0, (int) (3 * metrics.density));

        // Cells are added in header order: fuel name under the spacer, posted price, then the
        // optional rewards price.
        addPriceTitle(priceRow, price);
        addPrice(priceRow, price);
        addRewardsPrice(priceRow, price);
    }

    private void addPriceTitle(LinearLayout parent, Price price)
    {
        TableRow.LayoutParams paramsVerticalLayout = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        StyledLinearLayout verticalLayout = UIUtils.addLinearToLayout(false, "vert", brand, parent, paramsVerticalLayout, context);
        verticalLayout.setGravity(Gravity.LEFT);

        StandardTextView text = new StandardTextView("fuelname", brand, context);
        String fuelName = price.getFuelName();
        text.setDefaultText(fuelName);
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        text.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        text.setTypeface(null, Typeface.BOLD);
        // Weight 1 inside the vertical layout shares its height between the name and the optional
        // subtitle lines.
        text.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
        verticalLayout.addView(text);

        // Blends and update time, when present, appear under the fuel name in that order.
        addBlendsLabel(price.getBlends(), verticalLayout);

        addPriceUpdateTimeLabel(price, verticalLayout);
    }

    private void addPriceUpdateTimeLabel(Price price, ViewGroup parentViewGroup)
    {
        // The time is only shown when the app setting allows it and the price has a non-empty
        // last-updated value.
        if (application.getAppSettings().getShowPricesUpdatedTime() && !VerifyFields.isNull(price.getLastUpdated()))
        {
            final StandardTextView timeTextView = UIUtils.addTextToLayout(price.getLastUpdated(), "UpdateTime", brand,
                            parentViewGroup, context);
            timeTextView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
        }
    }

    private void addBlendsLabel(List<Blend> blendsList, ViewGroup parentViewGroup)
    {
        if (blendsList != null && blendsList.size() > 0)
        {

            // Builds a comma list with no trailing separator; names A, B, C give "A, B, C",
            // because ", " is only appended when another item follows.
            String blends = "";
            for (int i = 0; i < blendsList.size(); i++)
            {
                blends += blendsList.get(i).getName();
                if (i + 1 < blendsList.size())
                {
                    blends += ", ";
                }
            }

            final StandardTextView timeTextView = UIUtils.addTextToLayout(blends, "BlendsSubtitle", brand,
                            parentViewGroup, context);
            timeTextView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
        }
    }

    private void addPrice(StyledTableRow parent, Price price)
    {
        StandardTextView text = new StandardTextView("price", brand, context);
        // The formatted price is set first and replaced by the empty-price text when the value
        // shows as zero.
        text.setDefaultText(PriceUtils.getPriceString(price, false));

        if (!isPriceValid(price))
        {
            text.setDefaultText(PriceUtils.getEmptyPrice());
        }
        text.setBackgroundResource(R.drawable.gas_price_posted);
        configureCommonTextPrice(text);

        addTextToRelativeLayoutAndRow(parent, text);
    }

    private void addRewardsPrice(StyledTableRow parent, Price price)
    {
        if (application.getAppSettings().getRewards() != null && application.getAppSettings().getRewards().isHasDiscount())
        {
            StandardTextView text = new StandardTextView("discount", brand, context);
            text.setDefaultText(PriceUtils.getPriceString(price, true));
            text.setBackgroundResource(R.drawable.gas_price_discount);
            // Discount prices use black text over the discount background.
            text.setTextColor(context.getResources().getColor(R.color.text_black_color));
            configureCommonTextPrice(text);

            // The margin is set after the call because addTextToRelativeLayoutAndRow replaces the
            // text's parameters with RelativeLayout ones; this gives a 3 dp left gap.
            addTextToRelativeLayoutAndRow(parent, text);

            ((RelativeLayout.LayoutParams) text.getLayoutParams()).setMargins((int) (3 * metrics.density), 0, 0, 0);
        }
        else
        {
            // With no discount column the row centers its remaining cells.
            parent.setGravity(Gravity.CENTER);
        }
    }

    private void configureCommonTextPrice(StandardTextView text)
    {
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        text.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        text.setGravity(Gravity.CENTER);
    }

    private void addTextToRelativeLayoutAndRow(StyledTableRow parent, StandardTextView text)
    {
        // Each price sits in its own relative layout so it can be centered horizontally inside its
        // table cell.
        StyledRelativeLayout priceLayout = new StyledRelativeLayout("price1", brand, context);
        parent.addView(priceLayout);

        RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // -1 is RelativeLayout.TRUE, which turns the centering rule on.
        relParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        text.setLayoutParams(relParams);

        priceLayout.addView(text);
    }

    @Override
    public void onClick(View v)
    {
        // Only the phone button starts a call; other clicks fall through to analytics alone.
        if (v == phoneButton)
        {
            try
            {
                // The number dialed is the button's displayed text, which addPhone set from
                // station.getPhone().
                Intents.startActionCall(context, phoneButton.getText().toString());
            }
            catch (Exception ex)
            {
                // The failure is logged and not rethrown, so the analytics call below still runs.
                LogUtils.e("TAG", "Failed to invoke call", ex);
            }
        }

        // Every click, phone or not, is reported with category "Interaction".
        context.processAnalytics(v, "Interaction");
    }

    private boolean isPriceValid(final Price price)
    {
        // A price is valid unless its two-decimal string form is exactly "0.00", in which case
        // addPrice shows the empty-price text instead.
        return !UIUtils.getStringFromDouble(price.getPrice(), 2, true).equals("0.00");
    }

    @Override
    public String getScreenName()
    {
        // Fixed screen name returned to the StandardFragment base.
        return "Station Fuel Prices";
    }

	@Override
	// TODO Review whether we need to override this and return true
	public boolean onSFClick(View view) {			
		return true;
	}
}
