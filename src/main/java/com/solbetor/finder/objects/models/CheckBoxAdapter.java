package com.solbetor.finder.objects.models;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.Filterable;

import java.util.List;

/**
 * Shows one checkable row per name and checks the rows whose stored value equals the preference
 * value.
 */
public class CheckBoxAdapter extends ArrayAdapter<String> implements Filterable {

    // Display names and their matching stored values, by row

    final private List<String> itemNames;
    /**
     * Must be at least as long as itemNames, since getView reads the same row index from both
     * lists.
     */
    final private List<String> itemValues;
    private final Activity activity;
    // Row View Layout
    final private int textViewResourceId;
    /**
     * A null value here leaves every row unchecked, because equals on null is false.
     */
    private final String preferenceValue;


    /************
     * Function: Constructor
     * Purpose: Store the lists of names and values, the row layout resource and the currently stored value.
     * Param: Context, Layout resource, underlying listing
     * Return: none
     **************/
    public CheckBoxAdapter(Activity currentActivity, int textViewResourceId,
                           List<String> itemNames, List<String> itemValues, String preferenceValue) {
        // The superclass is given only the names, so its count and filtering follow itemNames.
        super(currentActivity, textViewResourceId, itemNames);
        this.activity=currentActivity;

        this.itemNames = itemNames;
        this.itemValues = itemValues;
        this.textViewResourceId = textViewResourceId;
        this.preferenceValue = preferenceValue;
    }

    /************
     * Function: getView
     * Purpose: Returns a view of a row based upon the current position in the list.  The row shows
     *          the name at that position and is checked when its value matches the stored value.
     *********/
    @Override
    public View getView(int row, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, so the text and check state below must be set on every
        // call.
        View vi = convertView;
        CheckedTextView ctv;

        // Inflate the view if this is the first view displayed for this row.
        if(vi == null) {
            LayoutInflater inflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The layout's root must be a CheckedTextView or the cast below throws.
            vi = inflater.inflate(textViewResourceId, null);
        }

        // Set the text for this row.
        ctv = (CheckedTextView) vi;
        ctv.setText(itemNames.get(row));

        String value = itemValues.get(row);

        //Set the check box depending on the preferenceValue;
        ctv.setChecked(value.equals(preferenceValue));

        return(vi);
    }
}
