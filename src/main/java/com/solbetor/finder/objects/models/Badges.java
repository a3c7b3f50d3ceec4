/*
 * Groups constants for badges: int codes for the kinds of badge on the more screen and the deals
 * screen, plus two fixed badge strings. The nested classes are abstract and hold nothing but
 * constants.
 */
package com.solbetor.finder.objects.models;

public abstract class Badges {
	public abstract class MoreBadgesTypes {
		public final static int NONE = 0;
		public final static int UNPOLLED_TOTAL = 1;
		public final static int UNREAD_TOTAL = 2;
	}
	
	public abstract class DealsBadgesTypes {
		public final static int NONE = 0;
		public final static int NUMBER_UNPOLLED_COUPONS = 1;
		public final static int SYMBOL_UNPOLLED_COUPONS = 2;
	}

	public abstract class BadgeText {
		public static final String NONE = "";
		public static final String ZERO = "0";
	}
}
