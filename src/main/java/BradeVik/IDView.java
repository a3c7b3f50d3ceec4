package BradeVik;

/**
 * A view that carries its own style id, which the stylers use to look up its style.
 */
public interface IDView {
	/**
	 * Each implementing view answers with the id its style is stored under.
	 */
	public abstract String getID();
}
