/*
 * Turns a list of JSON menu cells into list rows of two kinds. getItemViewType reads each cell's
 * optional "layout" text and maps it to a CellMenuLayoutType number, defaulting to the
 * description-and-image kind. getView picks a layout from that number and reuses a recycled row
 * only when its tag holds the same enum constant. It then fills text and image from the cell's
 * keys.
 */
package com.norsarel.conveniencego.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsarel.conveniencego.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sample implementation of an {@link Adapter} for displaying a list of menu
 * items
 */
public class MenuAdapter extends BaseAdapter {
	private final String TAG = MenuAdapter.class.getSimpleName();
	
	/**
	 * Each constant has two roles: name() is the exact, case-sensitive text matched against a
	 * cell's "layout" value, and value() is the view-type number returned by getItemViewType and
	 * compared in getView.
	 */
	public enum CellMenuLayoutType {
		FullCellImageLayout(1), DescriptionAndImageLayout(2);
		
		private int value;
		
		private CellMenuLayoutType(int value) {
			this.value = value;
		}
		
		public int value() {
			return value;
		}
	}
	
	static class FullCellImage {}
	
	static class DescriptionAndImage {}
	
	private Context context;
	/**
	 * The list is kept by reference, so the adapter reads whatever it holds at each call.
	 */
	private List<JSONObject> elements;
	
	public MenuAdapter(Context c, List<JSONObject> elements) {
		context = c;
		this.elements = elements;
	}
	
	/**
	 * @return The number of elements being displayed
	 */
	@Override
	public int getCount() {
		return elements.size();
	}
	
	/**
	 * @return The element at a given position
	 */
	@Override
	public Object getItem(final int position) {
		return elements.get(position);
	}
	
	/**
	 * @return The id of an element at a given position
	 */
	@Override
	public long getItemId(final int position) {
		// The id is the position itself, so it follows the row's place in the list rather than the
		// cell it shows.
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		JSONObject menucell = (JSONObject) elements.get(position);
		
		if(menucell.has("layout")){
			String layoutType;
			try {
				layoutType = menucell.getString("layout");
			} catch (JSONException e) {
				// When reading "layout" throws, the cell is treated as the description-and-image
				// kind, the same as when the key is absent.
				layoutType = MenuAdapter.CellMenuLayoutType.DescriptionAndImageLayout.name();
			}
			
			// Matching is exact: "fullcellimagelayout" or a value with extra spaces matches
			// neither name and falls to the default below.
			if(layoutType.equals(MenuAdapter.CellMenuLayoutType.FullCellImageLayout.name())){
				return MenuAdapter.CellMenuLayoutType.FullCellImageLayout.value();
			}
			else if(layoutType.equals(MenuAdapter.CellMenuLayoutType.DescriptionAndImageLayout.name())){
				return MenuAdapter.CellMenuLayoutType.DescriptionAndImageLayout.value();
			}
		}
		
		//If the menu cell is missing a known layout in its JSON, return default.
		return MenuAdapter.CellMenuLayoutType.DescriptionAndImageLayout.value();
	}
	
	/**
	 * This is called to get a view for each element that appears on the screen.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		int type = getItemViewType(position);
		LinearLayout menuLayout = null;
		if(type == MenuAdapter.CellMenuLayoutType.DescriptionAndImageLayout.value()){
			final JSONObject menucell = (JSONObject) elements.get(position);
			
			// Enum constants are single instances, so comparing the tag by reference is enough; a
			// null convertView, or one tagged with the other kind, gets a fresh inflate.
			if(convertView == null || convertView.getTag() != MenuAdapter.CellMenuLayoutType.DescriptionAndImageLayout){
				menuLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.menu_item, parent, false);
			}else{
				menuLayout = (LinearLayout) convertView;
			}
			// The tag is set on new and reused rows alike, so the next recycle check knows which
			// kind this row is.
			menuLayout.setTag(MenuAdapter.CellMenuLayoutType.DescriptionAndImageLayout);
			
			TextView headline = (TextView) menuLayout.findViewById(R.id.headline);
			TextView body = (TextView)menuLayout.findViewById(R.id.message);
			TextView price = (TextView)menuLayout.findViewById(R.id.price);
			ImageView image = (ImageView)menuLayout.findViewById(R.id.image);
			
			// A missing key ends filling at that field, so the views after it keep what a recycled
			// row showed before.
			try {
				headline.setText(menucell.getString("headline"));
				body.setText(menucell.getString("body"));
				price.setText(menucell.getString("price"));
				String path = menucell.getString("imgpath");
				Drawable imageDrawable = Drawable.createFromPath(path);
				image.setImageDrawable(imageDrawable);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else if(type == MenuAdapter.CellMenuLayoutType.FullCellImageLayout.value()){
			final JSONObject menucell = (JSONObject) elements.get(position);
			
			if(convertView == null || convertView.getTag() != MenuAdapter.CellMenuLayoutType.FullCellImageLayout){
				menuLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.menu_item_full_image, null);
			}else{
				menuLayout = (LinearLayout) convertView;
			}
			menuLayout.setTag(MenuAdapter.CellMenuLayoutType.FullCellImageLayout);
			
			ImageView image = (ImageView)menuLayout.findViewById(R.id.congo_item_image);
			
			try {
				image.setImageDrawable(new BitmapDrawable(context.getResources(), BitmapFactory.decodeFile(menucell.getString("imgpath"), null)));
				Drawable itemImage = image.getDrawable();
		    	DisplayMetrics dm = context.getResources().getDisplayMetrics();
		    	//Scale the image to 93% of the screen width, keeping its aspect ratio.
		    	float dpWidth = dm.widthPixels;
		    	// For a 1080 px wide screen, 1080 - 75.6 gives 1004.4, which the cast truncates to
		    	// 1004; a 500 by 250 image then gets 1004 * 250 / 500 = 502 px of height by
		    	// integer division.
		    	int width = (int) (dpWidth - (dpWidth*.07));
		    	int height = (width * itemImage.getIntrinsicHeight()) / itemImage.getIntrinsicWidth();
		    	image.setLayoutParams(new LinearLayout.LayoutParams(width, height));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// getItemViewType only yields the two values tested above, so one of the branches always
		// assigns menuLayout.
		return menuLayout;
	}
}
