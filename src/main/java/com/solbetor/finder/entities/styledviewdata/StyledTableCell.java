package com.solbetor.finder.entities.styledviewdata;

/**
 * Style of a table cell (data type 103): the view fields under the cell's "View" object plus its
 * top-level Height, read by StyledViewSubClassCellDeserializer.
 */
public class StyledTableCell extends StyledView {
}
