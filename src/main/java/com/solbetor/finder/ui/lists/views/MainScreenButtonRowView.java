/*
 * Lays out a horizontal row of home-screen buttons and rebinds them when the row is recycled for
 * another row model. Buttons are added once through addButton, which keeps them in rowButtonList
 * and as child views. updateViews then walks the children by index against the model and hides any
 * children beyond the model's count. Lookups for badges and web view icons search rowButtonList by
 * view id or by the tag's icon URL. Each added or updated button reports its wrapped height to the
 * shared adapter, which keeps the largest value as the minimum row height.
 */
package com.solbetor.finder.ui.lists.views;

import BradeVik.StyledLinearLayout;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.unsorted.WebViewDescription;
import com.solbetor.finder.objects.models.MainScreenRowModel;
import com.solbetor.finder.ui.lists.adapters.MainScreenAdapter;
import com.solbetor.finder.utils.LogUtils;
import com.solbetor.finder.utils.MainScreenUtility;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.ViewUtils;

import java.util.ArrayList;

public class MainScreenButtonRowView extends StyledLinearLayout
{

    private ArrayList<MainScreenButton> rowButtonList;
    private int xPadding;
    private int yPadding;
    private GBApplication application;
    private final MainScreenAdapter mainScreenAdapter;

    public MainScreenButtonRowView(String id, Context context, MainScreenAdapter mainScreenAdapter)
    {
        super(id, context);
        xPadding = 0;
        yPadding = 0;
        this.mainScreenAdapter = mainScreenAdapter;
        setVariables();
    }

    private void setVariables()
    {
        setOrientation(0);
        rowButtonList = new ArrayList<MainScreenButton>();
        application = GBApplication.getInstance();
        // Half the configured extra padding in pixels, because it is applied on both sides; the
        // int cast comes before the division, so 5 at density 1.5 gives 7 and then 3.
        xPadding = (int) ((float) application.getAppSettings().getMainScreenButtonsExtraPadding().getX() * getContext().getResources().getDisplayMetrics().density) / 2;
        yPadding = (int) ((float) application.getAppSettings().getMainScreenButtonsExtraPadding().getY() * getContext().getResources().getDisplayMetrics().density) / 2;
    }

    public void addButton(MainScreenButton button, boolean stretch)
    {
        if(button != null)
        {
            setMinimumRowHeight(button);
            rowButtonList.add(button);
            UIUtils.addViewToLayout(button, this, getButtonLayoutParams());
            setPadding(xPadding, yPadding, xPadding, yPadding);
        }
    }

    public void updateViews(MainScreenRowModel buttonRowModel, android.view.View.OnClickListener clickListener)
    {
        setVisibility(VISIBLE);
        // Iterates over the model count; getChildAt returns null past the last child, so extra
        // model entries are skipped.
        for(int i = 0; i < buttonRowModel.count(); i++)
        {
            MainScreenButton mainScreenButton = (MainScreenButton)getChildAt(i);
            if(mainScreenButton != null)
                updateButtonView(mainScreenButton, buttonRowModel, i, clickListener);
        }

        hideUnusedRecycledViews(buttonRowModel);
    }

    private android.widget.LinearLayout.LayoutParams getButtonLayoutParams()
    {
        // Match-parent in both directions with weight 1, so visible buttons share the row width
        // equally.
        android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(-1, -1, 1.0F);
        layoutParams.gravity = 17;
        // Buttons also get these values as margins, so neighbouring buttons sit twice the per-side
        // value apart.
        layoutParams.setMargins(xPadding, yPadding, xPadding, yPadding);
        return layoutParams;
    }

    private void updateButtonView(MainScreenButton button, MainScreenRowModel buttonRowModel, int index, android.view.View.OnClickListener clickListener)
    {
        try
        {
            button.updateView(buttonRowModel.getAdapterModel(index), clickListener);
            // For placeholder models, the model's visibility overrides the VISIBLE that updateView
            // just set.
            if(buttonRowModel.getAdapterModel(index).isPlaceholder())
                button.setVisibility(buttonRowModel.getAdapterModel(index).getVisibility());
        }
        catch(ArrayIndexOutOfBoundsException e)
        {
        	// An out-of-range index is logged instead of thrown, and the row height is still
        	// updated below.
        	LogUtils.e(getID(), "Button does not exist in model");
        }
        setMinimumRowHeight(button);
    }

