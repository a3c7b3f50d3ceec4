/*
 * Builds a horizontal search bar with 5dp padding. Its children are, in order, a near-me button, a
 * refresh button, an autocomplete text field that takes the leftover width, and a search button.
 * The constructor is private, so the static addSearchBarToLayout builds each bar: it creates the
 * bar, attaches it to an optional parent and styles it. It then appends the children through
 * addButton and stores each in a field that callers reach through the getters. All three buttons
 * share one click listener, so that listener must tell them apart by the view it receives.
 */
package com.solbetor.finder.ui;

import BradeVik.StyledLinearLayout;
import BradeVik.ViewStyler;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solbetor.finder.R;
import com.solbetor.finder.application.Analytics;
import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.objects.SearchAutoCompleteHolder;

public class SearchBar  extends StyledLinearLayout
{
	private SaferAutoCompleteTextView text;
	private LayeredButton nearMeButton;
	private LayeredButton searchButton;
	private LayeredButton refreshButton;

	/**
	 * Casts the context to Activity to read display metrics, so only an Activity may be passed; at
	 * density 2.0 the 5dp padding becomes 10 px on each side.
	 */
	private SearchBar(String id, Integer brand, Context con)
	{
		super(id, brand, con);

        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(layout);

		DisplayMetrics metrics = new DisplayMetrics();
        ((Activity)con).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int padding = (int) (5 * metrics.density);
		this.setPadding(padding, padding, padding, padding);
	}
	
	public static SearchBar addSearchBarToLayout(ViewGroup layout, Integer brand, View.OnClickListener listener, Activity con)
	{
		GBApplication application = GBApplication.getInstance();

		SearchBar g = null;
		DisplayMetrics metrics = new DisplayMetrics();
        con.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        g = new SearchBar("searchback",brand,con);
        g.setGravity(Gravity.CENTER_VERTICAL);
        // The background is set and the bar attached only when a parent is given; with null the
        // bar is still built and returned, but unattached and without that background.
        if(layout != null)
        {
	        g.setBackground(AppSettings.searchBarBackDrawable,-1,con,"search_bar_back");
			layout.addView(g);
        }

        ViewStyler.styleView(g);

        LayeredButton nearme = g.addButton("nearme", AppSettings.searchBarNearMeDrawables, -1, listener, con);
        g.setNearMeButton(nearme);        
        LayeredButton refresh = g.addButton("refresh", AppSettings.searchBarRefreshDrawables, -1, listener, con);
        g.setRefreshButton(refresh);

        // Added after the near-me and refresh buttons and before the search button, which fixes
        // the row order.
        g.setText(new SaferAutoCompleteTextView(con));
        g.getText().setPadding((int) (2*metrics.density), 0, (int)(2 * metrics.density), 0);
        // The activity is cast to SearchAutoCompleteHolder, so an activity that does not implement
        // it makes this throw ClassCastException.
        g.getText().setHolder((SearchAutoCompleteHolder) con);
        g.getText().setDismissOnSearch(true);
        g.getText().setHint(application.getAppSettings().getSearchBarHint());
        g.getText().setSingleLine();
        // The one-argument setTextSize uses sp units.
        g.getText().setTextSize(14);
        g.getText().setBackgroundResource(R.drawable.search_bar_edittext);
        // Text field fills the remaining width and matches the button height
        g.addView(g.getText(),new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, nearme.getBackground().getIntrinsicHeight(),1.0F));

        LayeredButton search = g.addButton("search", AppSettings.searchBarSearchDrawables, -1, listener, con);
        g.setSearchButton(search);

        return g;
	}
	
	/**
	 * Adds a button with wrap-content params, sets its image layers, then writes the background's
	 * intrinsic width and height into that same params object, which the button already holds. All
	 * callers pass -1 as the reference drawable.
	 */
	private LayeredButton addButton(String name, int[] drawable, int referenceDrawable, View.OnClickListener listener, Context con)
	{
		LinearLayout.LayoutParams g1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LayeredButton g = new LayeredButton(name,brand,con);
		g.setOnClickListener(listener);
		this.addView(g,g1);
        g.setImageLayers(drawable, referenceDrawable, null, con, name);
		Analytics.addAction(g, "", name);

        // Reads the background after setImageLayers has run; if the button had no background,
        // getBackground would return null and this would throw.
        g1.width = g.getBackground().getIntrinsicWidth();
        g1.height = g.getBackground().getIntrinsicHeight();
		return g;
	}

	
	public SaferAutoCompleteTextView getText() {
		return text;
	}

	public void setText(SaferAutoCompleteTextView text) {
		this.text = text;
	}

	public LayeredButton getNearMeButton() {
		return nearMeButton;
	}

	public void setNearMeButton(LayeredButton nearMeButton) {
		this.nearMeButton = nearMeButton;
	}

	public LayeredButton getSearchButton() {
		return searchButton;
	}

	public void setSearchButton(LayeredButton searchButton) {
		this.searchButton = searchButton;
	}

	public LayeredButton getRefreshButton() {
		return refreshButton;
	}

	public void setRefreshButton(LayeredButton refreshButton) {
		this.refreshButton = refreshButton;
	}
}
