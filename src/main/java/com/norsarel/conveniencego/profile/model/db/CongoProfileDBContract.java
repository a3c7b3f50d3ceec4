/*
 * Holds the table and column name constants for the reward, profile and payment tables used by
 * CongoDBHelper. Each nested class gets _ID ("_id") from BaseColumns. The upgrade SQL in
 * CongoDBHelper spells out the same names as literals, so renaming a constant here does not change
 * those statements.
 */
package com.norsarel.conveniencego.profile.model.db;

import android.provider.BaseColumns;

public class CongoProfileDBContract {
	// To prevent someone from accidentally instantiating the contract class,
	// make the constructor private.
	private CongoProfileDBContract() {
	}

	/* Inner class that defines the table contents */
	public static abstract class RewardEntry implements BaseColumns {
		/**
		 * Also written literally as 'congo_reward' in the version 3 UPDATE statements of
		 * onUpgrade.
		 */
		public static final String TABLE_NAME = "congo_reward";
		public static final String COLUMN_NAME_NICKNAME = "nickname";
		public static final String COLUMN_NAME_CARD_NUMBER = "cardNumber";
		public static final String COLUMN_NAME_CARD_LOYALTY_ACCOUNT_NAME = "loyaltyAccountName";
		/**
		 * Declared TEXT; after the version 3 upgrade, existing rows hold '0', '1' or '2' in place
		 * of the earlier labels.
		 */
		public static final String COLUMN_NAME_CARD_LOYALTY_ID_TYPE = "loyaltyIdType";

		public static final String COLUMN_NAME_CARD_LOYALTY_ACCOUNT_ID = "loyaltyAccountId";
		public static final String COLUMN_NAME_CARD_LOYALTY_IDENTIFER_ID = "loyaltyIdentifierId";

		public static final String COLUMN_NAME_CARD_SETUP_PAYMENT = "cardSetupPayment";
		public static final String COLUMN_NAME_COMPANY = "company";
		public static final String COLUMN_NAME_LAST_UPDATED = "lastUpdated";
		public static final String COLUMN_NAME_REWARD_IMAGE = "rewardImage";
	}

	/* Inner class that defines the table contents */
	public static abstract class ProfileEntry implements BaseColumns {
		/**
		 * Rows are unique per pair of email and company, as set by the UNIQUE clause in the create
		 * statement.
		 */
		public static final String TABLE_NAME = "congo_profile";
		public static final String COLUMN_NAME_EMAIL = "email";
		public static final String COLUMN_NAME_AUTO_EMAIL = "autoEmail";
		public static final String COLUMN_NAME_COMPANY = "company";
		public static final String COLUMN_NAME_LAST_UPDATED = "lastUpdated";

	}

	/**
	 * COLUMN_NAME_CARD_TYPE maps to the column paymentType and COLUMN_NAME_CARD_NAME maps to
	 * cardTypeName, which are the literal names the payment rebuild in onUpgrade uses.
	 */
	public static abstract class PaymentEntry implements BaseColumns {
		public static final String TABLE_NAME = "congo_payment";
		public static final String COLUMN_NAME_PAYMENT_ID = "paymentId";
		public static final String COLUMN_NAME_CARD_TYPE = "paymentType";
		public static final String COLUMN_NAME_CARD_NAME = "cardTypeName";
		public static final String COLUMN_NAME_NICKNAME = "nickname";
		public static final String COLUMN_NAME_CARD_NUMBER = "cardNumber";
		public static final String COLUMN_NAME_COMPANY = "company";
		public static final String COLUMN_NAME_LAST_UPDATED = "lastUpdated";
		public static final String COLUMN_NAME_PAYMENT_IMAGE = "paymentImage";

	}
}
