/*
 * Shows a block of selectable, linkified text that fills the screen below the title bar. The text
 * comes either straight from the launching extras or, when only a campaign guid is given, from a
 * MessageDetailsQuery whose result arrives in querySuccess. setVariables must run before
 * createScreenSpecific, because createBody picks its path from the fields that setVariables fills.
 * When neither text nor guid is usable, or the fetched message has no body, the screen closes
 * itself; in the fetch case it shows a toast first.
 */
package com.solbetor.finder.screens;

import android.graphics.Color;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solbetor.finder.entities.messages.Message;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.payloads.MessageDetailsPayload;
import com.solbetor.finder.queries.MessageDetailsQuery;
import com.solbetor.finder.utils.VerifyFields;

public class TextScreen extends StandardActivity {

    private String title;
    private String text;
    private String campaignGuid;
    private TextView textView;

    @Override
    protected void setVariables(Bundle extras) {
        // Without extras the screen closes at once, and title, text and guid all stay null.
        if (extras == null) {
            finish();
            return;
        }

        title = extras.getString("screen title");
        text = extras.getString("text");
        campaignGuid = extras.getString("guid");
    }

    @Override
    protected void setTitle() {
        topLayout.setBackgroundColor(Color.WHITE);
        topLayout.setWillNotDraw(false);
        // Removing the scroll container lets the TextView added in createScreenSpecific sit
        // directly in topLayout instead of inside scrolly.
        topLayout.removeView(scrolly);

        // The screen id is set first as the default title, and a non-empty title from the extras
        // then replaces it.
        topLayout.setTitle(getID(), brand, null);

        if (!VerifyFields.isNull(title))
            topLayout.setTitle(title);
    }

    @Override
    protected void createScreenSpecific(Bundle extras) {
        textView = new TextView(this);
        // Width and height of MATCH_PARENT with a weight of 1.0 make the text take all the space
        // left under the title.
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));

        textView.setFocusable(true);
        topLayout.addView(getTextView());

        createBody();
    }

    private void createBody() {
        // Text passed in the extras wins over a guid, so the guid starts a server fetch only when
        // no text was given. With neither, the screen finishes.
        if (!VerifyFields.isNull(text)) {
            setText(text);
        } else if (!VerifyFields.isNull(campaignGuid)) {
            loadMessageByGuid();
        } else {
            finish();
        }
    }

    @Override
    public boolean isTrackScroll() {
        return true;
    }

    @Override
    public int getMenuId() {
        if(getGBApplication().getAppSettings().getStartScreen().equals("rewards"))
            return -2;
        else
            return super.getMenuId();
    }

    private void loadMessageByGuid() {
        if (!VerifyFields.isNull(campaignGuid)) {
            // The progress dialog stays up until querySuccess dismisses it.
            loadDialog("Loading...");
            startMessageLoader(campaignGuid);
        }
    }

    protected void setText(String inText) {
        textView.setText(inText);
        textView.setTextIsSelectable(true);

        textView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                getTextView().setCursorVisible(true);
                // Returning false leaves the long click unconsumed, so the default selection
                // behaviour of selectable text still runs after the cursor is shown.
                return false;
            }
        });

        // Linkify.ALL turns web addresses, email addresses and phone numbers in the text into
        // clickable links. It must run after setText because it scans the text already set.
        Linkify.addLinks(textView, Linkify.ALL);
    }

    @Override
    public String getID() {
        return "TextScreen";
    }

    @Override
    protected String getScreenName() {
        return "Generic Text";
    }

    @Override
    public void querySuccess(int resultCode, BaseResponse<? extends BasePayload> body) {
        // The dialog is dismissed for every result code, but only the message details code is
        // handled below, and the payload cast relies on that code.
        dismissProgressDialog();

        if (resultCode == MessageDetailsQuery.CALLBACK_CODE)
            processMessageResponse((MessageDetailsPayload) body.getPayload());
    }

    private void startMessageLoader(String guid) {
        MessageDetailsQuery messageDetailsQuery = new MessageDetailsQuery(this, this, guid);
        messageDetailsQuery.start();
    }

    private void processMessageResponse(MessageDetailsPayload payload) {
        if (payload != null && payload.getMessage() != null) {
            // The fetched body is stored back into text, so the field matches what is displayed. A
            // missing payload, message or body all end in the same toast and finish.
            text = payload.getMessage().getBody();
            if (!VerifyFields.isNull(text)) {
                setText(payload.getMessage().getBody());
                textByGuidLoaded(payload.getMessage());
            } else {
                showMessageCannotBeLoadedToast();
                finish();
            }
        } else {
            showMessageCannotBeLoadedToast();
            finish();
        }
    }

    private void showMessageCannotBeLoadedToast() {
        Toast.makeText(this, "Sorry, this message cannot be retrieved at this time.", Toast.LENGTH_LONG).show();
    }

    /**
     * Hook called after a fetched message is displayed. It does nothing here, and subclasses can
     * override it to use the whole Message.
     */
    protected void textByGuidLoaded(Message message) {
        return;
    }

    public TextView getTextView() {
        return textView;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }


    @Override
    protected boolean onSFClick(View v) {
        return super.onSFClick(v);
    }

}
