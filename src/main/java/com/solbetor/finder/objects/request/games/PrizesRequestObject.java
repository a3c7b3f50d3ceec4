/*
 * Games request carrying two image widths, both 0 unless set. getGamesSpecificNames hands their
 * field names to StandardGamesRequestObject.getSpecificNames, which combines them with GameUserId.
 */
package com.solbetor.finder.objects.request.games;

import android.content.Context;

public class PrizesRequestObject extends StandardGamesRequestObject {

	private static final long serialVersionUID = 4901778590266681017L;
	private static final String[] names = {"PrizeImageWidth",
		"CreditImageWidth"};
	
	public int PrizeImageWidth = 0;
	public int CreditImageWidth = 0;
	
	public PrizesRequestObject(Context context) {
		super(context);
	}
	
	@Override
	public String [] getGamesSpecificNames() {
		return names;
	}

}
