/*
 * Read-only, serializable view of a user's loyalty identifier: the number and an enum whose
 * integer codes are -1, 0 and 1.
 */
package com.norsarel.conveniencego.userpref;

import java.io.Serializable;

public interface ICongoLoyalty extends Serializable {

	enum LoyaltyType {

		LOYALTY_ID_TYPE_NONE(-1),
		LOYALTY_ID_TYPE_BAR_CODE(0),
		LOYALTY_ID_TYPE_ALT_ID(1);

		private final int id;

		LoyaltyType(int id) {
			this.id = id;
		}

		public int getValue() {
			return id;
		}
	}

	public String getLoyaltyNumber();
	public LoyaltyType getLoyaltyType();
}
