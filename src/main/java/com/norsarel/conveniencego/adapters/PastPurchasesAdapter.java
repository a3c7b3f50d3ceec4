/*
 * Shows PastPurchaseItem entries as rows of one layout with date, location name, up to three
 * address lines and amount. Because there is only one row kind, any recycled view is reused as is,
 * and every field is rewritten on each call.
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
import com.norsarel.conveniencego.util.PastPurchaseItem;

import java.util.List;

public class PastPurchasesAdapter extends BaseAdapter{
	private final String TAG = PastPurchasesAdapter.class.getSimpleName();


	private Context context;
	/**
	 * The list is kept by reference, so later changes to it show on the next getCount and getView.
	 */
	private List<PastPurchaseItem> elements;

	public PastPurchasesAdapter(Context c, List<PastPurchaseItem> elements)
	{
		context = c;
		this.elements = elements;
	}
	@Override
	public int getCount() {
		return elements.size();
	}
	@Override
	public Object getItem(int pos) {
		return elements.get(pos);
	}
	@Override
	public long getItemId(int pos) {
		return pos;

	}
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		RelativeLayout row;

		final PastPurchaseItem ppi = elements.get(pos);
		if (convertView == null)
			row = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.past_purchase_item, parent, false);
		else
			row = (RelativeLayout) convertView;

		TextView tv = (TextView)row.findViewById(R.id.date);
		tv.setText(ppi.getDate());

		// The address array must hold at least four entries, indexes 0 to 3; index 0 becomes the
		// location name with no null or empty check.
		String addr[] = ppi.getAddress();
		tv = (TextView)row.findViewById(R.id.loc_name);
		tv.setText(addr[0]);
		tv = (TextView)row.findViewById(R.id.address1);
		// Empty address lines are hidden, and filled lines are made visible again so a
		// recycled row does not keep an earlier GONE state.
		if(addr[1] != null && !addr[1].equals("")){
			tv.setText(addr[1]);
			tv.setVisibility(View.VISIBLE);
		}else{
			tv.setVisibility(View.GONE);
		}

		tv = (TextView)row.findViewById(R.id.address2);
		// An address of a name, a street, an empty string and null shows the street in address1
		// and hides address2 and address3.
		if(addr[2] != null && !addr[2].equals("")){
			tv.setText(addr[2]);
			tv.setVisibility(View.VISIBLE);
		}else{
			tv.setVisibility(View.GONE);
		}

		tv = (TextView)row.findViewById(R.id.address3);
		if(addr[3] != null && !addr[3].equals("")){
			tv.setText(addr[3]);
			tv.setVisibility(View.VISIBLE);
		}else{
			tv.setVisibility(View.GONE);
		}

		tv = (TextView)row.findViewById(R.id.amount);
		tv.setText(ppi.getAmount());
		return row;
	}
}
