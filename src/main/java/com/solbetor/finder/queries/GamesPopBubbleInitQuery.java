/*
 * Fetches pop-bubble setup for a caller-built request and downloads every prize image before
 * handing the result on. The overridden finish does the downloads on a new Thread and stores each
 * bitmap on its Prize. Only then does it run BaseQuery.finish via superFinish, so the base
 * completion sees the images.
 */
package com.solbetor.finder.queries;

import android.content.Context;

import com.solbetor.finder.entities.games.Prize;
import com.solbetor.finder.entities.queries.requests.GamesPopBubbleInitRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.payloads.GamesPopBubbleInitPayload;
import com.solbetor.finder.entities.queries.responses.wrappers.GamesPopBubbleInitResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.utils.ConnectionUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class GamesPopBubbleInitQuery extends BaseQuery<GamesPopBubbleInitPayload,GamesPopBubbleInitRequest> {
	public static final int CALLBACK_CODE = 93854239;
	
	private final GamesPopBubbleInitRequest request;

	public GamesPopBubbleInitQuery(Context context, QueryCallback callback, GamesPopBubbleInitRequest request) {
		super(context, callback);
		this.request = request;
	}

	@Override
	protected GamesPopBubbleInitRequest fillParameters() {
		return request;
	}

	@Override
	protected String generateUrlString(Context context) {
		return "/Services/MobileApp/Games/PopBubble/Init";
	}
	
	@Override
	public void finish(final BaseResponse<? extends BasePayload> result) {
		final GamesPopBubbleInitPayload payload = (GamesPopBubbleInitPayload)result.getPayload();
		new Thread() {
			@Override
			public void run() {
				if(payload != null) {
					List<Prize> prizes = payload.getPrizes();
					for(Prize prize : prizes) {
						// Each image is cached under "vegas_prize_" plus the context's full class
						// name plus the slot, so slot 2 gives a key ending in the class name
						// followed by 2.
						prize.setPrizeImage(ConnectionUtils.getBitmapFromUrl(prize.getPrizeImageUrl(), 
								"vegas_prize_"+context.getClass().getName()+prize.getSlot(), context));
					}
				}
				// Runs whether or not the payload was null, after every download, on this worker
				// thread rather than the caller's.
				GamesPopBubbleInitQuery.this.superFinish(result);
			}
		}.start();
	}
	
	/**
	 * A super call inside run() would target Thread, so this method gives the thread a route to
	 * BaseQuery.finish.
	 */
	private void superFinish(final BaseResponse<? extends BasePayload> result) {
		super.finish(result);
	}

	@Override
	protected int getCallbackCode() {
		return CALLBACK_CODE;
	}

	@Override
	protected Type getResponseType() {
		return new TypeToken<GamesPopBubbleInitResponse>(){}.getType();
	}	
	
	@Override
	protected String getQueryName() {
		return getClass().getSimpleName();
	}
}
