/*
 * Declares the client-side operations of the Congo service: company and store lookup, content and
 * menu retrieval, the transaction lifecycle, and barcode images. Each method takes plain strings,
 * and nearly every method ends with a version string and a sequence number. A failure is reported
 * by throwing CongoException rather than by returning null. Transaction calls after
 * startTransaction identify the transaction by store key, transaction id and customer id.
 * CongoTask obtains these ids from the Transaction that startTransaction returns.
 */
package com.norsarel.conveniencego.congo.service;

import com.norsarel.conveniencego.congo.error.CongoException;
import com.norsarel.conveniencego.congo.model.Company;
import com.norsarel.conveniencego.congo.model.CompanyManifest;
import com.norsarel.conveniencego.congo.model.Store;
import com.norsarel.conveniencego.congo.model.Transaction;
import com.norsarel.conveniencego.congo.model.itemconfig.StoreItemConfig;
import com.norsarel.conveniencego.congo.model.poll.PollResponse;

import java.io.InputStream;

public interface ICongoService {
	
	/**
	 * Parameters follow the order of the CompanyInfo keys, with company first.
	 */
	public Company getCompanyInfo(String company, String appId, String platform, String appVersion, String sdkVersion, String versionString, String sequenceNumber) throws CongoException;
	/**
	 * Overload without a location; CongoTask's LOOKUP_QRCODE path calls this one.
	 */
	public Store lookQrCode(String appId, String platform, String appVersion, String sdkVersion, String company, String qrCode, String scannedUrl, String versionString, String sequenceNumber) throws CongoException;
	/**
	 * Overload with a location; latitude comes before longitude here, which is the reverse of the
	 * key order in LookupQrCode.
	 */
	public Store lookQrCode(String appId, String platform, String appVersion, String sdkVersion, String company, String qrCode, String scannedUrl, String latitude, String longitude, String versionString, String sequenceNumber) throws CongoException;
	
	public CompanyManifest getCompanyManifest(String company, String versionString, String sequenceNumber) throws CongoException;
	/**
	 * Returns raw content bytes as a stream; CongoTask reads it to the end and then closes it.
	 */
	public InputStream getContent(String company, String contentKey, String versionString, String sequenceNumber) throws CongoException;	
	public StoreItemConfig getStoreItemConfig(String storeKey, String versionString, String sequenceNumber) throws CongoException;
	
	/**
	 * The card number and email arguments have no key in StartTransaction, so callers pass them
	 * directly rather than through the key map.
	 */
	public Transaction startTransaction(String storeKey, String pumpNumber, String presetAmount, String clientInterfaceVersion, String paymentCardNumber, String loyaltyCardNumber, String email, String versionString, String sequenceNumber) throws CongoException;
	/**
	 * Suspend, resume, finalize and receipt calls report their outcome as a boolean in addition to
	 * possibly throwing.
	 */
	public boolean suspendTransaction(String storeKey, String transactionId, String customerId, String versionString, String sequenceNumber) throws CongoException;
	public boolean resumeTransaction(String storeKey, String transactionId, String customerId, String versionString, String sequenceNumber) throws CongoException;
	public boolean finalizeTransaction(String storeKey, String transactionId, String customerId, String versionString, String sequenceNumber) throws CongoException;
	public boolean printReceiptAtPump(String storeKey, String transactionId, String customerId, String versionString, String sequenceNumber) throws CongoException;
	/**
	 * Takes an email where its siblings take versionString, so this method sends no version
	 * string.
	 */
	public boolean emailReceipt(String storeKey, String transactionId, String customerId, String email, String sequenceNumber) throws CongoException;
	public PollResponse poll(String storeKey, String transactionId, String customerId, String versionString, String sequenceNumber) throws CongoException;
	/**
	 * The answer is passed as text even for the numeric variant; wasCanceled is a real boolean.
	 */
	public boolean answerYesNo(String storeKey, String transactionId, String customerId, String questionId, String answer, boolean wasCanceled, String versionString, String sequenceNumber) throws CongoException;
	public boolean answerNumeric(String storeKey, String transactionId, String customerId, String questionId, String answer, boolean wasCanceled, String versionString, String sequenceNumber) throws CongoException;
	
	/**
	 * Width and height are ints, unlike the other string-typed parameters; the barcode image comes
	 * back as a stream.
	 */
	public InputStream getLoyaltyBarcode(String cardNumber, int width, int height, String versionString, String sequenceNumber) throws CongoException;
	public InputStream getPaymentBarcode(String cardNumber, int width, int height, String versionString, String sequenceNumber) throws CongoException;
}
