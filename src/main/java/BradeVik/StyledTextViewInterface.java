/*
 * Contract that styling code uses on text views, extending CymeRel. Its settings-based setters
 * lock a value, while setDefaultText yields to those locks. setGravity, setText, getText and
 * setTextColor(ColorStateList) match TextView's own signatures, so a TextView subclass satisfies
 * them by inheritance.
 */
package BradeVik;

import android.content.res.ColorStateList;

import com.solbetor.finder.entities.styledviewdata.StateColor;
import com.solbetor.finder.entities.styledviewdata.Stroke;

public interface StyledTextViewInterface extends CymeRel {
	public abstract void setTextSizeFromSettings(float size);

	public abstract void setTextSizeFromSettings(int unit, float size);

	public abstract void setTextFromSettings(CharSequence text);

	public abstract void setDefaultText(CharSequence text);

	public abstract void setTextColor(ColorStateList colorStateList);

	public abstract void setTextColorFromStyle(ColorStateList colorStateList);

	public abstract void setGravity(int gravity);

	public abstract void setStroke(Stroke stroke);

	public abstract void setText(CharSequence text);

	public abstract CharSequence getText();

	public abstract CharSequence getUnstyledText();

	public abstract void setBackColour(StateColor backColour);

	public abstract StateColor getBackColour();

	public abstract String[] getArgs();

}
