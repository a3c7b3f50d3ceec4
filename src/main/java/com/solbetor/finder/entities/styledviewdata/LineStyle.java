package com.solbetor.finder.entities.styledviewdata;

/**
 * The line pattern of a StyledDivider: 0 none, 1 solid, 2 dotted, 3 dashed, 4 custom.
 */
public class LineStyle extends SFEnum {
}
