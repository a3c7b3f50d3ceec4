/*
 * Builds view identifiers from a view's ancestry and looks up brand-specific label text, falling
 * back to the given text.
 */
package com.solbetor.finder.utils;

import BradeVik.IDView;

import android.view.View;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.styledviewdata.StyledLabel;

public class StyledViewUtils {
	
	/**
	 * Walks from the view up through each parent that is a View, prepending every non-empty id
	 * from IDView.getID or a String tag, so a parent "list" over a child "row" gives "listrow".
	 */
	public static String getUniqueID( View startView ) {
		StringBuffer buffer = new StringBuffer( );
		View currentView = startView;
		
		while( currentView != null ) {
			String id = "";
			
			if( currentView instanceof IDView ) {
				id = ((IDView)currentView).getID( );
			} else if( currentView.getTag( ) instanceof String ) {
				id = (String)currentView.getTag( );
			}
			
			if( !VerifyFields.isNull( id ) ) {
				buffer = buffer.insert( 0, id );
			}
			View nextView;
			
			if( currentView.getParent( ) instanceof View ) {
				nextView = (View)currentView.getParent( );
			} else {
				nextView = null;
			}
			currentView = nextView;
		}
		
		String theString = buffer.toString( );
		
		UIUtils.logID( theString );
		
		return theString;
	}
	
	public static String getText( String text, int brandID ) {
		GBApplication globalVars = GBApplication.getInstance( );
		
		// Spaces become underscores to form the key, e.g. "Find Gas" looks up "Find_Gas"; a
		// negative brandID uses the default brand.
		String id = text.replace( " ", "_" );
		
		if( brandID < 0 ) {
			brandID = globalVars.getAppSettings( ).getDefaultBrand( );
		}
		
		UIUtils.logID( id + " basictext " );
		
		StyledLabel label = (StyledLabel)UIUtils.getData( brandID, id );
		
		if( label != null ) {
			return label.getText( );
		} else {
			return text;
		}
	}
}
