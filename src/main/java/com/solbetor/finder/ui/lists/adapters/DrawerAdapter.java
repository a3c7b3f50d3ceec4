/*
 * Feeds drawer row models to reusable DrawerRowView rows, refreshing each model's badge from the
 * drawer controller and global values just before it is bound. While binding, rows with ids 5, 11
 * and 17 record their one-based position in the deals, more and messages index fields, which stay
 * -1 until such a row has been shown. Icons arrive separately through updateIconOnRow, which finds
 * the row by id and image URL and redraws the list. Every bound row gets the same click listener
 * and carries its model's extra value as its tag.
 */
package com.solbetor.finder.ui.lists.adapters;

import BradeVik.ViewStyler;

import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.solbetor.finder.controllers.DrawerController;
import com.solbetor.finder.objects.models.drawer.DrawerArrayList;
import com.solbetor.finder.objects.models.drawer.DrawerRowModel;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.lists.views.DrawerRowView;

public class DrawerAdapter extends BaseAdapter implements ListAdapter {

    private final StandardActivity standardActivity;

    private DrawerController drawerController;

    private final View.OnClickListener onClickListener;

    /**
     * May be null, which shows an empty drawer; replacing it through setDrawerRowModelList does
     * not by itself redraw the list.
     */
    private DrawerArrayList drawerRowModelList;

    /**
     * One-based position of the deals row, or -1 until that row has been bound.
     */
    private int dealsButtonIndex = -1;

    private int moreButtonIndex = -1;

    private int messagesButtonIndex = -1;

    public DrawerAdapter(DrawerController drawerController, DrawerArrayList drawerRowModelList, StandardActivity standardActivity, View.OnClickListener onClickListener) {
        this.drawerController = drawerController;
        this.drawerRowModelList = drawerRowModelList;
        this.standardActivity = standardActivity;
        this.onClickListener = onClickListener;
    }

    @Override
    public int getCount() {
        return drawerRowModelList == null ? 0 : drawerRowModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return drawerRowModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DrawerRowView returnView = (DrawerRowView) convertView;

        // Refresh the row's badge text and visibility before binding
        DrawerRowModel drawerRowModel = updateBadgeOnRow((DrawerRowModel) getItem(position));

        // New rows are built, laid out and styled once; recycled ones only get the update and tag
        // below.
        if (returnView == null) {
            DrawerRowView drawerRow = new DrawerRowView(standardActivity, drawerRowModel);
            drawerRow.setTag(drawerRowModel.getExtra());
            drawerRow.addToView();
            ViewStyler.styleView(drawerRow);
            returnView = drawerRow;
        }
        returnView.updateView(drawerRowModel);
        // The tag is set again on every bind, since a recycled view still holds the tag of the row
        // it last showed.
        returnView.setTag(drawerRowModel.getExtra());

        // A row with id 11 bound at position 3 sets moreButtonIndex to 4.
        setButtonIndex(drawerRowModel.getId(), position);

        returnView.setOnClickListener(onClickListener);
        return returnView;
    }

    private void setButtonIndex(int id, int position) {
        switch (id) {
            case 5:
                setDealsButtonIndex(position + 1);
                break;
            case 11:
                setMoreButtonIndex(position + 1);
                break;
            case 17:
                setMessagesButtonIndex(position + 1);
                break;
            default:// do nothing
        }
    }

    /**
     * Mutates and returns the same model, so the list entry itself keeps the new badge state.
     */
    public DrawerRowModel updateBadgeOnRow(DrawerRowModel drawerRowModel) {
        String badgeText = getBadgeText(drawerRowModel.getId());
        drawerRowModel.setBadgeText(badgeText);
        drawerRowModel.setShowBadge(drawerController.shouldRowShouldBadge(drawerRowModel.getId()));
        return drawerRowModel;
    }

    public void updateIconOnRow(int id, String url,
            StateListDrawable iconDrawable) {
        // This is -1 when no row matches both id and URL, and then nothing changes.
        int rowIndex = getIndexForId(id, url);

        if (rowIndex > -1) {
            // Row found
            DrawerRowModel mainScreenAdapterModel = drawerRowModelList.get(rowIndex);
            mainScreenAdapterModel.setImageDrawable(iconDrawable);
            drawerRowModelList.set(rowIndex, mainScreenAdapterModel);

            if (drawerRowModelList != null && rowIndex < drawerRowModelList.size()) {
                drawerRowModelList.set(rowIndex, mainScreenAdapterModel);
            }
            notifyDataSetChanged();
        }
    }

    private int getIndexForId(int id, String url) {
        int rowIndex = -1;

        for (int i = 0; i < drawerRowModelList.size(); i++) {
            DrawerRowModel drawerRowModel = drawerRowModelList.get(i);
            // getImageUrl is called on every row whose id matches, so such a row needs a non-null
            // image URL.
            if (drawerRowModel.getId() == id && drawerRowModel.getImageUrl().equals(url)) {
                rowIndex = i;
                break;
            }
        }
        return rowIndex;
    }

    /**
     * Id 5 reads the deals badge text, ids 11 and 17 read the more badge text, and any other id
     * gets an empty string.
     */
    private String getBadgeText(int id) {
        return (id == 11) ? standardActivity.getGBApplication().getGlobalVars().getMoreBadgeText()
                : ((id == 17) ? standardActivity.getGBApplication().getGlobalVars().getMoreBadgeText()
                : ((id == 5) ? standardActivity.getGBApplication().getGlobalVars().getDealsBadgeText() : ""));
    }

    public void setDrawerRowModelList(DrawerArrayList drawerRowModelList) {
        this.drawerRowModelList = drawerRowModelList;
    }

    public int getDealsButtonIndex() {
        return dealsButtonIndex;
    }

    public void setDealsButtonIndex(int dealsButtonIndex) {
        this.dealsButtonIndex = dealsButtonIndex;
    }

    public int getMoreButtonIndex() {
        return moreButtonIndex;
    }

    public void setMoreButtonIndex(int moreButtonIndex) {
        this.moreButtonIndex = moreButtonIndex;
    }

    public int getMessagesButtonIndex() {
        return messagesButtonIndex;
    }

    public void setMessagesButtonIndex(int messagesButtonIndex) {
        this.messagesButtonIndex = messagesButtonIndex;
    }

}
