/*
 * Extends a ListView so its scroll position can be measured and moved for parallax effects. When a
 * SlidesListAdapter is set, the vertical scroll offset is rebuilt from the heights of that
 * adapter's views plus any header, instead of the platform's estimate. Parallax calls are handed
 * to a controller wrapped around this list. Scrolling by a pixel amount works on both older and
 * newer API levels.
 */
package com.solbetor.finder.ui.slides;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solbetor.finder.ui.lists.adapters.SlidesListAdapter;
import com.solbetor.finder.ui.parallax.ParallaxViewController;
import com.solbetor.finder.ui.parallax.Parallaxor;
import com.solbetor.finder.ui.parallax.graphics.ParallaxImageView;
import com.solbetor.finder.ui.parallax.transform.Transformer;

import java.lang.reflect.Method;

public class SlidesListView extends ListView implements Parallaxor {

    private View headerView;
	private SlidesListAdapter slidesListAdapter;

	public SlidesListView(Context context) {
		super(context);
		init();
	}
	
	public SlidesListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Called from both constructors, so the controller exists before any parallax call reaches it.
	 */
	private void init() {
	    mParallaxViewController = ParallaxViewController.wrap(this);
	}
	
	@Override
	public void setAdapter(ListAdapter adapter) {
	    // Keeps a typed reference so computeVerticalScrollOffset can read the adapter's view list.
	    if(adapter instanceof SlidesListAdapter)
	        slidesListAdapter = ((SlidesListAdapter) adapter);
		super.setAdapter(adapter);
	}
	
	@Override
	public void addHeaderView(View v) {
	    // Only the last header added is remembered, and its height is counted once in the scroll
	    // offset.
	    headerView = v;
	    super.addHeaderView(v);
	}
	
	@Override
	public int computeVerticalScrollOffset() {
	    
	    // Sums the heights of every view above the first visible one, then adds how far the first
	    // one is scrolled past the top. For example, with heights 100 and 120, first visible
	    // position 2 with top -30, and a 50-pixel header, the result is 100 + 120 + 30 + 50 = 300.
	    if(slidesListAdapter != null 
	            && slidesListAdapter.getViewList() != null 
	            && slidesListAdapter.getViewList().size() >= 1) {
	        
	        int vOff = 0;
	        
	        if(slidesListAdapter.getViewList().size() > 0) {
                int first = getFirstVisiblePosition();
	            // Clamps to the last index so get(first) stays in range when the first visible
	            // position is beyond the view list.
	            if(first >= slidesListAdapter.getViewList().size())
	                first = slidesListAdapter.getViewList().size() - 1;
	            
	            for(int i = 0; i < first; i++) {
	                // Null entries count as zero height.
	                if(slidesListAdapter.getViewList().get(i) != null)
	                    vOff += slidesListAdapter.getViewList().get(i).getHeight();
	            }
	            
	            if(slidesListAdapter.getViewList().get(first) != null) {
	                // The first view's top is zero or negative when it is partly scrolled off, so
	                // subtracting it adds the hidden part.
	                vOff -= slidesListAdapter.getViewList().get(first).getTop();
	            }
	        }
	        
	        if(headerView != null) {
	            vOff += headerView.getHeight();
	        }
	        
	        return vOff;
	    }
	    else {
	        return super.computeVerticalScrollOffset();
	    }
	}
	
    @Override
    public int computeVerticalScrollExtent() {
        return super.computeVerticalScrollExtent();
    }

    @Override
    public int computeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }
    
    @Override
    public boolean isOpaque() {
        // Reporting the list as not opaque makes the framework draw whatever lies behind it.
        return false;
    }

    
    //Parallaxing stuff
    private ParallaxViewController<SlidesListView> mParallaxViewController;

    @Override
    public void parallaxViewBy(ParallaxImageView v, float multiplier) {
        mParallaxViewController.parallaxViewBy(v, multiplier);
    }

    @Override
    public void parallaxViewBy(ParallaxImageView v, Transformer t, float multiplier) {
        mParallaxViewController.parallaxViewBy(v, t, multiplier);
    }

    @Override
    public void parallaxViewBackgroundBy(ParallaxImageView v, Drawable bg, Transformer t, float multiplier) {
        mParallaxViewController.parallaxViewBackgroundBy(v, bg, t, multiplier);
    }

    //Bring our own implementation of this:
    public void scrollListByAmount(int xy) {
        // scrollListBy exists on AbsListView only from KitKat on; older releases reach the same
        // internal method by reflection.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            scrollListBy(xy);
        }
        else {
            // Negated as the platform scrollListBy does, since trackMotionScroll takes a finger
            // movement, which runs opposite to the scroll direction.
            trackMotionScroll(-xy, -xy);
        }
    }

    //pre-KitKat way to do this:
    private void trackMotionScroll(int deltaY, int incrementalDeltaY) {
        try {
            // Looks the private method up on each call; any lookup or invocation failure is
            // rethrown unchecked, so a scroll never fails silently.
            Method method = AbsListView.class.getDeclaredMethod("trackMotionScroll",  Integer.TYPE, Integer.TYPE);
            method.setAccessible(true);
            method.invoke(this, deltaY, incrementalDeltaY);
        }
        catch(Exception e) {
            throw new RuntimeException(e);
        }
    }
}
