package com.solbetor.finder.ui.lists.adapters;

import BradeVik.StyledRelativeLayout;
import BradeVik.ViewStyler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.solbetor.finder.R;
import com.solbetor.finder.application.Analytics;
import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.interfaces.IStationDetailsScreenClickListener;
import com.solbetor.finder.objects.models.StationDetailsAdapterModel;
import com.solbetor.finder.objects.models.StationDetailsPricesAdapterModel;
import com.solbetor.finder.ui.StandardTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A custom adapter for the rows of the Station Details screen. Rows whose model carries prices use
 * the price layout, all other rows use the plain menu layout.
 */
public class StationDetailsAdapter extends ArrayAdapter<StationDetailsAdapterModel>
{
	private static final int TYPE_COUNT = 2;
	private final ArrayList<StationDetailsAdapterModel> items;
	private final Context context;
	private String rowId;
	private String menuTextId;
	private final IStationDetailsScreenClickListener stationDetailsModelClickListener;
	private final int brandId;
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_ITEM_PRICE = 1;
	private final List<String> rowStyles;
	
	@SuppressLint("UseSparseArrays")
	public StationDetailsAdapter(Context context, ArrayList<StationDetailsAdapterModel> items, IStationDetailsScreenClickListener stationDetailsModelClickListener, int brandId)
	{
		super(context, R.layout.station_menu_price, items);
		this.items = items;
		this.context = context;
		this.stationDetailsModelClickListener = stationDetailsModelClickListener;
		this.brandId = brandId;
		this.rowStyles = new ArrayList<String>();
	}
	
	/*
	 * Determines whether we have a normal menu item with only an Icon and text, or a station menu item which has prices.
	 * Inflates the view for that type when there is none to reuse, before populating it with the correct data.
	 * @param position The current position
	 * @param convertView The current view
	 * @param parent The holding base view group for the view
	 * @return The view
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// The view type follows the model's class, so a recycled view always has the layout this
		// position needs.
		int type = getItemViewType(position);
		ViewHolder holder;
		boolean requiresStyling = false;
		if (convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder = new ViewHolder();
			switch (type)
			{
				case TYPE_ITEM:
				{
					convertView = inflater.inflate(R.layout.station_menu, null);
					break;
				}
				case TYPE_ITEM_PRICE:
				{
					convertView = inflater.inflate(R.layout.station_menu_price, null);
					break;
				}
			}
			inflateView(holder, convertView);
			// rowId and menuTextId are taken from whichever row was inflated last and shared by
			// every row, so all rows must carry the same base IDs.
			rowId = ((StyledRelativeLayout) convertView).getID();
			menuTextId = holder.titleTextView.getID();
			// Styling runs only on a fresh inflate; a reused view keeps the styling it was given
			// when it was created.
			requiresStyling = true;
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// Data is bound on every call, recycled or not, because a reused view still shows the
		// previous position's model.
		StationDetailsAdapterModel model = items.get(position);
		updateView(model, holder, (StyledRelativeLayout) convertView, requiresStyling);
		return convertView;
	}
	
	
	private void inflateView(ViewHolder holder, View convertView)
	{
		holder.iconImageView = (ImageView) convertView.findViewById(R.id.station_menu_icon);
		holder.titleTextView = (StandardTextView) convertView.findViewById(R.id.station_menu_text);
		holder.pricesLayout = convertView.findViewById(R.id.prices_layout);
		holder.discountLayout = convertView.findViewById(R.id.discount_price_layout);
		holder.postedPriceTextView = (StandardTextView) convertView.findViewById(R.id.posted_price);
		holder.discountPriceTextView = (StandardTextView) convertView.findViewById(R.id.discount_price);
		((StyledRelativeLayout) convertView).setBackground(AppSettings.stationDetailsRowDrawables, R.drawable.background_list_row_reference, context, "StationDetailsRow");
	}
	
	public void updateView(StationDetailsAdapterModel model, ViewHolder holder, StyledRelativeLayout row, boolean requiresStyling)
	{
		// The row ID is the shared base ID plus the model ID, so rows with duplicate model IDs get
		// the same view ID.
		row.setID(rowId + model.getId());
		setIcon(model, holder);
		setTitle(model, holder);
		// Only price models fill the price fields; the plain menu layout has no views for them.
		if (model instanceof StationDetailsPricesAdapterModel)
		{
			updatePriceView(model, row, holder, requiresStyling);
		}
		setClickListener(model, row);
		setAnalyticsId(model, row);
		if (requiresStyling)
		{
			styleRow(row, holder);
		}
	}
	
	private void setIcon(StationDetailsAdapterModel model, ViewHolder holder)
	{
		holder.iconImageView.setImageResource(model.getIconResouce());
	}

	private void setTitle(StationDetailsAdapterModel model, ViewHolder holder)
	{
		holder.titleTextView.setID(menuTextId + model.getId());
		// The text is reset before the new default is set so a recycled title does not keep the
		// previous model's text.
		holder.titleTextView.resetText();
		holder.titleTextView.setDefaultText(model.getText());
	}
	
	/**
	 * A new listener is attached on every bind so the click reports the model now shown, not the
	 * one the view was built for.
	 */
	private void setClickListener(final StationDetailsAdapterModel model, final StyledRelativeLayout row)
	{
		row.setOnClickListener(new View.OnClickListener()
		{	
			@Override
			public void onClick(View v)
			{
				stationDetailsModelClickListener.onRowClicked(model, row);
			}
		});
	}
	
