/*
 * Draws one child entry of a stats group: an inner vertical container holding a top separator, a
 * title and value line, and a bottom separator. The constructor builds that fixed structure once.
 * update then takes one Field from a Row by position, fills both texts, and shows the bottom
 * separator only when this entry is the group's last data field.
 */
package com.solbetor.finder.ui.lists.views;

import CymeRel.DrawableHolder;

import BradeVik.StyledImageView;
import BradeVik.ViewStyler;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solbetor.finder.R;
import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.entities.rewards.Field;
import com.solbetor.finder.entities.rewards.Row;
import com.solbetor.finder.ui.StandardLinearLayout;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.VerifyFields;

@SuppressWarnings({ "rawtypes", "unchecked", "deprecation" })
public class StatsChildView extends StandardLinearLayout {

    // Holds every child of the entry; addSeperator adds into it, so it must be assigned before the
    // first separator call.
    private final StandardLinearLayout thisLayout;
    private final StandardTextView title;
    private final StandardTextView value;
    private final View bottomSeperator;

    public StatsChildView(int brand, Context context) {
        super("", brand, context);

        final double density = UIUtils.getDensity(context);

        // Applies 10 dp of horizontal padding, which is 20 px on each side at density 2.0.
        setPadding((int) (density * 10d), 0, (int) (density * 10d), 0);
        ViewStyler.styleView(this, brand);
        thisLayout = new StandardLinearLayout("StatsScreen.ChildView", brand, context);
        thisLayout.setOrientation(VERTICAL);
        thisLayout.setBackground(AppSettings.statsScreenGroupChildBackgoundDrawables, R.drawable.stats_container_reference, context, "StatsScreenGroupChildBack");
        addView(thisLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // This is the top separator, added before the text line so it sits above it; the returned
        // view is not kept.
        addSeperator(brand, context);
        StandardLinearLayout horiz = UIUtils.addLinearToLayout(true, ".Horiz", brand, thisLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1), Gravity.CENTER_VERTICAL, context);
        title = UIUtils.addTextToLayout("", ".Title", brand, horiz, context);
        // Zero widths with weights 3 and 1 split the line; on 400 px the title gets 300 px and the
        // value 100 px.
        title.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 3));
        title.setPadding((int) (density * 10d), 0, 0, 0);
        title.setTextSize(14);
        value = UIUtils.addTextToLayout("", ".Value", brand, horiz, context);
        value.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        value.setGravity(Gravity.CENTER);
        value.setTextSize(24);
        bottomSeperator = addSeperator(brand, context);
        bottomSeperator.setVisibility(GONE);
    }

    // Each separator is a full-width image whose height is the drawable's intrinsic height, read
    // after ViewStyler.setImageViewBackground has run, and its image is stretched with FIT_XY.
    private View addSeperator(int brand, Context context) {
        final StyledImageView seperator = new StyledImageView(".Seperator", brand, context);
        thisLayout.addView(seperator);
        ViewStyler.setImageViewBackground(seperator, new DrawableHolder(AppSettings.statsScreenGroupChildHorizontalStrokeDrawables, -1, "StatsSeperator"));
        seperator.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, seperator.getDrawable().getIntrinsicHeight(), 0));
        seperator.setScaleType(ImageView.ScaleType.FIT_XY);
        return seperator;
    }

    // position must be a valid index into row.getFields(). The last index is size minus 1, lowered
    // by one more when the footer is non-null; with 5 fields and a footer, only position 3 shows
    // the bottom separator.
    public void update(Row row, int position) {
        final Field field = (Field) row.getFields().get(position);
        setTitle(field.getName());
        setValue(field.getValue());
        int lastRow = row.getFields().size() - 1;
        if (!VerifyFields.isNull(row.getFooter()))
            lastRow -= 1;
        setAsLastRow(position == lastRow);
    }

    public void setTitle(String t) {
        title.setDefaultText(t);
    }

    public void setValue(String v) {
        value.setDefaultText(v);
    }

    public void setAsLastRow(boolean isLast) {
        if (isLast) {
            bottomSeperator.setVisibility(VISIBLE);
        } else {
            bottomSeperator.setVisibility(GONE);
        }
    }
}
