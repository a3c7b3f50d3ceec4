/*
 * A horizontal, clickable row with a wrapping text label in a weighted cell and a checkbox at the
 * end, all configured from a CheckBoxRowModel. Tapping anywhere on the row toggles the checkbox,
 * and the model's listener hears the change.
 */
package com.solbetor.finder.ui.components;

import BradeVik.StyledLinearLayout;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.solbetor.finder.objects.models.CheckBoxRowModel;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.utils.UIUtils;

public class CheckboxRow extends StyledLinearLayout {
    private CheckBoxRowModel model;
    private CheckBox checkBox;
    private StandardTextView textView;

    public CheckboxRow(CheckBoxRowModel model) {
        super("horiz", Integer.valueOf(model.getBrand()), model.getContext());
        this.model = model;
        buildRow();
    }

    private void buildRow() {
        // The text goes in before the checkbox, so the checkbox sits at the right end of the row.
        buildRowLayout();
        addTextView();
        addCheckbox();
    }

    private void buildRowLayout() {
        setOrientation(HORIZONTAL);
        setClickable(true);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    private void addCheckbox() {
        checkBox = new CheckBox(model.getContext());
        // 5 density-independent units of vertical padding, e.g. 10 px at density 2.
        checkBox.setPadding(0, (int) (5 * model.getDensity()), 0, (int)(5 * model.getDensity()));
        checkBox.setChecked(model.isCheckedByDefault());
        checkBox.setOnCheckedChangeListener(model.getOnCheckedChangeListener());

        // Weight 0 keeps the checkbox at its natural width while the text cell takes the remaining
        // space.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
        addView(checkBox, layoutParams);
    }

    private void addTextView() {
        textView = new StandardTextView("checktext", model.getBrand(), model.getContext());
        textView.setDefaultText(model.getDefaultText());
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        textView.setTextSize(14);
        textView.setSingleLine(false);

        // Weight 1 with MATCH_PARENT lets the text cell absorb all leftover width so long labels
        // wrap.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        StyledLinearLayout cellLayout = UIUtils.addLinearToLayout(false, "Cell", -1, this, layoutParams, getContext());
        cellLayout.setGravity(Gravity.CENTER_VERTICAL);
        cellLayout.addView(textView);
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    public String getText() {
        return textView.getText().toString();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches handled by the checkbox itself do not reach here, so a tap on the box is not
        // toggled twice. The toggle fires the model's listener through setChecked.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            checkBox.setChecked(!checkBox.isChecked());
        }

        return super.onTouchEvent(event);
    }
}
