/*
 * Looks up social media entries in the cached startup response and opens a page or user profile,
 * first through the social app's own URI scheme and, when starting that activity throws, through
 * its web address instead.
 */
package com.solbetor.finder.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.queries.responses.payloads.InitPayload;
import com.solbetor.finder.entities.unsorted.SocialMedia;

import java.util.List;

public class SocialMediaUtils {

	/**
	 * Returns the first entry whose id matches, or null; the init response must already be loaded.
	 */
	public static SocialMedia getSocialMedia( int id ) {
		InitPayload initData = (InitPayload)GBApplication.getInstance( ).getGlobalVars( ).initResponse.getPayload( );
		List<SocialMedia> socialMedias = initData.getSocialMedia( );

		for( SocialMedia media : socialMedias ) {
			if( media.getId( ) == id ) {
				return media;
			}
		}

		return null;
	}

	public static void openFacebookAppToPage( String id, Context context ) {
		try {
			String uri = "fb://page/" + id;
			Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( uri ) );
			// FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET lets the opened activity be cleared when this
			// task is reset from the launcher.
			intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET );
			context.startActivity( intent );
		} catch( Exception e ) {
			context.startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( "https://www.facebook.com/" + id ) ) );
		}
	}

	public static void openTwitterAppToPage( String id, Context context ) {
		try {
			String uri = "twitter://user?user_id=" + id;
			Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( uri ) );
			intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET );
			context.startActivity( intent );
		} catch( Exception e ) {
			context.startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( "https://twitter.com/intent/user?user_id=" + id ) ) );
		}
	}
}
