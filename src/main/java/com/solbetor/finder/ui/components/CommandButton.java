/*
 * A styled text button that holds a command string and, on every click, passes it with its
 * activity to TapCommandListener.processUri. The second constructor takes the label and command
 * from CommandButtonData.
 */
package com.solbetor.finder.ui.components;

import BradeVik.StyledTextView;

import android.view.View;

import com.solbetor.finder.entities.unsorted.CommandButtonData;
import com.solbetor.finder.interfaces.TapCommandListener;
import com.solbetor.finder.screens.StandardActivity;

public class CommandButton extends StyledTextView implements View.OnClickListener {
    private String command;
    private StandardActivity activity;

    public CommandButton(String defaultText, String command, String styleId, StandardActivity activity) {
        super(styleId, activity);

        // Apply the default command data
        setText(defaultText);
        this.command = command;
        this.activity = activity;
        setOnClickListener(this);
    }

    public CommandButton(CommandButtonData data, String styleId, StandardActivity activity) {
        this(data.getText(), data.getCommand(), styleId, activity);
    }

    @Override
    public void onClick(View v) {
        TapCommandListener.processUri(command, activity);
    }
}
