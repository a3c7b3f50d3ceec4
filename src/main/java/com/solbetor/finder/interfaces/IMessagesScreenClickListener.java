/*
 * Receives the MessagesScreenRowView of the message row that was clicked.
 */
package com.solbetor.finder.interfaces;

import com.solbetor.finder.ui.lists.views.MessagesScreenRowView;

public interface IMessagesScreenClickListener {
    void onMessageClicked(MessagesScreenRowView row);
}
