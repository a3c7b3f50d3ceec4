/*
 * Adds layout transitions and fade animations to views. Transitions turn an invisible placeholder
 * group GONE once their animation ends; the fades change alpha through each view's property
 * animator and finish with GONE or VISIBLE, so hidden views take no layout space.
 */
package com.solbetor.finder.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.view.View;
import android.view.ViewGroup;

public abstract class TransitionsUtils {

	public static void addTransition( ViewGroup container, final ViewGroup placeholderViewGroup, int type ) {
		if( container != null ) {
			LayoutTransition transition = new LayoutTransition( );
			
			// The animator is cloned and set back so the listener goes only on this transition's
			// own copy.
			Animator animator = transition.getAnimator( type ).clone( );
			transition.setAnimator( type, animator );
			animator.addListener( new Animator.AnimatorListener( ) {

				public void onAnimationStart( Animator animation ) {}
				
				public void onAnimationRepeat( Animator animation ) {}
				
				public void onAnimationEnd( Animator animation ) {
					// Only an INVISIBLE placeholder becomes GONE, freeing the space it still held;
					// this runs after every animation of the given type in the container.
					if( placeholderViewGroup != null && placeholderViewGroup.getVisibility( ) == View.INVISIBLE ) {
						placeholderViewGroup.setVisibility( View.GONE );
					}
				}
				
				public void onAnimationCancel( Animator animation ) {}
			} );
			
			container.setLayoutTransition( transition );
		}
	}
	
	public static void addDisappearingTransition( ViewGroup container, final ViewGroup placeholderViewGroup ) {
		if( container != null ) {
			addTransition( container, placeholderViewGroup, LayoutTransition.DISAPPEARING );
			// The transition just installed is read back; with CHANGE_DISAPPEARING off, the
			// remaining children move without animation when one disappears.
			LayoutTransition transition = container.getLayoutTransition( );
			
			if( transition != null ) {
				// ignore some events we don't want so that we can control layout
				transition.disableTransitionType( LayoutTransition.CHANGE_DISAPPEARING );
			}
		}
	}
	
	public static void fadeViewOut( final View viewIn, long fadeOutTimeInMils ) {
		if( viewIn != null ) {
			if( fadeOutTimeInMils < 1 ) {
				viewIn.setVisibility( View.GONE );
			} else {
				viewIn.animate( )
					.alpha( 0f )
					.setDuration( fadeOutTimeInMils )
					.setListener( new AnimatorListenerAdapter( ) {
						@Override
						public void onAnimationEnd( Animator animation ) {
							viewIn.setVisibility( View.GONE );
						}
					} );
			}
		}
	}
	
	public static void fadeViewIn( View viewIn, long fadeInTimeInMils ) {
		
		if( viewIn != null ) {
			if( fadeInTimeInMils < 1 ) {
				// The listener is cleared before cancel because a cancelled fade-out still ends,
				// and its end listener would set the view GONE; a zero or negative time shows the
				// view at once at full alpha.
				viewIn.animate( ).setListener( null ).cancel( );
				viewIn.setAlpha( 1f );
				viewIn.setVisibility( View.VISIBLE );
			} else {
				viewIn.setAlpha( 0f );
				viewIn.setVisibility( View.VISIBLE );
				
				viewIn.animate( )
					.alpha( 1f )
					.setDuration( fadeInTimeInMils )
					.setListener( null );
			}
		}
	}
}
