/*
 * Binds a list of CityName entries to rows of the given layout, each row showing the city text
 * and, when known, its station count. A ViewHolder kept in the row's tag caches the two text
 * views, so recycled rows skip the findViewById lookups.
 */
package com.solbetor.finder.ui.lists.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;

import com.solbetor.finder.R;
import com.solbetor.finder.entities.stations.CityName;
import com.solbetor.finder.ui.StandardTextView;

import java.util.List;

public class CityNameAdapter extends ArrayAdapter<CityName> implements Filterable {

    /**
     * This is the same list handed to ArrayAdapter, so getView reads the same entries the
     * superclass counts.
     */
    private final List<CityName> items;

    private final int textViewResourceId;

    public CityNameAdapter(Context context, int textViewResourceId, List<CityName> items) {
        super(context, textViewResourceId, items);
        this.items = items;
        this.textViewResourceId = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;
        // Only a freshly inflated row gets a new holder; a recycled row must already carry one in
        // its tag.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(textViewResourceId, null);
            holder = new ViewHolder();
            holder.city = (StandardTextView) v.findViewById(R.id.search_city);
            holder.count = (StandardTextView) v.findViewById(R.id.search_count);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        CityName it = items.get(position);
        if (it != null) {
            holder.city.setDefaultText(it.toString());
            String count = "";
            // A negative count leaves the count text empty. A count of 12 shows as "12 " with a
            // trailing space.
            if (it.getStationCount() >= 0)
                count = String.valueOf(it.getStationCount()) + " ";
            holder.count.setDefaultText(count);
        }

        return v;
    }

    private static class ViewHolder {

        StandardTextView city;
        StandardTextView count;
    }
}
