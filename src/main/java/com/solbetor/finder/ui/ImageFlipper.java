/*
 * Flips between two child views with a two-stage rotation built from FlipImage animations.
 * Subclasses register the views with setFrontImage, which detaches the front view, and then
 * setBackImage, which relies on the front view already being set. rotate plays the first half on
 * both views and toggles isFrontImage at once; when that half ends, DisplayNextView posts
 * SwapViews, which attaches the view that should now show, hides the other and plays the second
 * half back to 0. The listener and the swap get copies of the state taken before the toggle.
 */
package com.solbetor.finder.ui;

import BradeVik.StyledLinearLayout;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.solbetor.finder.utils.FlipImage;

public class ImageFlipper extends StyledLinearLayout implements View.OnTouchListener
{
  private static final int TO_LEFT = 0;
  private static final int TO_RIGHT = 1;
  /**
   * True while the front view is the one shown; it flips as soon as a rotation starts, not when it
   * finishes.
   */
  public boolean isFrontImage;
  private View frontImage;
  private View backImage;
  private ViewGroup frontImageParent;
  private ViewGroup backImageParent;
  private final Handler mHandler;
  /**
   * Left false by the XML constructor and set to true by the code-only one.
   */
  protected boolean flippable;

  public ImageFlipper(Context context, AttributeSet attrs) 
  {
    super(context, attrs);
    setOrientation(LinearLayout.VERTICAL);
    isFrontImage = false;
    populateButtons();

    // Bound to the looper of the constructing thread; animations are started through it.
    mHandler = new Handler();
  }

  public ImageFlipper(Context context) {
    super(context);
    this.isFrontImage = false;
    this.flippable = true;
    populateButtons();

    mHandler = new Handler();
  }

  /**
   * Registers this view as its own touch listener; onTouch returns false, so touches are never
   * consumed here.
   */
  private void populateButtons() 
  {
    setOnTouchListener(this);		
  }

  /**
   * The view must already have a parent: that parent is kept for SwapViews, then the view is
   * removed from it until a flip brings it back.
   */
  protected void setFrontImage(View frontImageView)
  {
    frontImage = frontImageView;
    frontImageParent = (ViewGroup) frontImageView.getParent();
    frontImageParent.removeView(frontImageView);

    if (isFrontImage) frontImageView.setVisibility(View.VISIBLE);
    else frontImageView.setVisibility(View.GONE);	
  }

  protected void setBackImage(View backImageView)
  {
    backImage = backImageView;
    backImageParent = (ViewGroup) backImageView.getParent();

    // When the front view should show and flipping is off, the back view's slot in its parent is
    // handed to the front view.
    if (isFrontImage) {
      if(!this.flippable){
        backImageParent.removeView(backImageView);
        backImageParent.addView(frontImage);
      }
      backImageView.setVisibility(View.GONE);
    }
    else backImageView.setVisibility(View.VISIBLE);
  }

  protected void flipImages()
  {
    rotateToRight();
  }

  public void rotateToRight()
  {
    // Example: start 0 and end 90, so the listener gets TO_RIGHT and the second half runs from -90
    // to 0.
    rotate(TO_LEFT,90);
    isFrontImage = !isFrontImage;
  }

  public void rotateToLeft()
  {
    rotate(TO_LEFT,-90);
    isFrontImage = !isFrontImage;
  }


  private void rotate(int from, int end)
  {
    // Pivot is the centre of the front view; each half lasts 500 ms, this one accelerating.
    float centreX = frontImage.getWidth()/2.0f;
    float centreY = frontImage.getHeight()/2.0f;
    final FlipImage rotation = new FlipImage(from,end,centreX,centreY,310.0f,true);
    rotation.setDuration(500);
    rotation.setInterpolator(new AccelerateInterpolator());
    // The listener copies the current views and the not-yet-toggled isFrontImage; end > 0 selects
    // TO_RIGHT.
    rotation.setAnimationListener(new DisplayNextView(isFrontImage,frontImage,frontImageParent,backImage,backImageParent, ((end>0)?TO_RIGHT:TO_LEFT)));

    // Posting starts the animation on a later turn of the handler's loop, after the caller has
    // returned.
    mHandler.post(new Runnable()
    {
      public void run() 
      {
        frontImage.startAnimation(rotation);
        backImage.startAnimation(rotation);
      }
    });
  }


