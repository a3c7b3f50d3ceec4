/*
 * Subclasses View only to reach its protected state-set arrays and expose them as public static
 * fields, which point at the same arrays View uses.
 */
package CymeRel;

import android.content.Context;
import android.view.View;

public class ViewConstHolder extends View {

	public static int[] PRESSED_ENABLED_STATE_SET = View.PRESSED_ENABLED_STATE_SET;
	public static int[] FOCUSED_STATE_SET = View.FOCUSED_STATE_SET;
	public static int[] SELECTED_STATE_SET = View.SELECTED_STATE_SET;

	public ViewConstHolder(Context context)
	{
		super(context);
	}
}
