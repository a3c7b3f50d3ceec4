/*
 * Divider style that adds a line style and a thickness to StyledView. mergeLabels copies both from
 * another divider before running the base merge. equals requires a matching line style and
 * thickness before it asks StyledView.equals.
 */
package com.solbetor.finder.entities.styledviewdata;

import com.solbetor.finder.utils.UIUtils;

public class StyledDivider extends StyledView {

    private LineStyle lineStyle;
    private int thickness;

    public LineStyle getLineStyle() {
        return lineStyle;
    }

    public void setLineStyle(LineStyle lineStyle) {
        this.lineStyle = lineStyle;
    }

    public int getThickness() {
        return thickness;
    }

    public void setThickness(int thickness) {
        this.thickness = thickness;
    }

    @Override
    protected StyledView mergeLabels(StyledView styledView) {
        // Only a divider source overwrites these fields, and it overwrites them even with null or
        // 0. For any other StyledView type they keep their values and only the base merge runs.
        if (styledView instanceof StyledDivider) {
            StyledDivider newStyledDivider = (StyledDivider) styledView;
            lineStyle = newStyledDivider.getLineStyle();
            thickness = newStyledDivider.getThickness();
        }

        return super.mergeLabels(styledView);
    }

    @Override
    public boolean equals(Object o) {
        boolean equals = false;
        if (o instanceof StyledDivider) {
            StyledDivider object = (StyledDivider) o;

            if (UIUtils.equals(object.getLineStyle(), lineStyle)
                    && object.getThickness() == thickness) {
                // The base check runs only after the divider fields match, and its result becomes
                // the final answer.
                equals = super.equals(o);
            }
        }

        return equals;
    }
}
