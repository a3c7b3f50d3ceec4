/*
 * Prize list response. useOtherValues builds a PrizeEntry for each map under Prizes and a
 * CreditsEntry for each map under Credits, and each one parses its own map through useValues.
 */
package com.solbetor.finder.objects.response.games;

import android.content.Context;

import com.solbetor.finder.objects.response.StandardResponseEntry;

import java.util.ArrayList;
import java.util.Map;

public class PrizeListEntry extends StandardResponseEntry {

	private static final long serialVersionUID = 8480010274684652952L;

	private PrizeEntry[] prizes;
	private CreditsEntry[] credits;
	
	/**
	 * super.useOtherValues is not called here; the base hook is empty, so nothing is skipped.
	 */
	public void useOtherValues(Map<String, Object> values, Context context) {
		ArrayList<Map<String, Object>> prizesList = getArrayList(values, "Prizes", null);
		// A missing list leaves the existing array untouched. On the second pass over a map
		// payload, the arrays are rebuilt only if the payload has the key, so payload lists
		// replace top-level ones.
		if (prizesList != null) {
			prizes = new PrizeEntry[prizesList.size()];
			for (int i = 0; i < prizes.length; i++) {
				prizes[i] = new PrizeEntry();
				// A null element makes useValues return at once, leaving that PrizeEntry with its
				// field defaults.
				prizes[i].useValues(prizesList.get(i), context);
			}
		}
		
		ArrayList<Map<String, Object>> creditsList = getArrayList(values, "Credits", null);
		if (creditsList != null) {
			credits = new CreditsEntry[creditsList.size()];
			for (int i = 0; i < credits.length; i++) {
				credits[i] = new CreditsEntry();
				// Each CreditsEntry needs its own ImageUrls list, or its parsing throws and aborts
				// this loop.
				credits[i].useValues(creditsList.get(i), context);
			}
		}
	}
	
	public PrizeEntry[] getPrizes() {
		return prizes;
	}

	public void setPrizes(PrizeEntry[] prizes) {
		this.prizes = prizes;
	}

	public CreditsEntry[] getCredits() {
		return credits;
	}

	public void setCredits(CreditsEntry[] credits) {
		this.credits = credits;
	}

}
