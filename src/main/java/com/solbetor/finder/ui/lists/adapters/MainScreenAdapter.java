/*
 * Supplies rows of main-screen buttons to a list: each row model passed to setList becomes a
 * MainScreenButtonRowView. The row is built fresh when the list has no view to recycle and
 * refreshed in place otherwise. Every getView call then applies padding, row height, badge text
 * from the application's global variables and a font size that depends on orientation. Rendering a
 * row that holds button id 5 or 11 records that row's position, which getDealsButtonIndex and
 * getMoreButtonIndex then return instead of scanning the list.
 */
package com.solbetor.finder.ui.lists.adapters;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.unsorted.WebViewDescription;
import com.solbetor.finder.objects.models.MainScreenAdapterModel;
import com.solbetor.finder.objects.models.MainScreenRowModel;
import com.solbetor.finder.ui.lists.views.MainScreenButton;
import com.solbetor.finder.ui.lists.views.MainScreenButtonRowView;
import com.solbetor.finder.utils.LogUtils;

import java.util.ArrayList;

public class MainScreenAdapter extends BaseAdapter implements ListAdapter {
    private GBApplication application;
    private final OnClickListener onClickListener;
    private final Activity activity;
    private int verticalPadding = 0;
    private int horizontalPadding = 0;
    private int rowHeight = 0;
    /**
     * Holds verticalPadding plus the value given to setMinimumRowHeight, not the raw value.
     */
    private int minimumRowHeight = 0;
    private ArrayList<MainScreenRowModel> mainScreenButtonsModelList;
    /**
     * -1 means not yet known; setBadgeOnRow fills this in while rendering, and once set the getter
     * returns it without rescanning the list.
     */
    private int dealsButtonIndex = -1;
    private int moreButtonIndex = -1;

    public MainScreenAdapter(Activity activity, OnClickListener clickListener) {
        this.activity = activity;
        this.onClickListener = clickListener;
        setVariables();
    }

    /**
     * Runs from the constructor while verticalPadding is still 0, so the minimum row height starts
     * at 0 and observers are notified before any list has been set.
     */
    private void setVariables() {
        application = GBApplication.getInstance();
        // Padding needs to be accounted for
        setMinimumRowHeight(0);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // If we don't have a view, create a new one
        MainScreenButtonRowView buttonRow = (MainScreenButtonRowView) convertView;
        if (buttonRow == null) {
            buttonRow = createMainScreenButtonRow(position);
        } else {
            // Otherwise we can update the existing view
            updateMainScreenButtonRow(buttonRow, position);
        }
        // Badges and font are set on new and recycled rows alike, because a recycled view was last
        // bound to a different position.
        setBadgeOnRow(buttonRow, mainScreenButtonsModelList.get(position), position);
        setFontOnView(buttonRow);
        return buttonRow;
    }

