package com.solbetor.finder.entities.styledviewdata;

/**
 * Style of a slide screen (data type 118), laid out like a StyledTableCell and read by the same
 * StyledViewSubClassCellDeserializer.
 */
public class StyledSlideScreen extends StyledView {
}
