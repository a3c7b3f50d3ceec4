/*
 * Renders each JSON item of a transaction as a row with name and price text, or with fixed
 * removing labels while the item has a true "beingRemoved" flag. All rows share one layout, so
 * recycled views are reused without a check.
 */
package com.norsarel.conveniencego.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norsarel.conveniencego.R;

import java.text.NumberFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of an {@link Adapter} used in the scroller to display items in
 * a transaction.
 */
public class TransactionAdapter extends BaseAdapter {
	private final String TAG = TransactionAdapter.class.getSimpleName();


	private Context context;

	private List<JSONObject> elements;

	public TransactionAdapter(Context c, List<JSONObject> elements) {
		this.context = c;
		this.elements = elements;
	}

	@Override
	public int getCount() {
		return elements.size();
	}

	@Override
	public Object getItem(final int position) {
		return elements.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		RelativeLayout row;

		JSONObject theItem = (JSONObject) elements.get(pos);
		if (convertView == null) {
			row = (RelativeLayout) LayoutInflater.from(context).inflate(
					R.layout.transaction_item, parent, false);
		} else {
			row = (RelativeLayout) convertView;
		}

		TextView itemText = (TextView) row.findViewById(R.id.itemText);
		TextView priceText = (TextView) row.findViewById(R.id.priceText);

		try {
			// has() is tested first so an item without the flag takes the normal path instead of
			// throwing.
			if (theItem.has("beingRemoved") && theItem.getBoolean("beingRemoved")) {
				itemText.setText(context.getResources().getString(R.string.congo_removing_item_label));
				priceText.setText(context.getResources().getString(R.string.congo_removing_small_item_label));
			}
			else{
				itemText.setText(theItem.getString("name"));
				int price = theItem.getInt("price");
				String thePrice = "";
				// Prices arrive as whole cents: 1250 becomes 12.5 and is formatted with at least
				// two decimals as "$12.50", with separators and grouping set by the default
				// locale. When "isPrice" is false the price text is cleared to empty.
				if (theItem.getBoolean("isPrice")) {
					double dblPrice = price / 100.0;
					NumberFormat m_cNumberFormat = NumberFormat.getInstance();
				    m_cNumberFormat.setMinimumFractionDigits(2);
					thePrice = "$" + m_cNumberFormat.format(dblPrice);
				}
				priceText.setText(thePrice);
			}
		} catch (JSONException e) {
			// A missing "name", "price" or "isPrice" key stops here, leaving the rest of the row
			// as the recycled view had it.
			e.printStackTrace();
		}

		return row;
	}
}
