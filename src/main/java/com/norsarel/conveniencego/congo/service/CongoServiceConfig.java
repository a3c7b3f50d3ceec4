/*
 * Holds the fixed strings and timeouts for calls to the Congo service, grouped into nested holder
 * classes with one class per remote call. Each call class pairs an ACTION name with the map keys
 * for its parameters. CongoTask looks up its arguments from the caller's Map with these same keys,
 * so a key's text must match exactly what the caller put in the map. Every call class repeats
 * VERSION_STRING and SEQUENCE_NUMBER with identical values, so one map entry under each of those
 * keys serves any call.
 */
package com.norsarel.conveniencego.congo.service;

public class CongoServiceConfig {

	/**
	 * Connection and socket timeouts share the value 30000 (30 * 1000), but each is its own
	 * constant, so changing one leaves the other as it is.
	 */
	public static final class HTTPCongoConfig {
		
		public static final int CONNECTION_TIMEOUT = 30 * 1000;
		public static final int SO_TIMEOUT = 30 * 1000;
		
	};
	
	/**
	 * Each nested class stands for one remote call; none of these classes has instance members, so
	 * they act only as namespaces for constants.
	 */
	public static final class CongoServiceCall {
		
		/**
		 * GetLoyaltyBarCode and GetPaymentBarCode have the same parameter keys and differ only in
		 * ACTION.
		 */
		public static final class GetLoyaltyBarCode {
			
			/**
			 * ACTION holds the call name; it need not match the holder class's name (for example
			 * ItemConfig sends "GetMenuConfiguration").
			 */
			public static final String ACTION = "GetLoyaltyBarCode";
			
			public static final String PARAM_CARDNUMBER = "CardNumber";
			public static final String PARAM_WIDTH      = "Width";
			public static final String PARAM_HEIGHT     = "Height";
			/**
			 * VERSION_STRING and SEQUENCE_NUMBER lack the PARAM_ prefix but are used as parameter
			 * keys like the others.
			 */
			public static final String VERSION_STRING   = "VersionString";
			public static final String SEQUENCE_NUMBER  = "SequenceNumber";
			
		};
		
		public static final class GetPaymentBarCode {
			
			public static final String ACTION           = "GetPaymentBarCode";
			
			public static final String PARAM_CARDNUMBER = "CardNumber";
			public static final String PARAM_WIDTH      = "Width";
			public static final String PARAM_HEIGHT     = "Height";
			public static final String VERSION_STRING   = "VersionString";
			public static final String SEQUENCE_NUMBER  = "SequenceNumber";
			
		};
		
		/**
		 * Poll, AnswerYesNo, AnswerNumeric and the receipt and transaction calls all identify a
		 * transaction by the same three keys: StoreKey, TransactionId and CustomerId.
		 */
		public static final class Poll {
			
			public static final String ACTION               = "Poll";
			public static final String PARAM_STOREKEY       = "StoreKey";
			public static final String PARAM_TRANSACTIONID  = "TransactionId";
			public static final String PARAM_CUSTOMERID     = "CustomerId";
			public static final String VERSION_STRING       = "VersionString";
			public static final String SEQUENCE_NUMBER      = "SequenceNumber";
			
		};

		public static final class AnswerYesNo {

			public static final String ACTION               = "AnswerYesNo";
			public static final String PARAM_STOREKEY       = "StoreKey";
			public static final String PARAM_TRANSACTIONID  = "TransactionId";
			public static final String PARAM_CUSTOMERID     = "CustomerId";
			/**
			 * QuestionId, Answer and WasCanceled are shared between AnswerYesNo and AnswerNumeric,
			 * so both answer calls use the same key set.
			 */
			public static final String PARAM_QUESTIONID     = "QuestionId";
			public static final String PARAM_ANSWER         = "Answer";
			public static final String PARAM_WASCANCELED    = "WasCanceled";
			public static final String VERSION_STRING       = "VersionString";
			public static final String SEQUENCE_NUMBER      = "SequenceNumber";

		};

		public static final class AnswerNumeric {

			public static final String ACTION               = "AnswerNumeric";
			public static final String PARAM_STOREKEY       = "StoreKey";
			public static final String PARAM_TRANSACTIONID  = "TransactionId";
			public static final String PARAM_CUSTOMERID     = "CustomerId";
			public static final String PARAM_QUESTIONID     = "QuestionId";
			public static final String PARAM_ANSWER         = "Answer";
			public static final String PARAM_WASCANCELED    = "WasCanceled";
			public static final String VERSION_STRING       = "VersionString";
			public static final String SEQUENCE_NUMBER      = "SequenceNumber";

		};
		
		public static final class PrintReceiptAtPumpResponse {
			
			/**
			 * The ACTION text here is "PrintReceiptAtPump", without the Response suffix used in
			 * the class name.
			 */
			public static final String ACTION = "PrintReceiptAtPump";
			
			public static final String PARAM_STOREKEY       = "StoreKey";
			public static final String PARAM_TRANSACTIONID  = "TransactionId";
			public static final String PARAM_CUSTOMERID     = "CustomerId";			
			public static final String VERSION_STRING       = "VersionString";
			public static final String SEQUENCE_NUMBER      = "SequenceNumber";
			
		};
		
		public static final class EmailReceiptResponse {
			
			public static final String ACTION = "EmailReceipt";
			
			public static final String PARAM_STOREKEY       = "StoreKey";
			public static final String PARAM_TRANSACTIONID  = "TransactionId";
			public static final String PARAM_CUSTOMERID     = "CustomerId";			
			public static final String VERSION_STRING       = "VersionString";
			public static final String SEQUENCE_NUMBER      = "SequenceNumber";
			
		};
		
