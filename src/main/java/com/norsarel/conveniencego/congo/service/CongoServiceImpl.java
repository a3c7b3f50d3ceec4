/*
 * Client for a remote mobile service that looks up stores by scanned code, fetches company data
 * and content, drives pump transactions and fetches barcode images over HTTP. Each public method
 * checks its required arguments, packs them into an ordered list of query parameters, turns that
 * list into a full URL with buildUrl, and sends a GET or POST through executeRequest. Any status
 * other than 200 becomes a CongoException. Otherwise the body is either read as text and handed to
 * the shared parser, or returned as a raw stream. The base URL, namespace, Host header and parser
 * are set by the constructors and are not changed by any method here. CongoException passes
 * through unchanged, and any other exception is wrapped in one.
 */
package com.norsarel.conveniencego.congo.service;

import com.norsarel.conveniencego.congo.error.CongoException;
import com.norsarel.conveniencego.congo.error.ResultCode;
import com.norsarel.conveniencego.congo.model.Company;
import com.norsarel.conveniencego.congo.model.CompanyManifest;
import com.norsarel.conveniencego.congo.model.Store;
import com.norsarel.conveniencego.congo.model.Transaction;
import com.norsarel.conveniencego.congo.model.itemconfig.StoreItemConfig;
import com.norsarel.conveniencego.congo.model.poll.PollResponse;
import com.norsarel.conveniencego.congo.parser.CongoParserImpl;
import com.norsarel.conveniencego.congo.parser.ICongoParser;

import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Class that implements a congo service for store and manage related info.
 * 
 * @class CongoServiceImpl
 */

public class CongoServiceImpl implements ICongoService {
	/**
	 * Namespace placed between the base URL and the action name. It is joined by plain
	 * concatenation, so it must carry its own leading and trailing slashes. Two of the three
	 * constructors replace this default.
	 */
	private String uri = "/api/Mobile/";
	
	/**
	 * Base URL that starts every request URL. buildUrl also returns it alone when it is given no
	 * parameters.
	 */
	private String url;
	/**
	 * Accept value sent by every request whose isJSON flag is false, which covers all calls except
	 * getCompanyInfo.
	 */
	private final String FORMAT = "application/xml";
	/**
	 * Sent as both Accept and Content-type, and only when executeRequest gets isJSON true. Only
	 * getCompanyInfo passes true.
	 */
	private final String JSON_FORMAT = "application/json";
	/**
	 * Stays null unless the three-argument constructor is used. While it is null, no Host header
	 * is added, and HttpClient derives Host from the request URL.
	 */
	private String hostHeader;
	/**
	 * Created in every constructor and shared by all text-returning methods. The stream-returning
	 * methods (getContent and the two barcode calls) bypass it.
	 */
	private ICongoParser congoParser;
	private final String TAG = CongoServiceImpl.class.getSimpleName();

	/**
	 * Class that implements a congo service for store and manage related info.
	 * 
	 * @param baseUrl
	 *            Url service.
	 */
	public CongoServiceImpl(String baseUrl) {
		// Keeps the default namespace, so requests go to url followed by "/api/Mobile/" and the
		// action name.
		this.url = baseUrl;
		congoParser = new CongoParserImpl();
	}
	
	/**
	 * Overrides the namespace but leaves hostHeader null, so no explicit Host header is sent.
	 */
	public CongoServiceImpl(String baseUrl, String uri) {
		this.url = baseUrl;
		this.uri = uri;
		congoParser = new CongoParserImpl();
	}

	/**
	 * @param baseUrl Base URL.
	 * @param uri Service namespace. e.g.: prod/api/Mobile/
	 * @param hostHeader Host header to send with each request
	 */
	public CongoServiceImpl(String baseUrl, String uri, String hostHeader) {
		this.url = baseUrl;
		this.uri = uri;
		this.hostHeader = hostHeader;
		congoParser = new CongoParserImpl();
	}

