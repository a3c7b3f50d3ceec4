/*
 * Shows one message's text through the inherited text screen and tells the server the message has
 * been read. A message passed in the extras is reported when the screen is created. A message
 * loaded by guid is reported from textByGuidLoaded once its text arrives. Either way a
 * MessagesReadQuery is started with this screen as its callback, and the success handler stores
 * the returned message count in the application's global variables.
 */
package com.solbetor.finder.screens.messages;

import android.os.Bundle;
import android.view.Menu;

import com.solbetor.finder.entities.messages.Message;
import com.solbetor.finder.entities.messages.MessageCount;
import com.solbetor.finder.entities.queries.requests.MessagesIdsRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.payloads.MessagesCountPayload;
import com.solbetor.finder.interfaces.Callback;
import com.solbetor.finder.queries.MessagesReadQuery;
import com.solbetor.finder.screens.TextScreen;

import java.util.ArrayList;
import java.util.List;

public class MessageDetailsScreen extends TextScreen implements Callback {

	@Override
	protected void createScreenSpecific(final Bundle extras) {
		// Without extras, or with neither a "message" nor a "guid" key, there is nothing to show,
		// so the screen closes before the superclass builds any views.
		if (extras == null
				|| (!extras.containsKey("message") && !extras.containsKey("guid"))) {
			finish();
			return;
		}

		// Messages opened by guid are marked once their text is loaded.
		if (extras.containsKey("message"))
			markMessageAsOpenedOnServer((Message) extras.get("message"));

		super.createScreenSpecific(extras);
		// setPadding takes raw pixels, so these 15s are not scaled by screen density.
		getTextView().setPadding(15, 15, 15, 15);
	}

	private void markMessageAsOpenedOnServer(Message message) {
		MessagesIdsRequest request = new MessagesIdsRequest();
		// The request carries a one-element id list; for example, message id 42 is sent as [42].
		final List<Integer> ids = new ArrayList<Integer>();
		ids.add(message.getId());
		request.setMessageIds(ids);

		MessagesReadQuery query = new MessagesReadQuery(this, this, request);
		query.start();
	}

	@Override
	public void querySuccess(int callbackCode,
			BaseResponse<? extends BasePayload> response) {
		// The superclass handles the response first; here only the read query's callback code is
		// acted on, and any other code falls through untouched.
		super.querySuccess(callbackCode, response);
		switch (callbackCode) {
		case MessagesReadQuery.CALLBACK_CODE:
			final MessagesCountPayload messagesCountPayload = (MessagesCountPayload) response
					.getPayload();
			messageReadCallback(messagesCountPayload);
			break;
		}

	}

	private void messageReadCallback(
			MessagesCountPayload messagesCountPayload) {
		if (messagesCountPayload != null) {
			updateMessageCount(messagesCountPayload.getMessageCount());
		}
	}

	@Override
	protected void updateMessageCount(final MessageCount messageCount) {
		getGBApplication().getGlobalVars().updateMessageCount(messageCount);
	}

	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		// Show no menu.
		return false;
	}

	@Override
	public boolean hasHomeButton() {
		return false;
	}

	@Override
	public String getID() {
		return "MessageDetailsScreen";
	}

	@Override
	protected String getScreenName() {
		return "Message Details";
	}

	@Override
	protected void openMessageListScreen() {
		// No-op
	}

	@Override
	protected void textByGuidLoaded(Message message) {
		markMessageAsOpenedOnServer(message);
	}
}
