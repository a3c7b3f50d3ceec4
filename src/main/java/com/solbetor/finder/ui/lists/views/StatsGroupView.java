/*
 * Draws the header of a collapsible stats group: a horizontal bar with a title that fills the
 * width and an arrow at the end. Open and closed states differ only in style ids. setOpened and
 * setClosed switch the arrow id and the bar's style id together, and update applies a new state
 * only when it differs from the tracked open flag.
 */
package com.solbetor.finder.ui.lists.views;

import BradeVik.StyledImageView;
import BradeVik.ViewStyler;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.entities.rewards.Row;
import com.solbetor.finder.ui.StandardLinearLayout;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.utils.UIUtils;

public class StatsGroupView extends StandardLinearLayout {
    private StandardTextView title;
    /**
     * Starts false to match the GroupClosed style id that the constructor gives the bar.
     */
    private boolean open = false;
    private StyledImageView arrow;
    private double density;
    private StandardLinearLayout thisLayout;
    
    public StatsGroupView(int brand, Context context) {
        super("", brand, context);
        
        density = UIUtils.getDensity(context);
        
        thisLayout = UIUtils.addLinearToLayout(true, "StatsScreen.GroupClosed", brand, this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT), Gravity.CENTER_VERTICAL, context);
        ((LinearLayout.LayoutParams)thisLayout.getLayoutParams()).setMargins((int)(10 * density), (int)(20 * density), (int)(10 * density), 0);
        thisLayout.setPadding((int)(20 * density), 0, (int)(20 * density), 0);
        
        title = UIUtils.addTextToLayout("", "title", brand, thisLayout, context);
        title.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
        arrow = UIUtils.addLayeredImageToLinear(thisLayout, ".Arrow", AppSettings.statsScreenArrowDrawables, -1, brand, context);
        arrow.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0));
        ViewStyler.styleView(this, brand);
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    public void update(Row groupRow, boolean open) {
        // Comparing first skips the id changes when the state is unchanged; the title is still set
        // on every call.
        if(isOpen() != open) {
            if(open) {
                setOpened();
            }
            else {
                setClosed();
            }
        }
        setTitle(groupRow.getTitle());
    }

    public void setTitle(String t) {
        title.setDefaultText(t);
    }

    public void setClosed() {
        setOpen(false);
        arrow.setID(".Arrow");
        thisLayout.setNewID("StatsScreen.GroupClosed");
    } 

    public void setOpened() {
        setOpen(true);
        arrow.setID(".ArrowOpen");
        thisLayout.setNewID("StatsScreen.GroupOpened");
    }

    public boolean isOpen() {
        return open;
    }

    private void setOpen(boolean open) {
        this.open = open;
    }
    
    
}