    private MainScreenButtonRowView createMainScreenButtonRow(int position) {
        MainScreenButton button;

        MainScreenButtonRowView buttonRow = new MainScreenButtonRowView("", activity, this);
        // A MATCH_PARENT height is what the row keeps whenever setRowDimensions leaves the height
        // unchanged.
        buttonRow.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.MATCH_PARENT, 1));

        for (int i = 0; i < mainScreenButtonsModelList.get(position).count(); i++) {
            // If a button's model is missing, the catch logs it and skips only that button, so the
            // row is still built from the remaining buttons.
            try {
                button = createMainScreenButton(position, i);
                // isLastRow compares against getCount() - 1; with 4 rows, position 3 is the last.
                buttonRow.addButton(button, isLastRow(position));
            } catch (ArrayIndexOutOfBoundsException e) {
                LogUtils.e("MainScreenAdapter", "Button does not exist in model");
            }
        }

        setRowDimensions(buttonRow, position);

        return buttonRow;
    }

    /**
     * The button is created with its model's styleId, then bound to that model and the shared
     * click listener, and takes the model's visibility. The declared
     * ArrayIndexOutOfBoundsException is caught by createMainScreenButtonRow.
     */
    private MainScreenButton createMainScreenButton(int position, int buttonPositionInRow) throws ArrayIndexOutOfBoundsException {
        String styleId = mainScreenButtonsModelList.get(position).getAdapterModel(buttonPositionInRow).getStyleId();

        MainScreenButton button = new MainScreenButton(styleId, activity);

        button.updateViewWithStyle(mainScreenButtonsModelList.get(position).getAdapterModel(buttonPositionInRow), onClickListener);
        button.setVisibility(mainScreenButtonsModelList.get(position).getAdapterModel(buttonPositionInRow).getVisibility());

        return button;
    }

    /**
     * A recycled row is rebound to the model at the new position, and its dimensions are set
     * again.
     */
    private void updateMainScreenButtonRow(MainScreenButtonRowView buttonRow, int position) {
        buttonRow.updateViews(mainScreenButtonsModelList.get(position), onClickListener);
        setRowDimensions(buttonRow, position);
    }

    private void setRowDimensions(MainScreenButtonRowView buttonRow, int position) {
        // getView never passes a negative position, so on that path the padding is always applied.
        if (position > -1) {
            setButtonRowPaddingStandard(buttonRow, position);
        }

        // Set the minimum row height, if necessary
        if (getRowHeight() >= minimumRowHeight) {
            // The height is applied only when rowHeight reaches the minimum. For example,
            // verticalPadding 10 and setMinimumRowHeight(40) give a minimum of 50: rowHeight 45
            // leaves the current height in place, while 60 sets it.
            buttonRow.getLayoutParams().height = getRowHeight();
        }
    }

    private void setButtonRowPaddingStandard(MainScreenButtonRowView buttonRow, int position) {
        // Applies the adapter's padding to the row.
        buttonRow.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
    }

    /**
     * @param position of the row
     * @param positionInRow of the icon within the row
     * @param image to set on button
     */
    public void updateIconForRow(int position, int positionInRow, StateListDrawable image) {
        // A position outside the list throws from ArrayList.get, while a positionInRow past the
        // row's models is ignored and nothing is updated.
        MainScreenRowModel row = mainScreenButtonsModelList.get(position);
        if (positionInRow < row.getMainScreenAdapterModelList().size()) {
            MainScreenAdapterModel button = row.getAdapterModel(positionInRow);
            button.setIcon(image);
            row.setAdapterModel(positionInRow, button);
            mainScreenButtonsModelList.set(position, row);
            // Notifying makes the list call getView again, so the row picks up the new icon.
            notifyDataSetChanged();
        }
    }

    public void setList(ArrayList<MainScreenRowModel> buttons) {
        // The caller's list is kept by reference, not copied, so the caller's later changes to it
        // show up on the next redraw; the cached deals and more row indices are not reset.
        mainScreenButtonsModelList = buttons;
        notifyDataSetChanged();
    }

    public ArrayList<MainScreenRowModel> getList() {
        return mainScreenButtonsModelList;
    }

    /**
     * Every button in the row gets a badge. Ids 5 and 11 take their text from the global variables
     * and also record this row's position, and any other id gets an empty badge text.
     */
    private void setBadgeOnRow(MainScreenButtonRowView mainScreenButtonView, MainScreenRowModel rowModel, int row) {
        for (int position = 0; position < rowModel.count(); position++) {
            // 5 is the deals button, 11 the more button
            switch (rowModel.getAdapterModel(position).getButtonId()) {
                case 5:
                    setDealsButtonIndex(row);
                    mainScreenButtonView.setBadge(5, application.getGlobalVars().getDealsBadgeText());
                    break;
                case 11:
                    setMoreButtonIndex(row);
                    mainScreenButtonView.setBadge(11, application.getGlobalVars().getMoreBadgeText());
                    break;
                default:
                    mainScreenButtonView.setBadge(rowModel.getAdapterModel(position).getButtonId(), "");
                    break;
            }
        }
    }

    private void setFontOnView(MainScreenButtonRowView mainScreenButtonView) {
        // Any orientation other than portrait, including an undefined one, gets size 14. The
        // configuration is read again on every getView, so a rotation shows up when rows are
        // redrawn.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mainScreenButtonView.setFontSize(16);
        } else {
            mainScreenButtonView.setFontSize(14);
        }

        mainScreenButtonView.setMinimumWidth();
    }

    @Override
    public int getCount() {
        // Returns 0 before setList is called so the list can render empty; getItem and getView
        // have no such null check.
        return mainScreenButtonsModelList == null ? 0 : mainScreenButtonsModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return mainScreenButtonsModelList.get(position);
    }

    public int getDealsButtonIndex() {
        return getButtonIndex(dealsButtonIndex, 5);
    }

    public void setDealsButtonIndex(int value) {
        dealsButtonIndex = value;
    }

    public int getMoreButtonIndex() {
        return getButtonIndex(moreButtonIndex, 11);
    }

    public void setMoreButtonIndex(int value) {
        moreButtonIndex = value;
    }

    /**
     * A cached index other than -1 is returned as it is; otherwise the list is scanned, and when
     * there is no list, -1 is returned.
     */
    private int getButtonIndex(int index, int buttonId) {
        if (index == -1) {
            if (mainScreenButtonsModelList != null) {
                return getButtonIndexFromList(buttonId);
            }
        }

        return index;
    }

    /**
     * Returns the row, not the slot within it: a matching button in slot 1 of row 2 gives 2. Rows
     * are scanned top to bottom, so the first match wins; no match gives -1.
     */
    private int getButtonIndexFromList(int buttonId) {
        for (int row = 0; row < mainScreenButtonsModelList.size(); row++) {
            MainScreenRowModel rowModel = mainScreenButtonsModelList.get(row);

            for (int buttonIndex = 0; buttonIndex < rowModel.count(); buttonIndex++) {
                MainScreenAdapterModel button = rowModel.getAdapterModel(buttonIndex);
                if (button.getButtonId() == buttonId) {
                    return row;
                }
            }
        }

        return -1;
    }

    public int getWebViewButtonRowIndex(String imageUrl) {
        int returnRow = -1;

        if (mainScreenButtonsModelList != null) {
            for (int row = 0; row < mainScreenButtonsModelList.size(); row++) {
                MainScreenRowModel rowModel = mainScreenButtonsModelList.get(row);

                for (int buttonIndex = 0; buttonIndex < rowModel.count(); buttonIndex++) {
                    MainScreenAdapterModel button = rowModel.getAdapterModel(buttonIndex);
                    // 9 is the web view button
                    if (button.getButtonId() == 9) {
                        // The tag of an id-9 button is cast to WebViewDescription, and a tag of
                        // any other type throws ClassCastException.
                        WebViewDescription webviewDescription = (WebViewDescription) button.getTag();

                        // A null tag is skipped, and the scan returns the first row whose normal
                        // icon URL equals imageUrl; if there is no list or no match, it returns
                        // -1.
                        if (webviewDescription != null && webviewDescription.getIconImageUrls().getNormal().equals(imageUrl)) {
                            return row;
                        }
                    }
                }
            }
        }

        return returnRow;
    }

    public int getVerticalPadding() {
        return verticalPadding;
    }

    /**
     * Does not notify observers and does not change minimumRowHeight, which keeps the padding that
     * applied when setMinimumRowHeight last ran, so set the padding first.
     */
    public void setVerticalPadding(int rowPadding) {
        verticalPadding = rowPadding;
    }

    public int getRowHeight() {
        return rowHeight;
    }

    public void setRowHeight(int rowHeight) {
        this.rowHeight = rowHeight;
    }

    public int getHorizontalPadding() {
        return horizontalPadding;
    }

    public void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
    }

    private boolean isLastRow(int position) {
        return position == this.getCount() - 1;
    }

    public int getMinimumRowHeight() {
        return minimumRowHeight;
    }

    public void setMinimumRowHeight(int value) {
        // For example, verticalPadding 8 and a value of 40 store 48.
        minimumRowHeight = verticalPadding + value;
        notifyDataSetChanged();
    }
}