	@Override
	public Store lookQrCode(String appID, String platform, String appVersion,
			String SDKVersion, String company, String QRCode, String scannedUrl, String latitude,
			String longitude, String versionString, String sequenceNumber) throws CongoException {
		// Only null is rejected here, so empty strings pass through to the server. latitude,
		// longitude, versionString and sequenceNumber are optional.
		if (appID == null || platform == null || appVersion == null
				|| SDKVersion == null || company == null || QRCode == null
				|| scannedUrl == null)
			throw new CongoException(
					"Required params: appID, platform, appVersion, SDKVersion, company, QRCode, scannedUrl");

		// LinkedList keeps insertion order and URLEncodedUtils writes the pairs in list order, so
		// the query string lists parameters in the order they are added.
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("AppID", appID));
		params.add(new BasicNameValuePair("Platform", platform));
		params.add(new BasicNameValuePair("AppVersion", appVersion));
		params.add(new BasicNameValuePair("SDKVersion", SDKVersion));
		params.add(new BasicNameValuePair("Company", company));
		params.add(new BasicNameValuePair("QRCode", QRCode));
		params.add(new BasicNameValuePair("ScannedUrl", scannedUrl));
		params.add(new BasicNameValuePair("SequenceNumber", sequenceNumber));
		// The coordinates are appended only when present, under lowercase keys unlike every other
		// parameter, so a null coordinate leaves no key at all in the query.
		if (latitude != null) {
			params.add(new BasicNameValuePair("latitude", latitude));
		}
		if (longitude != null) {
			params.add(new BasicNameValuePair("longitude", longitude));
		}
		try {
			// For example, with the default namespace this yields url +
			// "/api/Mobile/LookupQrCode?AppID=...&Platform=..." with each value form-encoded.
			String serviceURL = this.buildUrl("LookupQrCode", params);
			HttpUriRequest httpRequest = new HttpGet(serviceURL);
			// isJSON is false, so only the XML Accept header is added.
			HttpResponse httpResponse = this.executeRequest(httpRequest, versionString, false);
			int httpStatus = httpResponse.getStatusLine().getStatusCode();
			
			// Only exactly 200 counts as success, so any other code, including other 2xx codes
			// such as 204, throws. The message carries the full status line, e.g. "HTTP error:
			// HTTP/1.1 404 Not Found".
			if (httpStatus != 200) {
				throw new CongoException("HTTP error: "
						+ httpResponse.getStatusLine().toString());
			}
			
			// The whole body is read into memory before parsing. Reading it also consumes the
			// entity, which lets the connection be released.
			String result = EntityUtils.toString(httpResponse.getEntity());
			Store store = congoParser.parseLookupQrCode(result);
			return store;
		} catch (CongoException e) {
			throw e;
		} catch (Exception e) {
			throw new CongoException(e);
		}
	}

	@Override
	public Store lookQrCode(String appID, String platform, String appVersion,
			String SDKVersion, String company, String QRCode, String scannedUrl, String versionString,
			String sequenceNumber) throws CongoException {

		// Delegates with null coordinates, so the resulting query contains neither latitude nor
		// longitude.
		return this.lookQrCode(appID, platform, appVersion, SDKVersion,
				company, QRCode, scannedUrl, null, null, versionString, sequenceNumber);
	}

	@Override
	public Company getCompanyInfo(String companyCode, String appID,
			String platform, String appVersion, String SDKVersion,
			String versionString, String sequenceNumber) throws CongoException {
		// Unlike lookQrCode, this rejects an empty string as well as null. Only companyCode is
		// checked; the other arguments may be null.
		if (companyCode == null || companyCode.equals(""))
			throw new CongoException("Required params: companyCode");
		
		try {
		        List<NameValuePair> params = new LinkedList<NameValuePair>();
        		params.add(new BasicNameValuePair("Company", companyCode));   
    			params.add(new BasicNameValuePair("AppID", appID));
    			params.add(new BasicNameValuePair("Platform", platform));
    			params.add(new BasicNameValuePair("AppVersion", appVersion));
    			params.add(new BasicNameValuePair("SDKVersion", SDKVersion));
    			params.add(new BasicNameValuePair("SequenceNumber", sequenceNumber));
    			
			String serviceURL = this.buildUrl("GetCompanyInfo", params);
			HttpUriRequest httpRequest = new HttpGet(serviceURL);
			// The only call that passes isJSON true, so this request asks for JSON instead of XML.
			HttpResponse httpResponse = this.executeRequest(httpRequest, versionString, true);
			int httpStatus = httpResponse.getStatusLine().getStatusCode();
			if (httpStatus != 200)
				throw new CongoException("HTTP error: "
						+ httpResponse.getStatusLine().toString());

			String resultString = EntityUtils.toString(httpResponse.getEntity());

			Company company = congoParser.parseCompany(resultString);			
			// The code is set from the argument after parsing, so the returned Company always
			// carries the code that was requested.
			company.setCode(companyCode);
			return company;
		} catch (CongoException ce) {
			throw ce;
		} catch (Exception e) {
			// Any non-Congo failure is reported as SERVICE_ERROR.
			throw new CongoException(e, ResultCode.SERVICE_ERROR);
		}
	}

	@Override
	public CompanyManifest getCompanyManifest(String companyCode, String versionString, String sequenceNumber)
			throws CongoException {
		// Same rule as getCompanyInfo: companyCode must be non-null and non-empty.
		if (companyCode == null || companyCode.equals(""))
			throw new CongoException("Required params: companyCode");
		
		try {
                        List<NameValuePair> params = new LinkedList<NameValuePair>();
                        params.add(new BasicNameValuePair("Company", companyCode));   
                        params.add(new BasicNameValuePair("SequenceNumber", sequenceNumber));
                        
			String serviceURL = this.buildUrl("GetContentManifest", params);
			HttpUriRequest httpRequest = new HttpGet(serviceURL);
			// Sent with the XML Accept header and no request body.
			HttpResponse httpResponse = this.executeRequest(httpRequest, versionString, false);
			int httpStatus = httpResponse.getStatusLine().getStatusCode();
			if (httpStatus != 200)
				throw new CongoException("HTTP error: "
						+ httpResponse.getStatusLine().toString());

			String result = EntityUtils.toString(httpResponse.getEntity());

			CompanyManifest manifest = congoParser
					.parseCompanyManifest(result);			
			
			// The manifest is tagged with the requested company code after parsing, mirroring
			// getCompanyInfo.
			manifest.setCompanyCode(companyCode);
			return manifest;
		} catch (CongoException ce){
			throw ce;
		} catch (Exception e) {
			throw new CongoException(e, ResultCode.SERVICE_ERROR);
		}
	}

	@Override
	public InputStream getContent(String companyCode, String contentKey, String versionString, String sequenceNumber)
			throws CongoException {
		// Both identifiers must be non-null and non-empty before any request is built.
		if (companyCode == null || companyCode.equals("")
				|| contentKey == null || contentKey.equals(""))
			throw new CongoException("Required params: companyCode, contentKey");

		try {
			List<NameValuePair> params = new LinkedList<NameValuePair>();
                        params.add(new BasicNameValuePair("Company", companyCode));  
			params.add(new BasicNameValuePair("ContentKey", contentKey));
			params.add(new BasicNameValuePair("SequenceNumber", sequenceNumber));
			String serviceURL = this.buildUrl("GetContent", params);
			HttpUriRequest httpRequest = new HttpGet(serviceURL);
			HttpResponse httpResponse = this.executeRequest(httpRequest, versionString,false);
			int httpStatus = httpResponse.getStatusLine().getStatusCode();
			if (httpStatus != 200)
				throw new CongoException("HTTP error: "
						+ httpResponse.getStatusLine().toString());

			// The entity is checked for null because the stream is returned directly rather than
			// read through the parser.
			HttpEntity entity = httpResponse.getEntity();
			if (entity == null)
				throw new CongoException("Null Entity", ResultCode.SERVICE_ERROR);
			// The caller owns this stream and must read or close it so the underlying connection
			// is released. It stays tied to the client created in executeRequest.
			return entity.getContent();
		} catch (CongoException e) {
			throw e;
		} catch (Exception e) {
			throw new CongoException(e, ResultCode.SERVICE_ERROR);
		}
	}

	@Override
	public StoreItemConfig getStoreItemConfig(String storeKey, String versionString, String sequenceNumber)
			throws CongoException {
		// storeKey must be non-null and non-empty; it is the only lookup key sent besides the
		// sequence number.
		if (storeKey == null || storeKey.equals(""))
			throw new CongoException("Required params: companyCode");
		try {
			List<NameValuePair> params = new LinkedList<NameValuePair>();
			params.add(new BasicNameValuePair("StoreKey", storeKey));
			params.add(new BasicNameValuePair("SequenceNumber", sequenceNumber));
			// The server-side action is named GetMenuConfiguration, and its body is parsed into a
			// StoreItemConfig.
			String serviceURL = this.buildUrl("GetMenuConfiguration", params);
			HttpUriRequest httpRequest = new HttpGet(serviceURL);
			HttpResponse httpResponse = this.executeRequest(httpRequest, versionString,false);
			int httpStatus = httpResponse.getStatusLine().getStatusCode();
			if (httpStatus != 200)
				throw new CongoException("HTTP error: "
						+ httpResponse.getStatusLine().toString());

			String result = EntityUtils.toString(httpResponse.getEntity());
		        
			StoreItemConfig congoItemConfig = congoParser
					.parseCongoItemConfig(result);			

			return congoItemConfig;
		} catch (CongoException e) {
			throw e;
		} catch (Exception e) {
			throw new CongoException(e, ResultCode.SERVICE_ERROR);
		}
	}

	@Override
	public Transaction startTransaction(String storeKey, String pumpNumber,
			String presetAmount, String clientInterface, String rewardCard,
			String paymentCard, String customerEmail, String versionString, String sequenceNumber)
			throws CongoException {
		// Only these four arguments are required to be non-null; versionString and sequenceNumber
		// may be null.
		if (storeKey == null || pumpNumber == null || presetAmount == null
				|| clientInterface == null)
			throw new CongoException(
					"Required params: storeKey, pumpNumber, presetAmount, clientInterface");
		try {
			List<NameValuePair> params = new LinkedList<NameValuePair>();
			// Parameters travel in the query string even though the method is POST.
			params.add(new BasicNameValuePair("StoreKey", storeKey));
			params.add(new BasicNameValuePair("ClientInterfaceVersion",
					clientInterface));
			params.add(new BasicNameValuePair("PresetAmount", presetAmount));
			params.add(new BasicNameValuePair("PumpNumber", pumpNumber));
			params.add(new BasicNameValuePair("SequenceNumber", sequenceNumber));
			String serviceURL = this.buildUrl("StartTransaction", params);

			// POST is used for every transaction-changing call from here on, and all the data sits
			// in the URL.
			HttpUriRequest httpRequest = new HttpPost(serviceURL);

			String httpBody =  "";
			
			// The entity is built but not attached to the request
			StringEntity se = new StringEntity(httpBody, "UTF-8");
			se.setContentType("text/xml");			
			
			HttpResponse httpResponse = this.executeRequest(httpRequest, versionString,false);
			int httpStatus = httpResponse.getStatusLine().getStatusCode();

			
			if (httpStatus != 200)
				throw new CongoException("HTTP error: "
						+ httpResponse.getStatusLine().toString());

			
			String result = EntityUtils.toString(httpResponse.getEntity());
			// The body text is parsed directly into the returned Transaction.
			return congoParser.parseTransaction(result);
		} catch (CongoException e) {
			throw e;
		} catch (Exception e) {
			throw new CongoException(e, ResultCode.SERVICE_ERROR);
		}
	}

	@Override
	public boolean suspendTransaction(String storeKey, String transactionId,
			String customerId, String versionString, String sequenceNumber) throws CongoException {
		// Suspend, resume, finalize, print and email all require the same three identifiers and
		// differ only in the action name.
		if (storeKey == null || transactionId == null || customerId == null)
			throw new CongoException(
					"Required params: storeKey, transactionId, customerid");

		try {
			List<NameValuePair> params = new LinkedList<NameValuePair>();
			params.add(new BasicNameValuePair("StoreKey", storeKey));
			params.add(new BasicNameValuePair("TransactionId", transactionId));
			params.add(new BasicNameValuePair("CustomerId", customerId));
			params.add(new BasicNameValuePair("SequenceNumber", sequenceNumber));
			String serviceURL = this.buildUrl("SuspendTransaction",
					params);

			// POST with no body; the identifiers travel only as query parameters.
			HttpUriRequest httpRequest = new HttpPost(serviceURL);
			HttpResponse httpResponse = this.executeRequest(httpRequest, versionString,false);
			int httpStatus = httpResponse.getStatusLine().getStatusCode();

			if (httpStatus != 200)
				throw new CongoException("HTTP error: "
						+ httpResponse.getStatusLine().toString());
			
			String result = EntityUtils.toString(httpResponse.getEntity());
			// The parser gets the action name along with the body and reduces the response to a
			// boolean outcome.
			return congoParser.parseSimpleResponse(result, "SuspendTransaction");
		} catch (CongoException e) {
			throw e;
		} catch (Exception e) {
			throw new CongoException(e, ResultCode.SERVICE_ERROR);
		}
	}

	@Override
	public boolean resumeTransaction(String storeKey, String transactionId,
			String customerId, String versionString, String sequenceNumber) throws CongoException {
		// Same identifiers and checks as suspendTransaction; only the action name sent and passed
		// to the parser differs.
		if (storeKey == null || transactionId == null || customerId == null)
			throw new CongoException(
					"Required params: storeKey, transactionId, customerid");

		try {
			List<NameValuePair> params = new LinkedList<NameValuePair>();
			params.add(new BasicNameValuePair("StoreKey", storeKey));
			params.add(new BasicNameValuePair("TransactionId", transactionId));
			params.add(new BasicNameValuePair("CustomerId", customerId));
			params.add(new BasicNameValuePair("SequenceNumber", sequenceNumber));
			// Produces url + uri +
			// "ResumeTransaction?StoreKey=...&TransactionId=...&CustomerId=...&SequenceNumber=...".
			String serviceURL = this.buildUrl("ResumeTransaction", params);

			HttpUriRequest httpRequest = new HttpPost(serviceURL);
			HttpResponse httpResponse = this.executeRequest(httpRequest, versionString,false);
			int httpStatus = httpResponse.getStatusLine().getStatusCode();
			if (httpStatus != 200)
				throw new CongoException("HTTP error: "
						+ httpResponse.getStatusLine().toString());

			String result = EntityUtils.toString(httpResponse.getEntity());
			return congoParser.parseSimpleResponse(result, "ResumeTransaction");
		} catch (CongoException e) {
			throw e;
		} catch (Exception e) {
			throw new CongoException(e, ResultCode.SERVICE_ERROR);
		}
	}

	@Override
	public boolean finalizeTransaction(String storeKey, String transactionId,
			String customerId, String versionString, String sequenceNumber) throws CongoException {
		// Requires the same three identifiers before the transaction is finalized on the server.
		if (storeKey == null || transactionId == null || customerId == null)
			throw new CongoException(
					"Required params: storeKey, transactionId, customerId");

		try {
			List<NameValuePair> params = new LinkedList<NameValuePair>();
			params.add(new BasicNameValuePair("StoreKey", storeKey));
			params.add(new BasicNameValuePair("TransactionId", transactionId));
			params.add(new BasicNameValuePair("CustomerId", customerId));
			params.add(new BasicNameValuePair("SequenceNumber", sequenceNumber));
			String serviceURL = this.buildUrl("FinalizeTransaction",
					params);

			HttpUriRequest httpRequest = new HttpPost(serviceURL);
			HttpResponse httpResponse = this.executeRequest(httpRequest, versionString,false);
			int httpStatus = httpResponse.getStatusLine().getStatusCode();

			if (httpStatus != 200)
				throw new CongoException("HTTP error: "
						+ httpResponse.getStatusLine().toString());

			String result = EntityUtils.toString(httpResponse.getEntity());
			// The outcome is reported as the boolean returned by parseSimpleResponse for the
			// FinalizeTransaction action.
			return congoParser.parseSimpleResponse(result,
					"FinalizeTransaction");
		} catch (CongoException e) {
			throw e;
		} catch (Exception e) {
			throw new CongoException(e, ResultCode.SERVICE_ERROR);
		}
	}

	@Override
	public boolean printReceiptAtPump(String storeKey, String transactionId,
			String customerId, String versionString, String sequenceNumber) throws CongoException {
		// Requires the same identifiers; the server is asked to print the receipt at the pump.
		if (storeKey == null || transactionId == null || customerId == null)
			throw new CongoException(
					"Required params: storeKey, transactionId, customerId");

		try {
			List<NameValuePair> params = new LinkedList<NameValuePair>();
			params.add(new BasicNameValuePair("StoreKey", storeKey));
			params.add(new BasicNameValuePair("TransactionId", transactionId));
			params.add(new BasicNameValuePair("CustomerId", customerId));
			params.add(new BasicNameValuePair("SequenceNumber", sequenceNumber));
			String serviceURL = this.buildUrl("PrintReceiptAtPump",
					params);

			HttpUriRequest httpRequest = new HttpPost(serviceURL);
			HttpResponse httpResponse = this.executeRequest(httpRequest, versionString,false);
			int httpStatus = httpResponse.getStatusLine().getStatusCode();

			if (httpStatus != 200)
				throw new CongoException("HTTP error: "
						+ httpResponse.getStatusLine().toString());

			String result = EntityUtils.toString(httpResponse.getEntity());
			return congoParser.parseSimpleResponse(result,
					"PrintReceiptAtPump");
		} catch (CongoException e) {
			throw e;
		} catch (Exception e) {
			throw new CongoException(e, ResultCode.SERVICE_ERROR);
		}
	}

	@Override
	public boolean emailReceipt(String storeKey, String transactionId,
			String customerId, String versionString, String sequenceNumber) throws CongoException {
		// Requires the same identifiers; the receipt is requested by email through the
		// EmailReceipt action.
		if (storeKey == null || transactionId == null || customerId == null)
			throw new CongoException(
					"Required params: storeKey, transactionId, customerId");

		try {
			List<NameValuePair> params = new LinkedList<NameValuePair>();
			params.add(new BasicNameValuePair("StoreKey", storeKey));
			params.add(new BasicNameValuePair("TransactionId", transactionId));
			params.add(new BasicNameValuePair("CustomerId", customerId));
			params.add(new BasicNameValuePair("SequenceNumber", sequenceNumber));
			String serviceURL = this.buildUrl("EmailReceipt", params);

			HttpUriRequest httpRequest = new HttpPost(serviceURL);
			HttpResponse httpResponse = this.executeRequest(httpRequest, versionString,false);
			int httpStatus = httpResponse.getStatusLine().getStatusCode();

			if (httpStatus != 200)
				throw new CongoException("HTTP error: "
						+ httpResponse.getStatusLine().toString());

			String result = EntityUtils.toString(httpResponse.getEntity());
			return congoParser.parseSimpleResponse(result, "EmailReceipt");
		} catch (CongoException e) {
			throw e;
		} catch (Exception e) {
			throw new CongoException(e, ResultCode.SERVICE_ERROR);
		}
	}

	@Override
	public boolean answerYesNo(String storeKey, String transactionId,
			String customerId, String questionId, String answer,
			boolean wasCanceled, String versionString, String sequenceNumber)
			throws CongoException {
		// Five string arguments are required. wasCanceled is a primitive, so it is always present.
		if (storeKey == null || transactionId == null || customerId == null
				|| questionId == null || answer == null)
			throw new CongoException(
					"Required params: storeKey, transactionId, customerId, questionId, Answer");

		try {
			List<NameValuePair> params = new LinkedList<NameValuePair>();
			params.add(new BasicNameValuePair("StoreKey", storeKey));
			params.add(new BasicNameValuePair("TransactionId", transactionId));
			params.add(new BasicNameValuePair("CustomerId", customerId));
			params.add(new BasicNameValuePair("QuestionId", questionId));
			params.add(new BasicNameValuePair("Answer", answer));
			// Concatenating with an empty string turns the flag into the text "true" or "false".
			params.add(new BasicNameValuePair("WasCanceled", wasCanceled + ""));
			params.add(new BasicNameValuePair("SequenceNumber", sequenceNumber));
			String serviceURL = this.buildUrl("AnswerYesNo", params);

			HttpUriRequest httpRequest = new HttpPost(serviceURL);
			HttpResponse httpResponse = this.executeRequest(httpRequest, versionString,false);
			int httpStatus = httpResponse.getStatusLine().getStatusCode();

			if (httpStatus != 200)
				throw new CongoException("HTTP error: "
						+ httpResponse.getStatusLine().toString());

			String result = EntityUtils.toString(httpResponse.getEntity());
			return congoParser.parseSimpleResponse(result, "AnswerYesNo");
		} catch (CongoException e) {
			throw e;
		} catch (Exception e) {
			throw new CongoException(e, ResultCode.SERVICE_ERROR);
		}
	}

	@Override
	public boolean answerNumeric(String storeKey, String transactionId,
			String customerId, String questionId, String answer,
			boolean wasCanceled, String versionString, String sequenceNumber)
			throws CongoException {
		// Same validation as answerYesNo: storeKey, transactionId, customerId, questionId and
		// answer must all be non-null.
		if (storeKey == null || transactionId == null || customerId == null
				|| questionId == null || answer == null)
			throw new CongoException(
					"Required params: storeKey, transactionId, customerId, questionId, Answer");
		try {
			List<NameValuePair> params = new LinkedList<NameValuePair>();
			params.add(new BasicNameValuePair("StoreKey", storeKey));
			params.add(new BasicNameValuePair("TransactionId", transactionId));
			params.add(new BasicNameValuePair("CustomerId", customerId));
			params.add(new BasicNameValuePair("QuestionId", questionId));
			params.add(new BasicNameValuePair("Answer", answer));
			// As in answerYesNo, the flag is sent as "true" or "false".
			params.add(new BasicNameValuePair("WasCanceled", wasCanceled + ""));
			params.add(new BasicNameValuePair("SequenceNumber", sequenceNumber));
			// This request goes to the AnswerNumeric action; the rest of the query matches
			// answerYesNo.
			String serviceURL = this.buildUrl("AnswerNumeric", params);

			HttpUriRequest httpRequest = new HttpPost(serviceURL);
			HttpResponse httpResponse = this.executeRequest(httpRequest, versionString,false);
			int httpStatus = httpResponse.getStatusLine().getStatusCode();

			if (httpStatus != 200)
				throw new CongoException("HTTP error: "
						+ httpResponse.getStatusLine().toString());

			String result = EntityUtils.toString(httpResponse.getEntity());
			return congoParser.parseSimpleResponse(result, "AnswerYesNo");
		} catch (CongoException e) {
			throw e;
		} catch (Exception e) {
			throw new CongoException(e, ResultCode.SERVICE_ERROR);
		}
	}

	@Override
	public PollResponse poll(String storeKey, String transactionId,
			String customerId, String versionString, String sequenceNumber) throws CongoException {
		// Poll takes the same three identifiers as the other transaction calls.
		if (storeKey == null || transactionId == null || customerId == null)
			throw new CongoException(
					"Required params: storeKey, transactionId, customerId");

		try {
			List<NameValuePair> params = new LinkedList<NameValuePair>();
			params.add(new BasicNameValuePair("StoreKey", storeKey));
			params.add(new BasicNameValuePair("TransactionId", transactionId));
			params.add(new BasicNameValuePair("CustomerId", customerId));
			params.add(new BasicNameValuePair("SequenceNumber", sequenceNumber));
			String serviceURL = this.buildUrl("Poll", params);

			HttpUriRequest httpRequest = new HttpPost(serviceURL);
			HttpResponse httpResponse = this.executeRequest(httpRequest, versionString,false);
			int httpStatus = httpResponse.getStatusLine().getStatusCode();

			if (httpStatus != 200)
				throw new CongoException("HTTP error: "
						+ httpResponse.getStatusLine().toString());

			String result = EntityUtils.toString(httpResponse.getEntity());
			// Unlike the boolean calls, the body here is parsed into a structured PollResponse.
			PollResponse poll = congoParser.parsePoll(result);
			return poll;
		} catch (CongoException e) {
			throw e;
		} catch (Exception e) {
			throw new CongoException(e, ResultCode.SERVICE_ERROR);
		}
	}

	@Override
	public InputStream getLoyaltyBarcode(String cardNumber, int width,
			int height, String versionString, String sequenceNumber) throws CongoException {
		// Width and height must each lie in 1..4096 inclusive. For example, 0 and 4097 are
		// rejected while 1 and 4096 pass. cardNumber must be non-empty.
		if (cardNumber == null || cardNumber.equals("") || width <= 0
				|| height <= 0 || width > 4096 || height > 4096)
			throw new CongoException(
					"Invalid params: cardNumber, widht, height");

		try {
			List<NameValuePair> params = new LinkedList<NameValuePair>();
			params.add(new BasicNameValuePair("CardNumber", cardNumber));
			// The int dimensions are sent as decimal text, e.g. 300 becomes "300".
			params.add(new BasicNameValuePair("Width", width + ""));
			params.add(new BasicNameValuePair("Height", height + ""));
			params.add(new BasicNameValuePair("SequenceNumber", sequenceNumber));
			// Uses GET, and the image bytes come back as a stream rather than going through the
			// parser.
			String serviceURL = this.buildUrl("GetLoyaltyBarCode", params);

			HttpUriRequest httpRequest = new HttpGet(serviceURL);
			HttpResponse httpResponse = this.executeRequest(httpRequest, versionString,false);
			int httpStatus = httpResponse.getStatusLine().getStatusCode();
			if (httpStatus != 200)
				throw new CongoException("HTTP error: "
						+ httpResponse.getStatusLine().toString());

			// As in getContent, the caller must close the returned stream; a missing entity is
			// reported as SERVICE_ERROR.
			HttpEntity entity = httpResponse.getEntity();
			if (entity == null)
				throw new CongoException("Null Entity", ResultCode.SERVICE_ERROR);
			return entity.getContent();
		} catch (CongoException e) {
			throw e;
		} catch (Exception e) {
			throw new CongoException(e, ResultCode.SERVICE_ERROR);
		}
	}

	@Override
	public InputStream getPaymentBarcode(String cardNumber, int width,
			int height, String versionString, String sequenceNumber) throws CongoException {
		// Same bounds and message as getLoyaltyBarcode: cardNumber non-empty and both dimensions
		// in 1..4096.
		if (cardNumber == null || cardNumber.equals("") || width <= 0
				|| height <= 0 || width > 4096 || height > 4096)
			throw new CongoException(
					"Invalid params: cardNumber, widht, height");

		try {
			List<NameValuePair> params = new LinkedList<NameValuePair>();
			params.add(new BasicNameValuePair("CardNumber", cardNumber));
			params.add(new BasicNameValuePair("Width", width + ""));
			params.add(new BasicNameValuePair("Height", height + ""));
			params.add(new BasicNameValuePair("SequenceNumber", sequenceNumber));
			// Identical to the loyalty request except for the GetPaymentBarCode action name.
			String serviceURL = this.buildUrl("GetPaymentBarCode", params);

			HttpUriRequest httpRequest = new HttpGet(serviceURL);
			HttpResponse httpResponse = this.executeRequest(httpRequest, versionString,false);
			int httpStatus = httpResponse.getStatusLine().getStatusCode();
			if (httpStatus != 200)
				throw new CongoException("HTTP error: "
						+ httpResponse.getStatusLine().toString());

			HttpEntity entity = httpResponse.getEntity();
			if (entity == null)
				throw new CongoException("Null Entity", ResultCode.SERVICE_ERROR);
			return entity.getContent();
		} catch (CongoException e) {
			throw e;
		} catch (Exception e) {
			throw new CongoException(e, ResultCode.SERVICE_ERROR);
		}
	}
	
	/**
	 * Adds headers to the caller's request object itself, so each request must be sent only once
	 * or its headers would repeat. It then runs the request on a freshly built client. Exceptions
	 * propagate to the public methods, which wrap them.
	 */
	private HttpResponse executeRequest(HttpUriRequest req, String versionString, boolean isJSON)
			throws Exception {
		if (isJSON) {
			req.addHeader("Accept", JSON_FORMAT);
			req.addHeader("Content-type", JSON_FORMAT);
		} else {
			req.addHeader("Accept", FORMAT);
		}
		// Sent on every request, JSON or XML.
		req.addHeader("Cache-Control", "no-cache");
		// Only added when hostHeader was supplied.
		if (hostHeader != null) {
			req.addHeader("Host", hostHeader);
		}
		
		// Set the timeout in milliseconds until a connection is established.
		// The default value is zero, that means the timeout is not used.
		int timeoutConnection = 30000;
		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		int timeoutSocket = 30000;
				
		// Both timeouts are 30000 ms, i.e. 30 seconds to connect and 30 seconds of silence while
		// waiting for data.
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		
		// A new client is built for every call, so no connections are pooled or reused between
		// calls.
		HttpClient httpclient = new DefaultHttpClient(httpParameters);
	        // The user agent is versionString followed directly by the http.agent system property
	        // with no separator. For example, "App/2 " and "X" give "App/2 X".
	        httpclient.getParams().setParameter("http.useragent", versionString + System.getProperty("http.agent"));
		HttpResponse httpResponse = httpclient.execute(req);
		return httpResponse;
	}
	
	/**
	 * Builds the full request URL from the base URL, the namespace, the action name and the
	 * encoded parameters.
	 */
	private String buildUrl(String action, List<NameValuePair> params) {
		String result;
		// A null or empty list returns the base URL alone, without namespace or action. Every
		// caller here adds at least one parameter, so they all take the other branch.
		if (params == null || params.isEmpty())
			result = url;
		else {
			// Form encoding in UTF-8 joins the pairs with "&", writes spaces as "+" and
			// percent-encodes reserved characters.
			String paramString = URLEncodedUtils.format(params, "utf-8");
			// For example, url U, the default namespace, action "Poll" and the pairs StoreKey=k1
			// and SequenceNumber=7 give U + "/api/Mobile/Poll?StoreKey=k1&SequenceNumber=7".
			result = this.url + this.uri + action + "?" + paramString;
		}
		return result;
	}

	
}
