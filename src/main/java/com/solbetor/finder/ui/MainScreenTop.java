/*
 * Top area of the main screen, a ScreenLayout whose XML constructor fixes its id to
 * "mainscreentop".
 */
package com.solbetor.finder.ui;

import android.app.ActionBar;
import android.content.Context;
import android.util.AttributeSet;

public class MainScreenTop extends ScreenLayout
{
  public MainScreenTop(String id, Context context, int brand, ActionBar actionBar) 
  {
    super(id,context,brand,false, actionBar);
  } 
  
  public MainScreenTop(Context context, AttributeSet attrs) 
  {
    super(context, attrs);
    this.id = "mainscreentop";
  }
}
