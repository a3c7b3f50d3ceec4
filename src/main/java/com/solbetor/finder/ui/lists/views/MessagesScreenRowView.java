/*
 * Shows one message in a list row as a type icon, up to four lines of body text and a selection
 * check box. updateView binds the row to a message and its position, picks the icon and
 * background, and restores the check state from the selection map. A click on the row itself goes
 * to the screen's listener together with this row. A click on the check box adds or removes the
 * row's position in the adapter's selection. Icons are shared in a static SparseArray built on
 * first use.
 */
package com.solbetor.finder.ui.lists.views;

import BradeVik.StyledListView;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.solbetor.finder.R;
import com.solbetor.finder.application.Analytics;
import com.solbetor.finder.entities.messages.Message;
import com.solbetor.finder.interfaces.IMessagesScreenClickListener;
import com.solbetor.finder.ui.StandardLinearLayout;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.ui.lists.adapters.MessagesScreenAdapter;
import com.solbetor.finder.utils.UIUtils;

import java.util.HashMap;

public class MessagesScreenRowView extends StandardLinearLayout implements android.view.View.OnClickListener
{

    /**
     * Shared by all rows and filled once from the first Resources seen, keyed by message type.
     */
    private static SparseArray<Drawable> drawables;
    private int position;
    private Message message;
    private MessagesScreenAdapter adapter;
    private IMessagesScreenClickListener messagesClickListener;
    private final ImageView icon;
    private final StandardTextView text;
    private final CheckBox checkBox;
    private StyledListView listView;
    private final float density;
    private final Context context;

    public MessagesScreenRowView(Context context, int brand, StyledListView listView, MessagesScreenAdapter adapter, IMessagesScreenClickListener messagesClickListener)
    {
        super("", brand, context);
        this.context = context;
        // Requires an Activity context; density must be set here before createMessageLayout uses
        // it for padding.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        density = metrics.density;
        this.adapter = adapter;
        this.listView = listView;
        this.messagesClickListener = messagesClickListener;
        // Children are added after the layout setup and in this order, which fixes their placement
        // as icon, text, check box.
        createMessageLayout();
        icon = addMessageImage();
        text = addMessageText();
        checkBox = addCheckBox();
    }

    private ImageView addMessageImage()
    {
        ImageView image = new ImageView(context);
        addView(image);
        return image;
    }

    private StandardTextView addMessageText()
    {
        StandardTextView textView = UIUtils.addTextToLayout("", "messagebody", brand, this, context);
        // Full width with weight 1, so the text takes the space left between the icon and the
        // check box.
        textView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(-1, -2, 1.0F));
        textView.setMaxLines(4);
        textView.setPadding(5, 0, 5, 0);
        textView.setEllipsize(null);
        textView.setFocusable(true);
        return textView;
    }

    private CheckBox addCheckBox()
    {
        CheckBox box = new CheckBox(context);
        box.setPadding(0, (int)(5F * density), 0, (int)(5F * density));
        // The check box keeps its own pressed state instead of copying the row's.
        box.setDuplicateParentStateEnabled(false);
        addView(box, new android.widget.LinearLayout.LayoutParams(-2, -2, 0.0F));
        return box;
    }

    private void createMessageLayout()
    {
        setGravity(16);
        // The row's drawable state includes its children's states, so a pressed or focused child
        // shows on the row background.
        setAddStatesFromChildren(true);
        setPropagateState(false);
        setPadding((int)(5F * density), (int)(15F * density), (int)(15F * density), (int)(15F * density));
    }

    public void updateView(Message message, HashMap<Integer, Boolean> selectedMessages, int position)
    {
        Resources res = getContext().getResources();
        // Stored for the check box handler, which reports selection by position.
        this.position = position;
        setIcon(getMessageIcon(message.getType(), res));
        setMessage(message);
        setOnClickListener(this);
        // Status 1 gets the special background; any other status gets the normal one.
        if(message.getStatus() == 1)
            setMessageBackground(res.getDrawable(R.drawable.list_row_background_special));
        else
            setMessageBackground(res.getDrawable(R.drawable.list_row_background));
        // Check state is looked up by message id in the caller's map.
        setChecked(selectedMessages.containsKey(message.getId()));
        checkBox.setOnClickListener(this);
        Analytics.addAction(this, "Open ", "Message");
    }

    private Drawable getMessageIcon(int type, Resources res)
    {
        Drawable returnDrawable;
        createDrawables(res);
        returnDrawable = drawables.get(type);
        // Unknown types fall back to the entry for type 3, so type 7 gets the plain message icon.
        if(returnDrawable == null)
            returnDrawable = drawables.get(3);
        return returnDrawable;
    }

    private void createDrawables(Resources res)
    {
        if(drawables == null)
        {
            drawables = new SparseArray<Drawable>();
            drawables.put(1, res.getDrawable(R.drawable.message_icon_coupons));
            drawables.put(2, res.getDrawable(R.drawable.message_icon_deals));
            drawables.put(3, res.getDrawable(R.drawable.message_icon_message));
        }
    }

    public void setIcon(Drawable drawable)
    {
        icon.setImageDrawable(drawable);
    }

    public void setMessage(Message message)
    {
        this.message = message;
        text.updateDefaultTextNoStyle(message.getBody());
    }

    public Message getMessage()
    {
        return message;
    }

    public void setMessageBackground(Drawable background)
    {
        setBackgroundDrawable(background);
    }

    public void setChecked(boolean checked)
    {
        checkBox.setChecked(checked);
    }

    @Override
    public void onClick(View view)
    {
        if(view == this)
            messagesClickListener.onMessageClicked(this);
        else
        if(view == checkBox)
        {
            // The check box has already toggled by the time the listener runs, so isChecked is the
            // new state.
            boolean checked = ((CheckBox)view).isChecked();
            if(checked)
                adapter.setSelected(position, true);
            else
                adapter.removeSelected(position);
        }
    }

}
