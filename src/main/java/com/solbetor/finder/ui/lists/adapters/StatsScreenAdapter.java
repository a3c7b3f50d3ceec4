/*
 * Feeds an expandable list in which each Row is one group and its children are an optional header,
 * then the row's fields in order, then an optional footer. getChildrenCount counts these three
 * parts, and getChildView maps a child position back onto them, with the header taking position 0
 * and the footer taking the last position. Group views and field views are reused when the list
 * hands one back. Header and footer views are built fresh on each call.
 */
package com.solbetor.finder.ui.lists.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;

import com.solbetor.finder.entities.rewards.Row;
import com.solbetor.finder.ui.StandardLinearLayout;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.ui.lists.views.StatsChildView;
import com.solbetor.finder.ui.lists.views.StatsGroupView;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.VerifyFields;

import java.util.List;

/**
 * adapter for use inside stats screen for displaying stats related for the user
 */
public class StatsScreenAdapter extends BaseExpandableListAdapter
{
	private final List<Row> rows;
	private final int brand;
	private final Context context;

	public StatsScreenAdapter(List<Row> rows, int brand, Context context)
	{
		this.rows = rows;
		this.brand = brand;
		this.context = context;
	}

	@Override
	public int getGroupCount()
	{
		return rows.size();
	}

	/**
	 * A row with 3 fields, a header and a footer gives 3 + 1 + 1 = 5 children. A row with neither
	 * gives just its field count.
	 */
	@Override
	public int getChildrenCount(int groupPosition)
	{
		Row row = rows.get(groupPosition);
		int size = row.getFields().size();
		if (!VerifyFields.isNull(row.getHeader()))
		{
			size++;
		}
		if (!VerifyFields.isNull(row.getFooter()))
		{
			size++;
		}
		return size;
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		return rows.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		return rows.get(groupPosition).getFields().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		return childPosition;
	}

	@Override
	public boolean hasStableIds()
	{
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		// The cast assumes any recycled group view came from this method, since only
		// StatsGroupView instances are returned here.
		StatsGroupView v = (StatsGroupView) convertView;
		if (v == null)
		{
			v = new StatsGroupView(brand, context);
		}
		v.update(rows.get(groupPosition), isExpanded);
		return v;
	}

	private void updateGroupView(StatsGroupView groupView, int groupPosition, boolean isExpanded)
	{
		if (groupView.isOpen() != isExpanded)
		{
			if (isExpanded)
			{
				groupView.setOpened();
			}
			else
			{
				groupView.setClosed();
			}
		}
		groupView.setTitle(rows.get(groupPosition).getTitle());
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
	{
		Row row = rows.get(groupPosition);
		View view = null;
		String headerString = row.getHeader();
		// Padding below is written in dp and scaled by the screen density; at density 2, 10 dp
		// becomes 20 pixels.
		double dp = UIUtils.getDensity(context);
		if (childPosition == 0 && !VerifyFields.isNull(headerString))
		{
			StandardLinearLayout titleLayout = new StandardLinearLayout("StatsScreen.Row", brand, context);

			titleLayout.setPadding((int) (10 * dp), 0, (int) (10 * dp), (int) (5 * dp));
			StandardTextView headerText = new StandardTextView(".Header", brand, context);
			headerText.setDefaultText(headerString);
			headerText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			headerText.setGravity(Gravity.CENTER);
			headerText.setPadding((int) (5 * dp), (int) (5 * dp), (int) (5 * dp), (int) (5 * dp));
			titleLayout.addView(headerText);
			view = titleLayout;
		}
		else
		{
			String footerString = row.getFooter();
			// The footer only ever sits at the last position, because getChildrenCount adds it
			// after the fields.
			if (isLastChild && !VerifyFields.isNull(footerString))
			{
				StandardLinearLayout titleLayout = new StandardLinearLayout("StatsScreen.Row", brand, context);
				titleLayout.setPadding((int) (10 * dp), 0, (int) (10 * dp), (int) (5 * dp));
				StandardTextView headerText = new StandardTextView(".Footer", brand, context);
				headerText.setDefaultText(footerString);
				headerText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				headerText.setGravity(Gravity.CENTER);
				headerText.setPadding((int) (5 * dp), (int) (5 * dp), (int) (5 * dp), (int) (5 * dp));
				titleLayout.addView(headerText);
				return titleLayout;
			}
			// Shifts past the header so the index points into the fields list. With a header,
			// child 1 becomes field 0.
			if (!VerifyFields.isNull(headerString))
			{
				childPosition--;
			}
			StatsChildView v;
			// The instanceof check is needed because the list may hand back a header or footer
			// layout here. Those layouts cannot be reused as field views.
			if (convertView != null && convertView instanceof StatsChildView)
			{
				v = (StatsChildView) convertView;
			}
			else
			{
				v = new StatsChildView(brand, context);
			}
			v.update(row, childPosition);
			view = v;
		}
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		// No child can be selected, so taps on stats rows do nothing.
		return false;
	}

}
