/*
 * Collects fixed string keys in one nested class so every use refers to the same text.
 */
package com.norsarel.conveniencego.application;

public class BroadcastConstants {
	/**
	 * The values are compile-time constants, so Java copies them into each class that uses them,
	 * and changing a string means recompiling those classes too. All values here are distinct.
	 */
	public static class Broadcast {
		public static final String ASKED_NUMERIC_QUESTION = "asked numeric";
		public static final String DEMO_SITE = "Demo Site";
		public static final String CANCEL_QUESTION = "Cancel question";
		public static final String ASKED_YESNO_QUESTION = "asked YesNo";
		public static final String SHOW_RECEIPT = "show receipt";
		public static final String RESUMING_TRANSACTION = "resuming transaction";
		/**
		 * Matching is on the exact text, case and spaces included; this key only starts like the
		 * one above and is a separate value.
		 */
		public static final String RESUMING_TRANSACTION_FROM_ADVERTISEMENTS = "resuming transaction from advertisements";
		public static final String STOP_POLL = "Stop poll";
		public static final String TRANSACTION_STARTED = "Transaction has started";
		public static final String TRANSACTION_RESUMED = "transaction resumed";
		public static final String NEXT_POLL = "Next Poll";
		public static final String FUELING_COMPLETE = "fueling complete";
		/**
		 * This is likewise a separate key from FUELING_COMPLETE despite the shared prefix.
		 */
		public static final String FUELING_COMPLETE_RESUME_TRANSACTION = "fueling complete resume transaction";
		public static final String FAILURE = "congo failure";
		public static final String SELLITEM_RESPONSE = "Sell Item response";
		public static final String REMOVEITEM_RESPONSE = "Remove Item response";
		public static final String FINALIZE_TRANSACTION = "Finalize Transaction";
		public static final String FINISH_MENU = "Finish menu";
		public static final String AUTHORIZATION_COMPLETE = "Auth complete";
		public static final String DOWNLOAD_FILES_GRAPHICS = "download graphics and files";
		public static final String DONE_DOWNLOADING_FILES = "Done downloading files";
		public static final String PLEASE_WAIT_MSG = "Please wait message";
	}
}