    private void hideUnusedRecycledViews(MainScreenRowModel buttonRowModel)
    {
        if(areExtraButtonsInRow(buttonRowModel))
        {
            // Walks from the last child down to index count: 4 children and a count of 2 hide
            // children 3 and 2.
            for(int j = getChildCount() - 1; j > -1 && j > buttonRowModel.count() - 1; j--)
            {
                View currentButton = getChildAt(j);
                // Setting 2 keeps the hidden buttons' space with INVISIBLE; any other value
                // collapses them with GONE.
                if(currentButton != null)
                    if(application.getAppSettings().getMainScreenStretchButton() == 2)
                        currentButton.setVisibility(INVISIBLE);
                    else
                        currentButton.setVisibility(GONE);
                // Reaching child 0 means the model has no buttons, so the whole row is hidden.
                if(j == 0)
                    setVisibility(GONE);
            }

        }
    }

    private boolean areExtraButtonsInRow(MainScreenRowModel buttonRowModel)
    {
        // True only when the model fills fewer than the grid's columns and fewer than the existing
        // children.
        return buttonRowModel.count() < getNumberOfColumnsInGrid() && buttonRowModel.count() < getChildCount();
    }

    private MainScreenButton getButtonById(int buttonId)
    {
        int buttonIndex = getButtonIndexInRow(buttonId);
        if(buttonIndex > -1)
        {
            MainScreenButton button = rowButtonList.get(buttonIndex);
            if(button.getId() == buttonId)
                return button;
        }
        return null;
    }

    private MainScreenButton getWebViewButtonUrl(String iconNormalUrl)
    {
        for(int i = 0; i < rowButtonList.size(); i++)
        {
            MainScreenButton button = rowButtonList.get(i);
            // Only buttons with id 9 are matched, by the normal icon URL in their tag.
            if(button.getId() == 9)
            {
                WebViewDescription webviewDescription = (WebViewDescription)button.getTag();
                if(webviewDescription != null && webviewDescription.getIconImageUrls().getNormal().equals(iconNormalUrl))
                    return button;
            }
        }

        return null;
    }

    public int getButtonIndexInRow(int buttonId)
    {
        for(int i = 0; i < rowButtonList.size(); i++)
        {
            MainScreenButton button = rowButtonList.get(i);
            if(button.getId() == buttonId)
                return i;
        }

        return -1;
    }

    private int getNumberOfColumnsInGrid()
    {
        // Passes the number of buttons added through addButton, not the current model's count.
        return MainScreenUtility.getNumberOfColumnsInGrid(rowButtonList.size(), getContext());
    }

    public void setWebViewIcon(String iconNormalUrl, StateListDrawable stateListDrawable)
    {
        MainScreenButton button = getWebViewButtonUrl(iconNormalUrl);
        if(button != null)
            button.setIcon(stateListDrawable);
    }

    public void setBadge(int buttonId, String badgeNumber)
    {
        MainScreenButton button = getButtonById(buttonId);
        // A literal asterisk becomes a fixed symbol character; an id not in this row is ignored.
        if(button != null)
            button.setBadgeNumber(badgeNumber.equals("*") ? "\u2731" : badgeNumber);
    }

    public void setFontSize(int sizeId)
    {
        for(int i = 0; i < getChildCount(); i++)
        {
            MainScreenButton view = (MainScreenButton)getChildAt(i);
            if(view != null)
                view.setFontSize(sizeId);
        }

    }

    public void setMinimumWidth()
    {
        for(int i = 0; i < getChildCount(); i++)
        {
            MainScreenButton view = (MainScreenButton)getChildAt(i);
            if(view != null)
                view.setMinimumWidth();
        }

    }

    /**
     * Only raises the adapter's minimum, so the stored value is the tallest button measured so
     * far.
     */
    private void setMinimumRowHeight(MainScreenButton button)
    {
        int viewHeight = ViewUtils.getMeasuredWrappedViewHeight(button);
        if(viewHeight > mainScreenAdapter.getMinimumRowHeight())
            mainScreenAdapter.setMinimumRowHeight(viewHeight);
    }

    public int getVerticalPadding()
    {
        return getPaddingBottom() + getPaddingTop();
    }

    public void setHeight(int height)
    {
        // Row height includes its vertical padding, while each child gets the bare height; every
        // child must already have layout params.
        getLayoutParams().height = getVerticalPadding() + height;
        for(int i = 0; i < getChildCount(); i++)
            getChildAt(i).getLayoutParams().height = height;
    }
}
