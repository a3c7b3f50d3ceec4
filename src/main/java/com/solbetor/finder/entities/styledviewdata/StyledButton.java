package com.solbetor.finder.entities.styledviewdata;

import com.solbetor.finder.utils.UIUtils;

/**
 * A button style: the view style of the button plus the label style of its text. It is read by
 * StyledButtonDeserializer from a "View" object and a "Label" object.
 */
public class StyledButton extends StyledView {

    private StyledLabel label;

    public StyledLabel getLabel() {
        return label;
    }

    public void setLabel(StyledLabel label) {
        this.label = label;
    }

    /**
     * Another button's label is merged into this button's label and its view fields into this
     * view. A plain StyledLabel only styles this button's label (StyledLabel hands itself here when
     * merged with a button), so the button is what the merge returns.
     */
    @Override
    protected StyledView mergeLabels(StyledView styledView) {
        // Another button's label is merged first; its view fields follow in the base merge below.
        if (styledView instanceof StyledButton) {
            mergeLabel(((StyledButton) styledView).getLabel());
        } else if (styledView instanceof StyledLabel) {
            mergeLabel((StyledLabel) styledView);
            // Returns without the base merge, so a plain label never changes this button's view
            // fields.
            return this;
        }
        // For a button this also merges its view fields; any other view gets only the base merge.
        return super.mergeLabels(styledView);
    }

    private void mergeLabel(StyledLabel otherLabel) {
        if (otherLabel != null) {
            // With no label yet, the other label is taken as is, shared rather than copied;
            // otherwise merge's result replaces it.
            label = (label == null) ? otherLabel : (StyledLabel) label.merge(otherLabel);
        }
    }

    @Override
    public boolean equals(Object o) {
        boolean equals = false;
        // Only another StyledButton can be equal; the label is checked here and the view fields by
        // the base class.
        if (o instanceof StyledButton) {
            StyledButton object = (StyledButton) o;
            // The label is checked first; the base class then compares the view fields.
            if (UIUtils.equals(object.getLabel(), label)) {
                equals = super.equals(o);
            }
        }
        return equals;
    }
}
