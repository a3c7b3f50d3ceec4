/*
 * Builds StateListDrawable backgrounds for a styled button from stacked, colour-tinted image
 * layers made by UIUtils.getLayeredDrawable. One overload returns a StateListDrawable with an
 * optional pressed entry and a wildcard normal entry; another fills caller-owned drawable and
 * state lists, which a third overload turns into a StateListDrawable. DrawableHolder overloads
 * unpack the holder and forward. setImageLayers applies the result with the button's normal and
 * press colours.
 */
package com.solbetor.finder.ui;

import CymeRel.DrawableHolder;

import BradeVik.StyledButtonView;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.StateSet;
import android.view.View;

import com.solbetor.finder.utils.PArray;
import com.solbetor.finder.utils.UIUtils;

import java.util.List;

public class LayeredButton extends StyledButtonView
{
  private List<Drawable> stackedDrawables; 
  private PArray states; 

  public static int[] PRESSED_ENABLED_STATE_SET= View.PRESSED_ENABLED_STATE_SET;
  public static int[] SELECTED_STATE_SET= View.SELECTED_STATE_SET;  

  public LayeredButton(String id, int brand, Context context) 
  {
    super(id, brand, context);
  }
  
  public LayeredButton(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public LayeredButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle); 
  }


  public void setImageLayers(int[] drawables, int referenceDrawable, Rect padding, Context context, String alias) 
  {
    // Without normal colours nothing is built and the background is left unchanged.
    if (getNormalColours() != null) 
    {
      if (stackedDrawables == null) 
        setLayeredBackgroundDrawable(createImageLayers(drawables, referenceDrawable, getNormalColours(), getPressColours(),padding, context, alias));
      else 
      {// rebuild the cached layers if needed, then apply them
        if (stackedDrawables.size() == 0 || !(stackedDrawables.get(0) instanceof BitmapDrawable) && ((BitmapDrawable)stackedDrawables.get(0)).getBitmap().isRecycled()) 
          createImageLayers(drawables,referenceDrawable, getNormalColours(), getPressColours(), getPressColours(), null, context, alias, stackedDrawables, states);

        super.setBackgroundDrawable(createImageLayers(stackedDrawables, states, context));
      }
    }
  }


  /**
   * Fills stackedDrawables and states as parallel lists, pressed entry first and wildcard last,
   * because a StateListDrawable picks the first matching state and a wildcard placed first would
   * hide the pressed entry.
   */
  public static void createImageLayers(int[] drawables, int referenceDrawable, List<Integer> norm, List<Integer> press, List<Integer> current,
                                       Rect padding, Context context, String alias, List<Drawable> stackedDrawables, PArray states) 
  {
    stackedDrawables.clear();
    states.removeAll();
    // Compares references, not contents: passing the same list as norm and current skips the
    // pressed layer, and a pressed drawable that is not visible is skipped as well.
    if (current != norm) 
    {
      Drawable d = UIUtils.getLayeredDrawable(context, alias+"press", drawables, current, referenceDrawable, false);
      if (d.isVisible()) {
        stackedDrawables.add(d);
        states.add(PRESSED_ENABLED_STATE_SET);
      }
    }
    stackedDrawables.add(UIUtils.getLayeredDrawable(context, alias+"normal", drawables, norm, referenceDrawable, false));
    states.add(StateSet.WILD_CARD);
  }
  

  /**
   * Entry i pairs states.get(i), which must be an int[], with d.get(i); states needs at least
   * d.size() entries.
   */
  public static StateListDrawable createImageLayers(List<Drawable> d, PArray states, Context context) 
  {
    StateListDrawable dr = new StateListDrawable();

    for (int i = 0; i < d.size(); i++)
      dr.addState((int[]) states.get(i), d.get(i));

    return dr;
  }

  public static StateListDrawable createImageLayers(int[] drawables, int referenceDrawable, List<Integer> norm, List<Integer> press, Rect padding, Context context,
      String alias) 
  {
    StateListDrawable dr = new StateListDrawable();
    // The pressed entry is added only when drawTheLayer finds a real difference, so otherwise
    // every state shows the normal layers.
    if (drawTheLayer(press, norm)) 
      dr.addState(PRESSED_ENABLED_STATE_SET, UIUtils.getLayeredDrawable(context, alias+"press", drawables, press, referenceDrawable, false));

    dr.addState(StateSet.WILD_CARD, UIUtils.getLayeredDrawable(context, alias+"normal", drawables, norm, referenceDrawable, false));

    return dr;
  }
  
  
  /**
   * The disabled list goes into the press slot and the press list into the current slot, so the
   * pressed layer is built from press.
   */
  public static void createImageLayers(DrawableHolder holder, List<Integer> norm, List<Integer> disabled, List<Integer> press, Rect padding, Context context,List<Drawable> stackedDrawables,PArray states) 
{
  createImageLayers(holder.getDrawables(), holder.getReferenceDrawable(), norm , disabled,press, padding, context, holder.getName(),stackedDrawables,states);
}


  public static Drawable createImageLayers(DrawableHolder holder, List<Integer> norm, List<Integer> press, Rect padding, Context context) 
  {
      return createImageLayers(holder.getDrawables(), holder.getReferenceDrawable(), norm , press, padding, context, holder.getName());
  }
  
  /**
   * True only when both lists have the same length and some non-zero press colour differs from the
   * normal one at that index; for example norm [A, B] with press [0, C] gives true, with press [0,
   * B] gives false, and an empty press list gives false.
   */
  private static boolean drawTheLayer(List<Integer> press,List<Integer> norm ) {
    boolean res=true;

    boolean sameLength = press.size()==norm.size();
    for(int i=0;i < press.size(); i++){
      if(press.get(i)!=0 && sameLength && !press.get(i).equals(norm.get(i))){
        return res;
      }
    }
    res= false;
    return res;
  }

}
