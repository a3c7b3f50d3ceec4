/*
 * Lists the user's messages, opens one on tap, and deletes a multi-selection through a contextual
 * action mode. Messages come either as an array in the launching intent or, when that array is
 * absent, from a MessagesListQuery started on every resume; isMessagesFromIntent records which.
 * Query results arrive through querySuccess and queryError, which route by callback code to list
 * loading or delete handling. Both paths end in fillScreen, which shows either the list view or a
 * "no messages" label inside superLayout. Deletion removes the checked ids both locally and on the
 * server, and then updates the shared message count.
 */
package com.solbetor.finder.screens.messages;

import BradeVik.StyledLinearLayout;
import BradeVik.StyledListView;

import android.graphics.Color;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.solbetor.finder.GcmNotificationIntentService;
import com.solbetor.finder.Intents;
import com.solbetor.finder.R;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.controllers.ToastFactory;
import com.solbetor.finder.entities.messages.Message;
import com.solbetor.finder.entities.queries.requests.MessagesIdsRequest;
import com.solbetor.finder.entities.queries.requests.MessagesListRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.payloads.MessagesCountPayload;
import com.solbetor.finder.entities.queries.responses.payloads.MessagesListPayload;
import com.solbetor.finder.entities.queries.responses.wrappers.MessagesCountResponse;
import com.solbetor.finder.entities.queries.responses.wrappers.MessagesListResponse;
import com.solbetor.finder.interfaces.Callback;
import com.solbetor.finder.interfaces.IMessagesScreenClickListener;
import com.solbetor.finder.queries.MessagesDeleteQuery;
import com.solbetor.finder.queries.MessagesListQuery;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.screens.WebActivity;
import com.solbetor.finder.ui.StandardLinearLayout;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.ui.lists.adapters.MessagesScreenAdapter;
import com.solbetor.finder.ui.lists.views.MessagesScreenRowView;
import com.solbetor.finder.utils.SFMessageFormatter;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.VerifyFields;

import java.util.ArrayList;
import java.util.List;

