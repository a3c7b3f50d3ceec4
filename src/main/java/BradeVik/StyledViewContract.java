package BradeVik;

/**
 * Contract of a styled view: it has a style id.
 */
public interface StyledViewContract extends IDView {
}
