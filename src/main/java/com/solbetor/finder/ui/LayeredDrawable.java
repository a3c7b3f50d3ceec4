/*
 * A Drawable that stacks resource images, each tinted by multiplying with its own colour, and
 * draws them in order so later layers sit on top. Construction loads the layers, then setColours
 * tints them and drops each one without a non-zero colour. Bounds, alpha and visibility are passed
 * to every remaining layer, and the size queries answer from the first one.
 */
package com.solbetor.finder.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class LayeredDrawable extends Drawable 
{
  private Drawable[] drawables;

  private LayeredDrawable(int[] imageLayers, Context context) 
  {
    drawables = new Drawable[imageLayers.length];

    for (int i = 0; i < drawables.length; i++)
      drawables[i] = context.getResources().getDrawable(imageLayers[i]).mutate();
  }
  

  public LayeredDrawable (int[] imageLayers, List<Integer> colours, Context context) 
  {
    this(imageLayers, context); 
    setColours(colours); 
  }
  
  @Override
  public void draw(Canvas canvas) 
  {
    for (int i = 0; i < drawables.length; i++)
      drawables[i].draw(canvas);
  }

  @Override
  public int getOpacity() {
    return -3;//TRANSLUCENT;
  }

  @Override
  public void setAlpha(int alpha) 
  {
    for (int i = 0; i < drawables.length; i++)
      drawables[i].setAlpha(alpha);
  }

  @Override
  public void setColorFilter(ColorFilter cf) 
  {
  }
  
  private void setColours(List<Integer> colours) 
  {
    // A null list counts as empty, which drops every layer.
    int counter = setFilters(colours == null? new ArrayList<Integer>() : colours);

    if (counter > 0) {
      // Example: three layers with colours [red, 0] keep layer 0, drop layer 1 for its zero and
      // layer 2 for having no colour, so counter is 2 and the new array has one entry.
      Drawable[] newDrawables = new Drawable[drawables.length - counter];

      int index = 0;
      for (int i = 0; i < drawables.length; i++)
        if (drawables[i] != null) 
          newDrawables[index++] = drawables[i];

      drawables = newDrawables;
    }    
      
    // When every layer is dropped, the drawable hides itself; the intrinsic and minimum size
    // getters then report no size.
    if (drawables.length == 0)
      setVisible(false, false);    
  }
  
  private int setFilters(List<Integer> colours) 
  {//called only once (on initialization)!
    int counter = 0;
    for (int i = 0; i < drawables.length; i++) {
      // Layer i survives only when index i has a colour and it is non-zero.
      if (i < colours.size() && colours.get(i) != 0) 
        drawables[i].setColorFilter(colours.get(i), PorterDuff.Mode.MULTIPLY);
      else {
        counter++;
        drawables[i] = null;
      }
    }
    return counter;
  }

  @Override
  public void setBounds(int left, int top, int right, int bottom) 
  {
    super.setBounds(left, top, right, bottom);

    // Every layer fills the same rectangle, so the stack is drawn aligned.
    for (int i = 0; i < drawables.length; i++)
      drawables[i].setBounds(left, top, right, bottom);
  }

  @Override
  public void setBounds(Rect bounds) 
  {
    super.setBounds(bounds);

    for (int i = 0; i < drawables.length; i++)
      drawables[i].setBounds(bounds);
  }
  
  @Override
  public boolean setVisible(boolean visible, boolean restart) 
  {
    for (int i = 0; i < drawables.length; i++)
      drawables[i].setVisible(visible, restart);

    return super.setVisible(visible, restart);
  }
  
  @Override
  public int getIntrinsicHeight() 
  {
    // Size comes from the first surviving layer; -1 means no intrinsic size.
    return drawables.length == 0 ? -1 : drawables[0].getIntrinsicHeight();
  }

  @Override
  public int getIntrinsicWidth() 
  {
    return drawables.length == 0 ? -1 : drawables[0].getIntrinsicWidth();
  }

  @Override
  public int getMinimumHeight() 
  {
    return drawables.length == 0 ? 0 : drawables[0].getMinimumHeight();
  }

  @Override
  public int getMinimumWidth() 
  {
    return drawables.length == 0 ? 0 : drawables[0].getMinimumWidth();
  }
}