	private void styleRow(StyledRelativeLayout row, ViewHolder holder)
	{
		// The first row with a given style master key is styled with all its children; later rows
		// with the same key restyle only the title.
		if (row.getStyle() != null && rowStyles.contains(row.getStyle().getMasterKey()))
		{
			ViewStyler.styleView(holder.titleTextView, brandId);
		}
		else
		{
			ViewStyler.styleViewWithChildren(row, brandId);
			if (row.getStyle() != null)
			{
				rowStyles.add(row.getStyle().getMasterKey());
			}
		}
	}

	private void setAnalyticsId(StationDetailsAdapterModel model, StyledRelativeLayout row)
	{
		// Only the row whose ID is "Favorites" is logged as a toggle; every other row is logged as
		// an open.
		if (model.getId().equals("Favorites"))
		{
			Analytics.addAction(row, "Toggle ", model.getId());
		}
		else
		{
			Analytics.addAction(row, "Open ", model.getId());
		}
	}

	private void updatePriceView(StationDetailsAdapterModel model, StyledRelativeLayout row, ViewHolder holder, boolean requiresStyling)
	{
		// The row is styled only when the view is freshly inflated; prices are written on every
		// bind so a recycled price row shows the current model's prices.
		if (requiresStyling)
		{
			ViewStyler.styleViewWithChildren(row, brandId);
		}
		StationDetailsPricesAdapterModel priceModel = (StationDetailsPricesAdapterModel) model;
		holder.postedPriceTextView.updateDefaultText(priceModel.getPrice());
		updateDiscountPriceView(priceModel, holder);
	}
	
	private void updateDiscountPriceView(StationDetailsPricesAdapterModel priceModel, ViewHolder holder)
	{
		if (priceModel.getHasDiscount())
		{ 
			holder.discountPriceTextView.updateDefaultText(priceModel.getDiscount());
			holder.discountLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			// The discount layout is hidden when the current model has no discount.
			holder.discountLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	public int getViewTypeCount()
	{
		return TYPE_COUNT;
	}
	
	//If the view we want is a price view then use that layout, otherwise use station menu action button
	@Override
	public int getItemViewType(int position)
	{
		// Must agree with getView's switch and stay below TYPE_COUNT, or the list would hand back
		// a view of the wrong layout.
		return (items.get(position) instanceof StationDetailsPricesAdapterModel) ? TYPE_ITEM_PRICE : TYPE_ITEM;
	}
	
	class ViewHolder
	{
		StationDetailsAdapterModel currentModel;
		ImageView iconImageView;
		StandardTextView titleTextView;
		StandardTextView discountPriceTextView;
		StandardTextView postedPriceTextView;
		View discountLayout;
		View pricesLayout;
	}
}
