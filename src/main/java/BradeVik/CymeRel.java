package BradeVik;

/**
 * The styled-view contract under the name the Styled* views implement; CymeRel_2 holds its
 * methods.
 */
public interface CymeRel extends CymeRel_2 {
}