public class MessagesScreen extends StandardActivity implements Callback,
		WebActivity, IMessagesScreenClickListener {
	private static final String MESSAGES_SERIALIZED = "messages_serialized";
	private MessagesListPayload messagesListPayload;
	private ArrayList<Message> messages;
	private MessagesScreenAdapter listAdapter;
	private StyledListView listView;
	private List<Integer> messagesIdsDeleted;
	private StandardLinearLayout superLayout;
	/**
	 * True means the list must be fetched from the server in onResume; false means the messages
	 * came from the intent and are shown at creation.
	 */
	private boolean isMessagesFromIntent = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Only the saved payload is restored here, ahead of super.onCreate; the messages list
		// itself is rebuilt from the intent or the server.
		loadSavedInstance(savedInstanceState);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The fetch repeats on every resume while the flag is true. With no connection, only a
		// toast is shown and the current contents stay on screen.
		if (isMessagesFromIntent) {
			if (!checkConnection()) {
				ToastFactory.showMessage(this, "internet_error",
						getGBApplication().getAppSettings().getDefaultBrand());
			} else {
				loadDialog();
				startMessageListQuery();
			}
		}
	}

	@Override
	protected void createScreenSpecific(Bundle extras) {
		// Cancells any messages notification.
		GcmNotificationIntentService.cancelNotification(this);

		// remove the static scrollview
		if (scrolly.getParent() == topLayout) {
			// The inherited scroll view is taken out so that the list view, which scrolls by
			// itself, sits directly in topLayout.
			topLayout.removeView(scrolly);
		}
		createSuperLayout();

		// With intent-supplied messages the list is drawn at once; otherwise fillScreen waits for
		// the list query's response.
		if (!isMessagesFromIntent) {
			fillScreen();
		}
	}

	private void createSuperLayout() {
		superLayout = UIUtils.addLinearToLayout(false, "scrollymore_super",
				brand, this.topLayout,
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT, 1F), thisActivity);

		superLayout.setWillNotDraw(false);
	}

	@Override
	protected void setVariables(Bundle extras) {

		setMessagesFromBundle(extras);

	}

	private void setMessagesFromBundle(Bundle extras) {
		if (extras == null) {
			isMessagesFromIntent = true;
		} else {
			// Reads from getIntent() rather than the passed bundle; without a "message" array the
			// list is fetched from the server instead.
			final Object[] messageObjectArray = (Object[]) getIntent()
					.getExtras().get("message");
			if (messageObjectArray == null) {
				isMessagesFromIntent = true;
				return;
			}
			// Each array element is cast to Message; an element of any other type throws a
			// ClassCastException.
			messages = new ArrayList<Message>();
			for (int i = 0; i < messageObjectArray.length; i++) {
				messages.add((Message) messageObjectArray[i]);
			}
			isMessagesFromIntent = false;
		}

	}

	/**
	 * Set the title of this screen to MessagesListScreen
	 */
	@Override
	protected void setTitle() {
		this.topLayout.setBackgroundColor(Color.WHITE);
		this.topLayout.setWillNotDraw(false);
		this.topLayout.setTitle("MessagesListScreen", brand);
	}

	/**
	 * Adds the contents to screen.
	 */
	public void fillScreen() {
		// fillScreen is also reached from query callbacks, so superLayout is created here on
		// demand if it does not exist yet.
		if (superLayout == null) {
			createSuperLayout();
		}
		// No messages yet? Display the no messages layout.
		if (messages == null || messages.size() == 0) {
			setNoMessages(superLayout);
		} else {

			// Removes the no-messages label, or the previously added list view, before the list
			// view is added back.
			superLayout.removeAllViews();
			addListView();
		}
	}

	private void addListView() {
		// The list view and its adapter are built only once. Later calls re-add the same view, and
		// new data reaches it through updateMessageListAdapter.
		if (listView == null) {
			listView = new StyledListView(this);
			listView.setCacheColorHint(Color.WHITE);
			listView.setFadingEdgeLength(10);
			setListAdapter();
			// Multiple-modal choice lets a long press start the action mode handled by
			// MessagesMultiChoiceModeListener.
			listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
			listView.setMultiChoiceModeListener(new MessagesMultiChoiceModeListener(
					listAdapter));

		}
		superLayout.addView(listView,
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT, 1F));

	}

	private void setListAdapter() {
		listAdapter = new MessagesScreenAdapter(this, messages, listView, this);
		listView.setAdapter(listAdapter);
	}

	private void setNoMessages(final StyledLinearLayout parentLayout) {
		if (parentLayout != null) {
			parentLayout.removeAllViews();
			final StandardTextView noMessagestitle = new StandardTextView(
					"NoMessages", GBApplication.getInstance().getAppSettings()
							.getDefaultBrand(), thisActivity);
			noMessagestitle
					.setTextSize(0, (noMessagestitle.getTextSize() * 1.5f));
			noMessagestitle.setPadding((int) (metrics.density * 10), 0,
					(int) (metrics.density * 10), 0);
			noMessagestitle.setGravity(Gravity.CENTER);
			parentLayout.addView(noMessagestitle);
		}
	}

	@Override
	public void querySuccess(int callbackCode,
			BaseResponse<? extends BasePayload> response) {
		super.querySuccess(callbackCode, response);

		switch (callbackCode) {
		case 5454: {
			// The response is cast to MessagesCountResponse and handed to the delete handler.
			final MessagesCountResponse messagesCountResponse = (MessagesCountResponse) response;
			deleteMessagesCallback(messagesCountResponse);
			break;
		}
		case MessagesListQuery.CALLBACK_CODE: {
			messagesListPayload = ((MessagesListResponse) response)
					.getPayload();

			listLoadedCallback(messagesListPayload);
			break;

		}

		}
	}

	@Override
	public void queryError(int callbackCode,
			BaseResponse<? extends BasePayload> response) {
		super.queryError(callbackCode, response);

		switch (callbackCode) {
		case 5454: {

			ToastFactory.showMessage(thisActivity, response.getMessage(),
					Toast.LENGTH_LONG);
			break;
		}

		case MessagesListQuery.CALLBACK_CODE: {

			ToastFactory.showMessage(thisActivity, response.getMessage(),
					Toast.LENGTH_LONG);
			// A failed list load shows the server message and closes the screen. A failed delete
			// only shows the message, so items already removed locally stay removed.
			finish();

			break;
		}

		}
	}

	private void startMessageListQuery() {
		final MessagesListRequest request = new MessagesListRequest();
		request.setRequestType(2);
		MessagesListQuery query = new MessagesListQuery(this, this, request);
		query.start();
	}

	private void updateMessageListAdapter() {
		if (listView != null && listAdapter != null) {
			// temp is a separate copy of messages, so re-adding iterates over a list that the
			// adapter's clear() cannot change.
			final ArrayList<Message> temp = new ArrayList<Message>(messages);
			listAdapter.clear();

			for (final Message message : temp) {
				listAdapter.add(message);
			}
			listAdapter.notifyDataSetChanged();
		}

	}

	private void refresh() {
		startMessageListQuery();
	}

	private void listLoadedCallback(MessagesListPayload messagesListPayload) {

		if (messagesListPayload != null
				&& messagesListPayload.getMessages() != null) {
			// A payload without a message list keeps the current messages, but fillScreen and the
			// adapter refresh still run below.
			messages = messagesListPayload.getMessages();

			getGBApplication().getGlobalVars().updateMessageCount(
					messagesListPayload.getMessageCount());
		}

		fillScreen();
		updateMessageListAdapter();

	}

	private void deleteMessagesCallback(
			MessagesCountResponse messagesCountResponse) {
		final MessagesCountPayload messageCountPayload = messagesCountResponse
				.getPayload();

		// The count update and toast only follow a delete started by this screen, because
		// messagesIdsDeleted is set in startDeletingMessages. deleteMessages runs again here with
		// the same ids.
		if (messagesIdsDeleted != null && messagesIdsDeleted.size() > 0) {
			updateMessageCount(messageCountPayload.getMessageCount());
			deleteMessages();

			// Displays deleted messages toast.
			ToastFactory.showMessage(thisActivity,
					"MessageList.Label.Toast.MessagesDeleted",
					Toast.LENGTH_LONG);

		}
	}

	private void loadSavedInstance(Bundle savedInstanceState) {

		if (savedInstanceState != null) {
			messagesListPayload = (MessagesListPayload) savedInstanceState
					.getSerializable(MESSAGES_SERIALIZED);

		}
	}

	public void deleteMessages() {

		// Index i is stepped back after each removal so that the element shifted into slot i is
		// checked next. For example, with ids [1,2,3] and deleted [2], removing at i=1 moves 3 to
		// index 1; i drops to 0 and the loop then checks index 1 again.
		for (int i = 0; i < messages.size(); i++) {
			Message message = messages.get(i);

			for (Integer id : messagesIdsDeleted) {
				if (message.getId() == id.intValue()) {
					messages.remove(i);
					listAdapter.remove(message);
					i--;
				}
			}

		}
		listAdapter.notifyDataSetChanged();

		// Displays no messages.
		if (messages == null || messages.size() == 0) {
			setNoMessages(superLayout);

		}

	}

	private void startDeletingMessages() {
		messagesIdsDeleted = new ArrayList<Integer>();

		// Copies the ids the adapter reports as checked; with none checked, no request is sent.
		messagesIdsDeleted.addAll(listAdapter.getChecked());

		if (messagesIdsDeleted == null || messagesIdsDeleted.size() < 1) {
			return;
		}

		final MessagesIdsRequest request = new MessagesIdsRequest();
		request.setMessageIds(messagesIdsDeleted);
		MessagesDeleteQuery query = new MessagesDeleteQuery(this, this, request);
		query.start();

		// Local removal happens right after the query starts, without waiting for its response.
		deleteMessages();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(MESSAGES_SERIALIZED, messagesListPayload);
	}

	private void doMessageAction(Message message) {
		message.setStatus(3);
	
		openMessageType(message);
	}

	private void openMessageType(Message message) {
		Intents intent = new Intents(this);
		// Types 1 and 2 whose data VerifyFields.isNullOrZero rejects open promo details by
		// campaign guid and id. Every other message opens MessageDetailsScreen.
		if ((message.getType() == 2 || message.getType() == 1)
				&& !(VerifyFields.isNullOrZero(message.getData()))) {
			intent.startPromoDetails(
					message.getCampaignGuid(),
					message.getId(),
					this,
					getGBApplication().getAppSettings()
							.getDefaultBrand());

		} else
			intent.startMessageDetailsScreen(message);
	}

	@Override
	public boolean hasHomeButton() {
		return super.hasHomeButton();
	}

	@Override
	public String getID() {
		return "MessageListScreen";
	}

	@Override
	public void onMessageClicked(MessagesScreenRowView messageView) {
		doMessageAction(messageView.getMessage());

		// After the message is opened, the row view is also passed to the inherited onClick.
		onClick(messageView);
	}

	@Override
	protected String getScreenName() {
		return "Messages List";
	}

	@Override
	protected void openMessageListScreen() {
		// No-op
	}

	private class MessagesMultiChoiceModeListener implements
			AbsListView.MultiChoiceModeListener {

		/**
		 * Title template for the action mode, formatted with the checked count in
		 * onPrepareActionMode.
		 */
		private final String menuTitle;
		private final MessagesScreenAdapter messagesListAdapter;

		public MessagesMultiChoiceModeListener(
				final MessagesScreenAdapter listAdapter) {

			messagesListAdapter = listAdapter;
			menuTitle = getGBApplication().getAppSettings()
					.getMessagesDeleteLabel();
		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {

			final MenuInflater inflater = mode.getMenuInflater();
			inflater.inflate(R.menu.messages_menu, menu);

			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

			mode.setTitle(SFMessageFormatter.format(menuTitle, listAdapter
					.getChecked().size()));
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

			switch (item.getItemId()) {
			case R.id.menu_delete:

				// Deletion reads the adapter's checked ids, so the selection is cleared only after
				// startDeletingMessages has run.
				startDeletingMessages();
				messagesListAdapter.clearSelected();
				analytics.trackEvent("Interaction", "Delete Messages");
				mode.finish();
				break;

			default:
				break;
			}

			return false;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			messagesListAdapter.clearSelected();

		}

		@Override
		public void onItemCheckedStateChanged(ActionMode mode, int position,
				long id, boolean checked) {
			// invalidate triggers onPrepareActionMode, which re-titles the mode with the new
			// checked count.
			mode.invalidate();

		}

	}

}