		public static final class FinalizeTransaction {
			
			public static final String ACTION = "FinalizeTransaction";
			
			public static final String PARAM_STOREKEY       = "StoreKey";
			public static final String PARAM_TRANSACTIONID  = "TransactionId";
			public static final String PARAM_CUSTOMERID     = "CustomerId";			
			public static final String VERSION_STRING       = "VersionString";
			public static final String SEQUENCE_NUMBER      = "SequenceNumber";
			
		};
		
		public static final class ResumeTransaction {
			
			public static final String ACTION = "ResumeTransaction";
			
			public static final String PARAM_STOREKEY       = "StoreKey";
			public static final String PARAM_TRANSACTIONID  = "TransactionId";
			public static final String PARAM_CUSTOMERID     = "CustomerId";			
			public static final String VERSION_STRING       = "VersionString";
			public static final String SEQUENCE_NUMBER      = "SequenceNumber";
			
		};
		
		public static final class SuspendTransaction {
			
			public static final String ACTION = "SuspendTransaction";
			
			public static final String PARAM_STOREKEY       = "StoreKey";
			public static final String PARAM_TRANSACTIONID  = "TransactionId";
			public static final String PARAM_CUSTOMERID     = "CustomerId";			
			public static final String VERSION_STRING       = "VersionString";
			public static final String SEQUENCE_NUMBER      = "SequenceNumber";
			
		};
		
		/**
		 * StartTransaction is the only call that takes a pump number, preset amount and client
		 * interface version; it has no TransactionId key because a transaction is created by this
		 * call.
		 */
		public static final class StartTransaction {
			
			public static final String ACTION = "StartTransaction";
			
			public static final String PARAM_STOREKEY                = "StoreKey";
			public static final String PARAM_PUMP_NUMBER             = "PumpNumber";
			public static final String PARAM_PRESET_AMOUNT           = "PresetAmount";
			public static final String PARAM_CLIENT_INTERFACE_VERSION  = "ClientInterfaceVersion";
			public static final String VERSION_STRING       = "VersionString";
			public static final String SEQUENCE_NUMBER      = "SequenceNumber";
			
		};
		
		public static final class ItemConfig {
			
			/**
			 * Selecting CongoTaskType.GET_ITEM_CONFIG reads its StoreKey argument through this
			 * class.
			 */
			public static final String ACTION = "GetMenuConfiguration";
			
			public static final String PARAM_STOREKEY       = "StoreKey";
			public static final String VERSION_STRING       = "VersionString";
			public static final String SEQUENCE_NUMBER      = "SequenceNumber";
			
		};
		
		/**
		 * CompanyContent adds ContentKey to the Company key so that a single item of company
		 * content can be selected.
		 */
		public static final class CompanyContent {
			
			public static final String ACTION               = "GetContent";
			public static final String PARAM_COMPANY        = "Company";
			public static final String PARAM_CONTENT_KEY    = "ContentKey";			
			public static final String VERSION_STRING       = "VersionString";
			public static final String SEQUENCE_NUMBER      = "SequenceNumber";
			
		};
		
		/**
		 * CompanyManifestFiles needs only the company, plus the shared version and sequence keys.
		 */
		public static final class CompanyManifestFiles {
			
			public static final String ACTION               = "GetContentManifest";
			public static final String PARAM_COMPANY        = "Company";
			public static final String VERSION_STRING       = "VersionString";
			public static final String SEQUENCE_NUMBER      = "SequenceNumber";
			
		};
		
		/**
		 * LookupQrCode carries app, platform and SDK identification together with the scanned code
		 * and an optional location.
		 */
		public static final class LookupQrCode {
			
			public static final String ACTION               = "LookupQrCode";			
			public static final String PARAM_APPID          = "AppID";
			public static final String PARAM_PLATFORM       = "Platform";
			public static final String PARAM_APPVERSION     = "AppVersion";
			public static final String PARAM_SDKVERSION     = "SDKVersion";
			public static final String PARAM_COMPANY        = "Company";
			public static final String PARAM_QRCODE         = "QRCode";
			public static final String PARAM_SCANNEDURL     = "ScannedUrl";
			/**
			 * The location keys are lower case, unlike every other key here; map lookups are
			 * case-sensitive, so a caller must use exactly "longitude" and "latitude".
			 */
			public static final String PARAM_LONGITUDE      = "longitude";
			public static final String PARAM_LATITUDE       = "latitude";
			public static final String VERSION_STRING       = "VersionString";
			public static final String SEQUENCE_NUMBER      = "SequenceNumber";
			
		};
		
		/**
		 * CompanyInfo uses PARAM_APP_ID and PARAM_SDK_VERSION spellings, but their values equal
		 * LookupQrCode's PARAM_APPID and PARAM_SDKVERSION, so one map entry serves both.
		 */
		public static final class CompanyInfo {
			
			public static final String ACTION               = "GetCompanyInfo";				
			public static final String PARAM_COMPANY        = "Company";
			public static final String PARAM_APP_ID         = "AppID";
			public static final String PARAM_PLATFORM       = "Platform";
			public static final String PARAM_APP_VERSION    = "AppVersion";
			public static final String PARAM_SDK_VERSION    = "SDKVersion";
			public static final String VERSION_STRING       = "VersionString";
			public static final String SEQUENCE_NUMBER      = "SequenceNumber";
			
		};

	};

	
	
};
