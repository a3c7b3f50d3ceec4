/*
 * Shows one row of a station details list, inflated from the station_menu layout, with an icon, a
 * text and, for price models, a posted price and an optional discount. The constructor inflates
 * the layout and looks up the child views once. update then binds a model, rewrites the style ids
 * of the row and its text from ids kept at creation, restyles the row, and fills the children.
 * Clicks on the row are passed to the listener together with the last bound model.
 */
package com.solbetor.finder.ui.lists.views;

import BradeVik.StyledRelativeLayout;
import BradeVik.ViewStyler;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.solbetor.finder.R;
import com.solbetor.finder.interfaces.IStationDetailsScreenClickListener;
import com.solbetor.finder.objects.models.StationDetailsAdapterModel;
import com.solbetor.finder.objects.models.StationDetailsPricesAdapterModel;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.utils.LogUtils;
import com.solbetor.finder.utils.ViewUtils;

@SuppressWarnings("rawtypes")
public class StationDetailsRowView extends StyledRelativeLayout implements View.OnClickListener {

    /**
     * Passed to the superclass and reused each time the row and its text are restyled.
     */
    private final int brand;
    private StationDetailsAdapterModel stationDetailsModel;
    private ImageView stationMenuIconImageView;
    private StandardTextView stationMenuTextView;
    private View pricesLayout;
    private StandardTextView postedPrice;
    private View discountLayout;
    private StandardTextView discountPrice;
    private final IStationDetailsScreenClickListener clickListener;
    /**
     * Read once after inflation; update appends the model id to these stored values rather than to
     * the current ids.
     */
    private String rowBaseId;
    private String textBaseId;

    /**
     * The context is cast to Activity to read the display metrics, so any other Context type
     * throws ClassCastException.
     */
    public StationDetailsRowView(int position, int brand, IStationDetailsScreenClickListener listener, Context context) {
        super("", brand, context);
        this.brand = brand;
        this.clickListener = listener;
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.station_menu, this, true);

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Written into the density field inherited from the superclass.
        density = metrics.density;

        createLayout();
        setOnClickListener(this);
    }

    private void createLayout() {

        final AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        setBackgroundColor(Color.RED);

        // These casts require station_menu to declare these ids with these view types.
        stationMenuIconImageView = (ImageView) this.findViewById(R.id.station_menu_icon);
        stationMenuTextView = (StandardTextView) this.findViewById(R.id.station_menu_text);
        pricesLayout = this.findViewById(R.id.prices_layout);
        discountLayout = this.findViewById(R.id.discount_price_layout);
        postedPrice = (StandardTextView) this.findViewById(R.id.posted_price);
        discountPrice = (StandardTextView) this.findViewById(R.id.discount_price);
        rowBaseId = this.getID();
        textBaseId = stationMenuTextView.getID();

        ViewStyler.styleView(stationMenuTextView, brand);

    }

    @SuppressWarnings({ "unchecked" })
    public void update(StationDetailsAdapterModel model) {
        stationDetailsModel = model;

        LogUtils.e("layout", this.getID() + model.getId());
        LogUtils.e("text", stationMenuTextView.getID() + model.getId());

        // Appends the model id to the original style id captured at creation, so repeated
        // updates on one view always yield the base id plus the current model id.
        this.setID(rowBaseId + model.getId());
        stationMenuTextView.setID(textBaseId + model.getId());

        // Restyling after the id change makes the row use styles for its new id; for example, base
        // id X with model id 7 is styled as X7.
        ViewStyler.styleView(this, brand);

        stationMenuTextView.setDefaultText(model.getText());
        stationMenuIconImageView.setImageResource(model.getIconResouce());

        // Each update sets the prices and discount visibility explicitly, so a row bound earlier
        // to a price model does not keep old prices when it is rebound to a plain model.
        if (!(model instanceof StationDetailsPricesAdapterModel)) {
            ViewUtils.setViewGone(pricesLayout);
        } else {
            ViewUtils.setViewVisible(pricesLayout);
            postedPrice.updateDefaultText(((StationDetailsPricesAdapterModel) model).getPrice());

            // The discount layout is shown for discounted models and made gone otherwise.
            if (((StationDetailsPricesAdapterModel) model).getHasDiscount()) {
                ViewUtils.setViewVisible(discountLayout);
                discountPrice.updateDefaultText(((StationDetailsPricesAdapterModel) model).getDiscount());
            } else {
                ViewUtils.setViewGone(discountLayout);
            }
        }
    }

    /**
     * Passes the model from the most recent update, which is null if update has not run yet.
     */
    @Override
    public void onClick(View view) {
        clickListener.onRowClicked(stationDetailsModel, view);
    }

}
