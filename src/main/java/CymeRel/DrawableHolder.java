/*
 * Plain data holder pairing an int array of drawables with a reference drawable and a name. The
 * array is kept as passed, not copied, and only the name can change after construction.
 */
package CymeRel;

public class DrawableHolder {

	private int[] drawables;
	private int referenceDrawable;
	private String name;

	public DrawableHolder(int[] drawables, int referenceDrawable, String name) {
		this.drawables = drawables;
		this.referenceDrawable = referenceDrawable;
		this.name = name;
	}

	public int[] getDrawables() {
		return drawables;
	}

	public int getReferenceDrawable() {
		return referenceDrawable;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