  private final class DisplayNextView implements Animation.AnimationListener 
  {
    private final boolean isFrontImage;
    private final View frontImage;
    private final View backImage;
    private final ViewGroup frontImageParent;
    private final ViewGroup backImageParent;
    private final int direction;

    private DisplayNextView(boolean isFrontImage, View frontImageView, ViewGroup frontImageParentView,
                            View backImageView, ViewGroup backImageParentView,int nextView) 
    {
      this.isFrontImage = isFrontImage;
      this.frontImage = frontImageView;
      this.backImage = backImageView;
      this.frontImageParent = frontImageParentView;
      this.backImageParent = backImageParentView;
      this.direction = nextView;
    }

    public void onAnimationStart(Animation animation) 
    {	
    }

    public void onAnimationEnd(Animation animation) 
    {
      // The swap is queued on this view instead of running inside the end callback.
      ImageFlipper.this.post(new SwapViews(isFrontImage, frontImage, frontImageParent, backImage, backImageParent,direction));
    }

    public void onAnimationRepeat(Animation animation) 
    {
    }
  }

  private static final float depth = 310.0f;


  public void setFlippable(boolean flippable){
    this.flippable = flippable;

  }

  public boolean isFlippable(){
    return this.flippable;
  }


  private static final class SwapViews implements Runnable 
  {
    private final boolean isFrontImage;
    private final View frontImage;
    private final View backImage;
    private final ViewGroup frontImageParent;
    private final ViewGroup backImageParent;
    private final int direction;


    public SwapViews(boolean isFrontImage, View frontImageView, ViewGroup frontImageParentView, View backImageView, ViewGroup backImageParentView,int nextView) 
    {
      this.isFrontImage = isFrontImage;
      this.frontImage = frontImageView;
      this.backImage = backImageView;
      this.frontImageParent = frontImageParentView;
      this.backImageParent = backImageParentView;
      this.direction = nextView;
    }

    public void run() 
    {
      final float centreX = frontImage.getWidth()/2.0f;
      final float centreY = frontImage.getHeight()/2.0f;
      int start = 0;
      int end = 0;
      // TO_LEFT continues from 90 and TO_RIGHT from -90, so the incoming view enters from the edge
      // opposite to where the outgoing one left.
      if(this.direction == TO_LEFT){
        end = 0;
        start = 90;	
      }else{
        end = 0;
        start = -90;
      }

      View currentView = null;
      ViewGroup currentViewParent = null;
      View nextView = null;
      ViewGroup nextViewParent = null;
      // If the front was showing before the flip, the back view comes in, and the other way round.
      if (isFrontImage) 
      {
        currentView = backImage;
        currentViewParent = backImageParent;
        nextView = frontImage;
        nextViewParent = frontImageParent;
      }
      else 
      {
        currentView = frontImage;
        currentViewParent = frontImageParent;
        nextView = backImage;
        nextViewParent = backImageParent;
      }
      // The incoming view is detached from wherever it sits before being added to its remembered
      // parent, because addView throws for a child that already has a parent.
      nextViewParent.removeView(nextView);

      if (currentView.getParent() != null) ((ViewGroup)currentView.getParent()).removeView(currentView);
      currentViewParent.addView(currentView);

      nextView.setVisibility(View.GONE);
      currentView.setVisibility(View.VISIBLE);
      currentView.requestFocus();

      FlipImage rotation = new FlipImage(start,end,centreX,centreY,310.0f,false);


      // Raised above its siblings so the second half is not hidden behind them.
      currentView.bringToFront();
      rotation.setDuration(500);

      rotation.setInterpolator(new DecelerateInterpolator());

      currentView.startAnimation(rotation);
    }
  }

  public boolean onTouch(View v, MotionEvent event) {
    return false;
  }
}
