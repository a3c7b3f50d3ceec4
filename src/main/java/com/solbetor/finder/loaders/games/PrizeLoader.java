/*
 * Builds the prize request URL from StagingUtils.getURL plus the PRIZES address at the given game
 * type index, and passes CALLBACK_CODE to the callback when the base loader finishes.
 */
package com.solbetor.finder.loaders.games;

import JSONSerializer.JSONSerializer.JSONSerializable;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.solbetor.finder.interfaces.Callback;
import com.solbetor.finder.loaders.StandardJSONLoader;
import com.solbetor.finder.objects.models.WebServiceAddresses;
import com.solbetor.finder.utils.JSONLoadable;
import com.solbetor.finder.utils.StagingUtils;

public class PrizeLoader extends StandardJSONLoader{
	
	private final Callback callback;
	/**
	 * Public and not final, so any code can change the value later passed to the callback.
	 */
	public static int CALLBACK_CODE = 796756;
	private final int gameType;
	
	public PrizeLoader(JSONSerializable response, JSONLoadable loadable, int type, Context context, Callback finish) {
		super(response, loadable, context);
		callback = finish;
		gameType = type;
	}

	@Override
	protected void finish() {
		callback.callback(CALLBACK_CODE);
	}

	@Override
	protected String generateUrlString(Context context) {
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// gameType indexes PRIZES directly, so it must lie within that array's bounds.
		return StagingUtils.getURL() + WebServiceAddresses.PRIZES[gameType];
	}

}
