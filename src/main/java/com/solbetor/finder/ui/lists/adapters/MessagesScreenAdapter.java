/*
 * Binds a list of Message objects to MessagesScreenRowView rows and keeps track of which messages
 * are selected. Selection is stored in a map keyed by message id rather than by row position, and
 * each row view receives that map when it is bound. After each selection change, the list is
 * redrawn and the state is copied into the StyledListView's checked items.
 */
package com.solbetor.finder.ui.lists.adapters;

import BradeVik.StyledListView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.messages.Message;
import com.solbetor.finder.interfaces.IMessagesScreenClickListener;
import com.solbetor.finder.ui.lists.views.MessagesScreenRowView;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class MessagesScreenAdapter extends ArrayAdapter<Message> {
    private final List<Message> items;
    /**
     * Maps a message id to its checked state; a false entry stays in the map until removeSelected
     * or clearSelected removes it.
     */
    private final HashMap<Integer, Boolean> selection;
    private final Context context;
    private final StyledListView listView;
    private final IMessagesScreenClickListener messagesClickListener;

    @SuppressLint("UseSparseArrays")
    public MessagesScreenAdapter(Context context, List<Message> objects, StyledListView listView, IMessagesScreenClickListener listener) {
        super(context, 0, objects);

        this.items = objects;
        this.context = context;
        this.listView = listView;
        messagesClickListener = listener;
        selection = new HashMap<Integer, Boolean>();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        MessagesScreenRowView returnView = (MessagesScreenRowView) convertView;
        Message message;

        if (returnView == null) {
            // The brand style is read only when a new row is created; recycled rows keep the style
            // they were built with.
            int style = GBApplication.getInstance().getAppSettings().getDefaultBrand();
            returnView = new MessagesScreenRowView(context, style, listView, this, messagesClickListener);
        }

        message = items.get(position);

        returnView.updateView(message, selection, position);

        return returnView;
    }

    public void setSelected(int position, boolean checked) {
        // Messages that share an id share one entry, so selecting one marks all of them.
        selection.put(items.get(position).getId(), checked);
        updateChecked(position);
    }

    public boolean isChecked(int position) {
        Boolean result = selection.get(items.get(position).getId());
        return (result == null) ? false : result;
    }

    public Set<Integer> getChecked() {
        // Returns the map's live key set, which includes ids explicitly set to false, so callers
        // have to check isChecked to find the truly selected ones.
        return selection.keySet();
    }

    public void removeSelected(int position) {
        selection.remove(items.get(position).getId());
        updateChecked(position);
    }

    public void clearSelected() {
        selection.clear();
        this.notifyDataSetChanged();
    }

    private void updateChecked(int position) {
        // The list is redrawn first, and then isChecked is pushed into the list view so its
        // checked state matches the map.
        notifyDataSetChanged();
        listView.setItemChecked(position, isChecked(position));
    }
}
