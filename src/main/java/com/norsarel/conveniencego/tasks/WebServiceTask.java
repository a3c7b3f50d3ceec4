/*
 * Sends one command to the server on a background thread and turns the XML reply into updates on
 * the shared CongoContext plus broadcasts limited to this app's package. doInBackground builds the
 * URL from the server URL, the command tag, the store key and the encoded attributes. It sends a
 * GET for the two store-lookup commands and a POST otherwise, and returns the raw body or null.
 * onPostExecute then parses the body into a DOM and picks a handler by the command string saved in
 * doInBackground, so that method must run first. Handlers report failures through the "congo
 * failure" broadcast and keep polling alive by scheduling a "Next Poll" broadcast one second
 * later.
 */
package com.norsarel.conveniencego.tasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.error.ResultCode;
import com.norsarel.conveniencego.congo.model.poll.TransactionLineItemSummary;
import com.norsarel.conveniencego.congo.model.poll.TransactionLineItemSummary.LineItem;
import com.norsarel.conveniencego.model.ErrorManager;
import com.norsarel.conveniencego.model.WebServiceProtocol;
import com.norsarel.conveniencego.model.WebServiceProtocol.Command;
import com.norsarel.conveniencego.model.WebServiceProtocol.CommandType;
import com.norsarel.conveniencego.services.PollServer;
import com.norsarel.conveniencego.util.PaymentOptionItem;
import com.norsarel.conveniencego.util.VersionString;
import com.norsarel.conveniencego.util.analytics.CongoAnalytics;
import com.norsarel.conveniencego.util.analytics.CongoAnalyticsConfig.CongoEvent;
import com.norsarel.conveniencego.util.analytics.CongoAnalyticsConfig.CongoEventCategory;
import com.norsarel.conveniencego.util.analytics.CongoAnalyticsConfig.CongoView;

import java.io.StringReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Arguments arrive as an untyped Object array: the command tag, an Integer command type, the store
 * key, a NameValuePair list, and an optional XML body string at index 4. The result is the
 * response body text.
 */
public class WebServiceTask extends AsyncTask<Object, Void, String> {
	private CongoContext congoContext;
	private Context c;
	private final String TAG = WebServiceTask.class.getSimpleName();
	private String serverURL;
	/**
	 * Set in doInBackground and read later by onPostExecute and the handlers, both to choose a
	 * handler and to label analytics events; it is null until execute has run.
	 */
	private String command;
	private String storeKey;
	private int commandType;
	private CongoAnalytics congoAnalytics;
	/**
	 * Replaced on every broadcastNextPoll call, so it holds only the most recently scheduled
	 * timer.
	 */
	private Timer timer;
	/**
	 * Overwritten by params[3]; a null list is allowed and just means no extra query parameters.
	 */
	private List<NameValuePair> attribs = new ArrayList<NameValuePair>();

	public WebServiceTask(Context c, CongoContext congoContext) {
		this.c = c;
		this.congoContext = congoContext;

		this.congoAnalytics = CongoAnalytics.getInstance(this.c);
	}

	/**
	 * Any exception here is caught, reported to analytics and turned into a null result, which
	 * onPostExecute treats like an empty reply. That covers fewer than four params, a wrong
	 * argument type, a timeout or a connection failure.
	 */
	protected String doInBackground(Object... params) {
		String result = null;
		try {
			serverURL = this.congoContext.getServerURL();
			command = (String) params[0];
			commandType = (Integer) params[1];
			storeKey = (String) params[2];
			attribs = (List<NameValuePair>) params[3];

			// If commandType fails validation, no request is sent: the failure broadcast goes out
			// from this background thread and the method returns null. onPostExecute then handles
			// that null like any other missing reply.
			if (CommandType.isValid(commandType)) {
				String url = "";
				// The store key "NA" means no store is given, so the query string starts empty and
				// the first attribute follows a bare "?". Otherwise it reads, for example,
				// "?StoreKey=42&Pump=3".
				if (!"NA".equals(storeKey)) {
					url = serverURL + command + "?StoreKey=" + storeKey;
				} else {
					url = serverURL + command + "?";
				}
				// The resume flag and broadcast happen before the request is sent, so listeners
				// learn of the resume while the call is still running. resumeTransactionHandler
				// clears the flag on success.
				if (command.equals(Command.RESUME_TRANSACTION.tag())) {
					this.congoContext.setShowResumeDialog(true);
					sendAppBroadcast(new Intent("resuming transaction"));
				}
				if (attribs != null) {
					for (int i = 0; i < attribs.size(); i++) {
						NameValuePair attrib = attribs.get(i);
						// Values are URL-encoded with the platform default charset, so "a b"
						// becomes "a+b". Names are appended exactly as given.
						url = url + "&" + attrib.getName() + "="
								+ URLEncoder.encode(attrib.getValue());
					}
				}
				HttpUriRequest httpRequest;
				// Only the QR-code and pump store lookups use GET; every other command is sent as
				// POST.
				if (command.equals(Command.STORE_BY_QRCODE.tag())
						|| command.equals(Command.STORE_BY_PUMP.tag())) {
					HttpGet httpGet = new HttpGet(url);
					httpRequest = httpGet;
				} else {
					HttpPost httpPost = new HttpPost(url);
					// A body is attached only when exactly five arguments are passed; it is sent
					// as UTF-8 with content type text/xml.
					if (params.length == 5) {
						String xmlObject = (String) params[4];
						StringEntity se = new StringEntity(xmlObject, "UTF-8");
						se.setContentType("text/xml");
						httpPost.setEntity(se);
					}
					httpRequest = httpPost;
				}
				httpRequest.addHeader("Accept", "application/xml");
				// The Host header is overridden only when the context supplies a value.
				if (congoContext.getHostHeader() != null) {
					httpRequest
							.addHeader("Host", congoContext.getHostHeader());
				}

				// set connection timeout
				HttpParams httpParameters = new BasicHttpParams();
				// Both timeouts are in milliseconds. Hitting either one throws, and the catch
				// below turns that into a null result.
				int timeoutConnection = 30000;
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						timeoutConnection);
				int timeoutSocket = 30000;
				HttpConnectionParams.setSoTimeout(httpParameters,
						timeoutSocket);
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				
				// set agent
		        String agent = VersionString.getVersionString();
		        
		        // The version string is joined to the system http.agent property with no
		        // separator.
		        httpclient.getParams().setParameter("http.useragent", agent + System.getProperty("http.agent"));
		        
				HttpResponse httpResponse = httpclient.execute(httpRequest);
				// The body is returned whatever the HTTP status, so error pages also reach the XML
				// parser. A response with no entity leaves the result null.
				if (httpResponse.getEntity() != null)
					result = EntityUtils.toString(httpResponse.getEntity());
			} else {
				handleError(ResultCode.GenericError);
			}
		} catch (Exception e) {
			e.printStackTrace();
			congoAnalytics.sendException("Web Service task", e, false);
		}
		return result;
	}

	/**
	 * A null or empty reply to POLL first bumps the retry counter; if retriedPoll allows it,
	 * another poll is scheduled instead of reporting an error. Every other empty reply, or a poll
	 * past its retries, broadcasts NO_NETWORK_CONNECTION.
	 */
	protected void onPostExecute(String result) {
		// analyze response
		if (result == null || result != null && result.equals("")) {
			if (command.equals(WebServiceProtocol.Command.POLL.tag())) {
				congoContext.incrementPollTry();
				if (congoContext.retriedPoll()) {
					broadcastNextPoll();
					return;
				}
			}

			handleError(ResultCode.NO_NETWORK_CONNECTION);
			congoAnalytics.sendException("Response NULL [" + command + "]", false);
		} else {
			// result came back, process it
			Document doc = processResponse(result);
			// doc is null when the body is not well-formed XML; that case becomes
			// APPLICATION_ERROR below.
			if (doc != null) {
				// Dispatch compares the command string with each tag; a command with no branch
				// here gets no handling and no broadcast.
				if (command.equals(Command.SUSPEND_TRANSACTION.tag())) {
					suspendTransactionHandler(doc);
				} else if (command.equals(Command.RESUME_TRANSACTION.tag())) {
					resumeTransactionHandler(doc);
				} else if (command.equals(Command.STORE_BY_QRCODE.tag())) {
					storeByQrCodeHandler(doc);
				} else if (command.equals(Command.STORE_BY_PUMP.tag())) {
					storeByPumpHandler(doc);
				} else if (command.equals(Command.START_TRANSACTION.tag())) {
					startTransactionHandler(doc);
				} else if (command.equals(Command.POLL.tag())) {
					pollHandler(doc);
				} else if (command.equals(Command.ANSWER_NUMERIC.tag())) {
					answerNumericHandler(doc);
				} else if (command.equals(Command.ANSWER_YESNO.tag())) {
					answerYesNoHandler(doc);
				} else if (command.equals(Command.EMAIL_RECEIPT.tag())) {
					emailReceiptHandler(doc);
				} else if (command.equals(Command.PRINT_RECEIPT_AT_PUMP.tag())) {
					printReceiptAtPumpHandler(doc);
				} else if (command.equals(Command.SELL_ITEM.tag())) {
					sellItemHanlder(doc);
				} else if (command.equals(Command.REMOVE_ITEM.tag())) {
					removeItemHandler(doc);
				} else if (command.equals(Command.FINALIZE_TRANSACTION.tag())) {
					finalizeTransaction(doc);
				}
			} else {
				handleError(ResultCode.APPLICATION_ERROR);
			}
		}
	}

	/**
	 * getDomElement already catches parse errors itself, so a null return is the only sign that
	 * parsing failed.
	 */
	private Document processResponse(String result) {
		Document doc = null;
		try {
			doc = getDomElement(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return doc;
	}

	/**
	 * The Result attribute of the first SuspendTransaction element is read, and the poll service
	 * is then stopped. Only an exception, such as a missing element making item(0) null, skips
	 * stopService and reports GenericError.
	 */
	private void suspendTransactionHandler(Document doc) {
		try {
			NodeList nl = doc.getElementsByTagName("SuspendTransaction");
			Element e = (Element) nl.item(0);
			String suspendTransResultStr = e.getAttribute("Result");
			c.stopService(new Intent(c, PollServer.class));
		} catch (Exception e) {
			handleError(ResultCode.GenericError);
		}
	}

	/**
	 * A Success result clears the resume flag and broadcasts "transaction resumed". A missing
	 * element reports TRANSACTION_NO_LONGER_AVAILABLE, and any other result does nothing further
	 * here.
	 */
	private void resumeTransactionHandler(Document doc) {
		NodeList nl;
		Element e;
		String resumeTransResultStr;
		try {
			nl = doc.getElementsByTagName("ResumeTransaction");
			e = (Element) nl.item(0);
			resumeTransResultStr = e.getAttribute("Result");
			if (resumeTransResultStr.equals("Success")) {
				congoContext.setShowResumeDialog(false);
				sendAppBroadcast(new Intent("transaction resumed"));
			}
		} catch (Exception e1) {
			handleError(ResultCode.TRANSACTION_NO_LONGER_AVAILABLE);
		}
		// This sits outside the try block, so the poll service is started after every resume
		// reply, including failed ones.
		c.startService(new Intent(c, PollServer.class));
	}

	/**
	 * Reads the first StoreLookup element. On Success it copies all its attributes into the
	 * location data and builds the payment options; any other result goes through ErrorManager and
	 * is reported.
	 */
	private void storeByQrCodeHandler(Document doc) {
		NodeList nl = doc.getElementsByTagName("StoreLookup");
		if (nl.getLength() == 0) {
			handleError(ResultCode.APPLICATION_ERROR);
			return;
		}
		Element e = (Element) nl.item(0);
		String resultStr = e.getAttribute("Result");
		// getAttribute returns an empty string for a missing attribute, so a StoreLookup without
		// Result falls into the error branch.
		if (resultStr != null && resultStr.equals("Success")) {
			if (resultStr.equals("Success")) {
				NamedNodeMap nnm = e.getAttributes();
				HashMap<String, String> map = new HashMap<String, String>();
				for (int j = 0; j < nnm.getLength(); j++) {
					Node n = nnm.item(j);
					String name = n.getNodeName();
					String value = n.getNodeValue();
					map.put(name, value);
				}
				// The check ignores case: Demo="YES" marks a demo site and "no" clears the flag.
				// If the attribute is absent, the earlier setting is left unchanged.
				if (map.get("Demo") != null) {
					congoContext
							.setDemoSite(map.get("Demo").toLowerCase()
									.equals("yes"));
				}
				// Any state other than exactly "PublicLive" logs the lab view; a missing attribute
				// logs nothing.
				if (map.get("SiteOrderingState") != null
						&& !map.get("SiteOrderingState").equals("PublicLive")) {
					congoAnalytics.sendView(CongoView.LAB_VIEW);
				}
				congoContext.setLocationData(map);
				congoContext.saveDefaultCompanySP();

				// set payment methods
				NodeList acceptedPaymentNL = doc
						.getElementsByTagName("AcceptedPayment");
				// One PaymentOptionItem is built per AcceptedPayment element in document order.
				// The search covers the whole document, not just the StoreLookup element.
				List<PaymentOptionItem> allPaymentOptions = new ArrayList<PaymentOptionItem>();
				for (int j = 0; j < acceptedPaymentNL.getLength(); j++) {

					PaymentOptionItem aPaymentOption = new PaymentOptionItem();

					HashMap<String, String> paymentSpecs = new HashMap<String, String>();
					Element acceptedPayment = (Element) acceptedPaymentNL
							.item(j);
					NamedNodeMap acceptedPaymentAttributes = acceptedPayment
							.getAttributes();
					for (int k = 0; k < acceptedPaymentAttributes.getLength(); k++) {
						Node attribute = acceptedPaymentAttributes.item(k);
						String name = attribute.getNodeName();
						String value = attribute.getNodeValue();
						paymentSpecs.put(name, value);
					}
					aPaymentOption.setAcceptedPaymentInfo(paymentSpecs);
					// Name is null when the AcceptedPayment element has no Name attribute.
					aPaymentOption.setName(paymentSpecs.get("Name"));

					// handle validation rule
					NodeList validationNL = acceptedPayment
							.getElementsByTagName("ValidationRule");
					// getElementsByTagName searches all descendants, so ValidationRule elements at
					// any depth under this payment count. Each one adds its own attribute map.
					for (int w = 0; w < validationNL.getLength(); w++) {
						Element validationElement = (Element) validationNL
								.item(w);
						NamedNodeMap validationAttributes = validationElement
								.getAttributes();
						HashMap<String, String> validationRule = new HashMap<String, String>();
						for (int k = 0; k < validationAttributes.getLength(); k++) {
							Node n = validationAttributes.item(k);
							String name = n.getNodeName();
							String value = n.getNodeValue();
							validationRule.put(name, value);
						}
						aPaymentOption.addValidationRule(validationRule);
					}
					allPaymentOptions.add(aPaymentOption);
				}
				// Set only after every element is processed; the list is empty when the reply has
				// no AcceptedPayment elements.
				congoContext.setPaymentsData(allPaymentOptions);

				// Called after the demo flag is updated, because downloadGraphics branches on
				// isDemoSite.
				downloadGraphics();
			}
		} else {
			// The Result text is mapped to a ResultCode, logged as a web-server error together
			// with the command name, and then broadcast as a failure.
			ResultCode rcode = ErrorManager.getResultCode(resultStr);
			congoAnalytics.sendEvent(CongoEventCategory.WEB_SERVER,
					CongoEvent.WS_ERROR_RESPONSE, command + " - " + rcode.name(), 0L);
			handleError(rcode);
		}
	}

	/**
	 * Same steps as storeByQrCodeHandler, except that no payment options are read from the reply.
	 */
	private void storeByPumpHandler(Document doc) {
		NodeList nl = doc.getElementsByTagName("StoreLookup");
		if (nl.getLength() == 0) {
			handleError(ResultCode.APPLICATION_ERROR);
			return;
		}
		Element e = (Element) nl.item(0);
		String resultStr = e.getAttribute("Result");
		if (resultStr != null && resultStr.equals("Success")) {
			if (resultStr.equals("Success")) {
				NamedNodeMap nnm = e.getAttributes();
				HashMap<String, String> map = new HashMap<String, String>();
				for (int j = 0; j < nnm.getLength(); j++) {
					Node n = nnm.item(j);
					String name = n.getNodeName();
					String value = n.getNodeValue();
					map.put(name, value);
				}
				if (map.get("Demo") != null) {
					congoContext
							.setDemoSite(map.get("Demo").toLowerCase()
									.equals("yes"));
				}
				if (map.get("SiteOrderingState") != null
						&& !map.get("SiteOrderingState").equals("PublicLive")) {
					congoAnalytics.sendView(CongoView.LAB_VIEW);
				}
				congoContext.setLocationData(map);
				congoContext.saveDefaultCompanySP();

				downloadGraphics();
			}
		} else {
			ResultCode rcode = ErrorManager.getResultCode(resultStr);
			congoAnalytics.sendEvent(CongoEventCategory.WEB_SERVER,
					CongoEvent.WS_ERROR_RESPONSE, command + " - " + rcode.name(), 0L);
			handleError(rcode);
		}
	}

	/**
	 * For a real site the download broadcast is sent from a new thread; a demo site gets the "Demo
	 * Site" broadcast straight away on the calling thread.
	 */
	private void downloadGraphics() {
		if (!congoContext.isDemoSite()) {
			new Thread() {
				public void run() {
					try {
						Intent bIntent = new Intent("download graphics and files");
						sendAppBroadcast(bIntent);
					} catch (Exception e) {
						handleError(ResultCode.APPLICATION_ERROR);
					}
				}
			}.start();
		} else {
			Intent bIntent = new Intent("Demo Site");
			sendAppBroadcast(bIntent);
		}
	}

	/**
	 * A missing StartTransactionResponse, or a non-Success result, logs both a web-server error
	 * and a cancelled-transaction event before the failure broadcast. On Success, the transaction
	 * number and customer id go into a fresh map for setTransactionData.
	 */
	private void startTransactionHandler(Document doc) {
		NodeList nl = doc.getElementsByTagName("StartTransactionResponse");
		if (nl.getLength() == 0) {
			ResultCode rcode = ResultCode.APPLICATION_ERROR;
			congoAnalytics.sendEvent(CongoEventCategory.WEB_SERVER,
					CongoEvent.WS_ERROR_RESPONSE, command + " - " + rcode.name(), 0L);
			congoAnalytics.sendEvent(CongoEventCategory.TRANSACTION,
					CongoEvent.CANCEL_TRANSACTION, command + " - " + rcode.name(), 0L);
			handleError(rcode);
		} else {
			Element e = (Element) nl.item(0);
			String resultStr = e.getAttribute("Result");
			if (resultStr != null && resultStr.equals("Success")) {
				if (resultStr.equals("Success")) {

					String transactionNumber = e
							.getAttribute("TransactionNumber");
					String customerID = e.getAttribute("CustomerId");
					if (!transactionNumber.equals(null)
							&& !customerID.equals(null)) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("TransactionNumber", transactionNumber);
						map.put("CustomerId", customerID);
						congoContext.setTransactionData(map);
						sendAppBroadcast(new Intent("Transaction has started"));
					} else {
						congoAnalytics.sendEvent(
								CongoEventCategory.TRANSACTION,
								CongoEvent.CANCEL_TRANSACTION, command
										+ " - "
										+ ResultCode.GenericError.name(), 0L);
						handleError(ResultCode.GenericError);
					}
				}
			} else {
				// The same ResultCode name is logged under two categories so that both the
				// web-server error and the cancelled transaction are counted.
				ResultCode rcode = ErrorManager.getResultCode(resultStr);
				congoAnalytics.sendEvent(CongoEventCategory.WEB_SERVER,
						CongoEvent.WS_ERROR_RESPONSE, command + " - " + rcode.name(), 0L);
				congoAnalytics.sendEvent(CongoEventCategory.TRANSACTION,
						CongoEvent.CANCEL_TRANSACTION, command + " - " + rcode.name(), 0L);
				handleError(rcode);
			}
		}
	}

	/**
	 * A reply without PollResponse simply schedules the next poll. On Success, each event element
	 * is looked up anywhere in the document and handled in this priority: a line-item summary,
	 * then abort, then auth or fueling completion, and only then the receipt and questions.
	 */
	private void pollHandler(Document doc) {
		NodeList nl = doc.getElementsByTagName("PollResponse");
		if (nl.getLength() == 0) {
			broadcastNextPoll();
		} else {
			Element e = (Element) nl.item(0);
			String resultStr = e.getAttribute("Result");
			if (resultStr != null && resultStr.equals("Success")) {
				if (resultStr.equals("Success")) {
					NodeList authComplete = doc
							.getElementsByTagName("AuthComplete");
					NodeList fuelingComplete = doc
							.getElementsByTagName("FuelingComplete");
					NodeList askYesNo = doc
							.getElementsByTagName("AskYesNoQuestion");
					NodeList askNumeric = doc
							.getElementsByTagName("AskNumericQuestion");
					NodeList transactionSummary = doc
							.getElementsByTagName("TransactionSummary");
					NodeList abortTransaction = doc
							.getElementsByTagName("AbortTransaction");
					NodeList transactionLineItemSummary = doc
							.getElementsByTagName("TransactionLineItemSummary");
					NodeList cancelQuestion = doc
							.getElementsByTagName("CancelQuestion");

					// None of the known event elements is present, so the server has nothing new
					// and another poll is scheduled.
					if (authComplete.getLength() == 0
							&& fuelingComplete.getLength() == 0
							&& transactionSummary.getLength() == 0
							&& askYesNo.getLength() == 0
							&& askNumeric.getLength() == 0
							&& abortTransaction.getLength() == 0
							&& cancelQuestion.getLength() == 0
							&& transactionLineItemSummary.getLength() == 0) {
						// nothing yet, so poll again
						broadcastNextPoll();

					} else if (transactionLineItemSummary.getLength() != 0) {

						// Only the first TransactionLineItemSummary and its first LineItems
						// container are read; LineItem elements at any depth under that container
						// are collected.
						Element element = (Element) transactionLineItemSummary
								.item(0);
						NodeList lineItems = element
								.getElementsByTagName("LineItems");
						TransactionLineItemSummary tranLineItem = new TransactionLineItemSummary();
						List<TransactionLineItemSummary.LineItem> lineItem = new ArrayList<TransactionLineItemSummary.LineItem>();
						if (lineItems.getLength() != 0) {
							Element element1 = (Element) lineItems.item(0);
							NodeList items = element1
									.getElementsByTagName("LineItem");

							for (int k = 0; k < items.getLength(); k++) {
								Element i = (Element) items.item(k);
								LineItem li = new LineItem();
								// Every attribute read below is required. A missing one makes
								// getNamedItem return null, and a non-numeric one makes the parse
								// throw; this method does not catch either.
								li.setLineItemNumber(Integer.parseInt(i
										.getAttributes()
										.getNamedItem("LineItemNumber")
										.getNodeValue()));
								li.setName(i.getAttributes()
										.getNamedItem("Name").getNodeValue());
								li.setExtendedPrice(Double.parseDouble(i
										.getAttributes()
										.getNamedItem("ExtendedPrice")
										.getNodeValue()));
								li.setUnitPrice(Double.parseDouble(i
										.getAttributes()
										.getNamedItem("UnitPrice")
										.getNodeValue()));
								li.setQuantity(Double.parseDouble(i
										.getAttributes()
										.getNamedItem("Quantity")
										.getNodeValue()));
								li.setMobileLineNumber(Integer.parseInt(i
										.getAttributes()
										.getNamedItem("MobileLineNumber")
										.getNodeValue()));
								li.setItemType(i.getAttributes()
										.getNamedItem("ItemType")
										.getNodeValue());
								li.setOriginalUnitPrice(Double.parseDouble(i
										.getAttributes()
										.getNamedItem("OriginalUnitPrice")
										.getNodeValue()));
								li.setParentLineNumber(Integer.parseInt(i
										.getAttributes()
										.getNamedItem("ParentLineItemNumber")
										.getNodeValue()));
								// parseBoolean gives true only for "true" in any case, so "1" or
								// "yes" becomes false.
								li.setAffectsTotal(Boolean.parseBoolean(i
										.getAttributes()
										.getNamedItem("AffectsTotal")
										.getNodeValue()));
								lineItem.add(li);

							}
						}

						// When there is no LineItems element, an empty list is still stored and
						// polling continues.
						tranLineItem.setLineItems(lineItem);
						this.congoContext.setTranItemsSummary(tranLineItem);
						broadcastNextPoll();

					} else {

						// The abort reason must be an integer. For example, "7" is passed to
						// ErrorManager, while an absent or non-numeric reason reports
						// GenericError. Processing then goes on to the auth and fueling checks for
						// the same reply.
						if (abortTransaction.getLength() != 0) {
							Element element = (Element) abortTransaction
									.item(0);
							String abortReason = element
									.getAttribute("AbortReason");
							try {
								handleError(ErrorManager.getResultCode(Integer
										.parseInt(abortReason)));
							} catch (Exception e1) {
								handleError(ResultCode.GenericError);
							}
						}

						// Auth data is appended to the existing transaction data rather than
						// replacing it. When both AuthComplete and FuelingComplete are present,
						// only the auth branch runs.
						if (authComplete.getLength() != 0) {
							Element element = (Element) authComplete.item(0);
							NamedNodeMap nnm = element.getAttributes();
							HashMap<String, String> map = new HashMap<String, String>();
							for (int j = 0; j < nnm.getLength(); j++) {
								Node n = nnm.item(j);
								String name = n.getNodeName();
								String value = n.getNodeValue();
								map.put(name, value);
							}
							// save response
							congoContext.appendToTransactionData(map);
							sendAppBroadcast(new Intent("Auth complete"));
							broadcastNextPoll();
						} else if (fuelingComplete.getLength() != 0) {
							Element element = (Element) fuelingComplete.item(0);
							NamedNodeMap nnm = element.getAttributes();
							HashMap<String, String> map = new HashMap<String, String>();
							for (int i = 0; i < nnm.getLength(); i++) {
								Node n = nnm.item(i);
								String name = n.getNodeName();
								String value = n.getNodeValue();
								map.put(name, value);
							}
							// save response
							congoContext.setSaleData(map);
							// The end-of-fueling flag is set before the broadcast, so receivers
							// already see it when "fueling complete" arrives.
							congoContext.setEndFueling(true);
							sendAppBroadcast(new Intent("fueling complete"));
							broadcastNextPoll();
						} else {
							// The receipt and the questions are examined only when neither auth
							// nor fueling completion is in the reply.
							if (transactionSummary.getLength() != 0) {

								Element element = (Element) transactionSummary
										.item(0);
								// The total is stored as the raw attribute string, with no
								// parsing.
								String transactionTotalInCents = element
										.getAttribute("TransactionTotalInCents");
								congoContext
										.setTotalInCents(transactionTotalInCents);
								NodeList receiptLine = element
										.getElementsByTagName("ReceiptLine");
								String receipt = "";
								// Each ReceiptLine adds CRLF plus the text of its first child, and
								// an empty line adds only CRLF. Lines "A", empty, "B" give CRLF A
								// CRLF CRLF B, and then two more CRLFs are added at the end.
								for (int i = 0; i < receiptLine.getLength(); i++) {
									Element e1 = (Element) receiptLine.item(i);
									Node n = e1.getChildNodes().item(0);
									if (n == null) {
										receipt = receipt + "\r\n";
									} else {
										receipt = receipt + "\r\n"
												+ n.getNodeValue();
									}
								}
								receipt = receipt + "\r\n" + "\r\n";
								congoContext.setReceipt(receipt);
								// The receipt branch does not schedule a poll itself; polling
								// continues only if a yes/no or numeric question is also in the
								// reply. A cancel question, or an abort on its own, leaves no next
								// poll scheduled.
								sendAppBroadcast(new Intent("show receipt"));
							}

							// Yes/no takes priority over numeric, and numeric over cancel. The
							// named attributes are required, since getNamedItem returns null for a
							// missing one.
							if (askYesNo.getLength() != 0) {
								String question = askYesNo.item(0)
										.getAttributes()
										.getNamedItem("Question")
										.getNodeValue();
								String questionType = askYesNo.item(0)
										.getAttributes()
										.getNamedItem("QuestionType")
										.getNodeValue();
								String questionID = askYesNo.item(0)
										.getAttributes()
										.getNamedItem("QuestionID")
										.getNodeValue();

								HashMap<String, String> map = new HashMap<String, String>();
								// The server's Question attribute is stored under the key
								// QuestionText, which is the key readers of this map use.
								map.put("QuestionText", question);
								map.put("QuestionType",
										questionType);
								map.put("QuestionID", questionID);

								this.congoContext.setAskYesNoMap(map);
								sendAppBroadcast(new Intent("asked YesNo"));
								broadcastNextPoll();
							} else if (askNumeric.getLength() != 0) {
								String question = askNumeric.item(0)
										.getAttributes()
										.getNamedItem("Question")
										.getNodeValue();
								String questionType = askNumeric.item(0)
										.getAttributes()
										.getNamedItem("QuestionType")
										.getNodeValue();
								String questionID = askNumeric.item(0)
										.getAttributes()
										.getNamedItem("QuestionID")
										.getNodeValue();
								// The digit limits and the Masked flag are kept as raw strings,
								// and nothing checks them here.
								String minDigits = askNumeric.item(0)
										.getAttributes()
										.getNamedItem("MinDigits")
										.getNodeValue();
								String maxDigits = askNumeric.item(0)
										.getAttributes()
										.getNamedItem("MaxDigits")
										.getNodeValue();
								String masked = askNumeric.item(0)
										.getAttributes()
										.getNamedItem("Masked").getNodeValue();

								HashMap<String, String> map = new HashMap<String, String>();
								map.put("QuestionText", question);
								map.put("MinDigits", minDigits);
								map.put("MaxDigits", maxDigits);
								map.put("QuestionType",
										questionType);
								map.put("QuestionID", questionID);
								map.put("Masked", masked);

								this.congoContext.setAskNumericMap(map);
								sendAppBroadcast(new Intent("asked numeric"));
								broadcastNextPoll();
							} else if (cancelQuestion.getLength() != 0) {
								String questionID = cancelQuestion.item(0)
										.getAttributes()
										.getNamedItem("QuestionID")
										.getNodeValue();
								// The question id travels as the "questionID" extra so receivers
								// can tell which prompt to dismiss.
								Intent i = new Intent("Cancel question");
								i.putExtra("questionID", questionID);
								sendAppBroadcast(i);
							}
						}
					}
				}
			} else {
				// A non-Success PollResponse is mapped through ErrorManager, logged and broadcast
				// as a failure, and no further poll is scheduled.
				ResultCode rcode = ErrorManager.getResultCode(resultStr);
				congoAnalytics.sendEvent(CongoEventCategory.WEB_SERVER,
						CongoEvent.WS_ERROR_RESPONSE, command + " - " + rcode.name(), 0L);
				handleError(rcode);
			}
		}
	}

	/**
	 * item(0) returns null on an empty list, which is why the null check covers a missing
	 * AnswerNumeric element. A Success result needs no further action.
	 */
	private void answerNumericHandler(Document doc) {
		Element element = (Element) doc.getElementsByTagName("AnswerNumeric")
				.item(0);
		if (element == null) {
			handleError(ResultCode.APPLICATION_ERROR);
			return;
		}
		String resultStr = element.getAttribute("Result");
		if (resultStr != null && resultStr.equals("Success")) {
			// nothing to do
		} else {
			ResultCode rcode = ErrorManager.getResultCode(resultStr);
			congoAnalytics.sendEvent(CongoEventCategory.WEB_SERVER,
					CongoEvent.WS_ERROR_RESPONSE, command + " - " + rcode.name(), 0L);
			handleError(rcode);
		}
	}

	/**
	 * Same checks as answerNumericHandler, applied to the AnswerYesNo element.
	 */
	private void answerYesNoHandler(Document doc) {
		Element element = (Element) doc.getElementsByTagName("AnswerYesNo")
				.item(0);
		if (element == null) {
			handleError(ResultCode.APPLICATION_ERROR);
			return;
		}
		String resultStr = element.getAttribute("Result");
		if (resultStr != null && resultStr.equals("Success")) {
			// nothing to do
		} else {
			ResultCode rcode = ErrorManager.getResultCode(resultStr);
			congoAnalytics.sendEvent(CongoEventCategory.WEB_SERVER,
					CongoEvent.WS_ERROR_RESPONSE, command + " - " + rcode.name(), 0L);
			handleError(rcode);
		}
	}

	/**
	 * Both a missing element and any non-Success result report ERROR_SENDING_EMAIL, instead of a
	 * code mapped from the server's result.
	 */
	private void emailReceiptHandler(Document doc) {
		NodeList emailReceiptNL = doc.getElementsByTagName("EmailReceipt");
		if (emailReceiptNL.getLength() == 0) {
			ResultCode rcode = ResultCode.ERROR_SENDING_EMAIL;
			congoAnalytics.sendEvent(CongoEventCategory.WEB_SERVER,
					CongoEvent.WS_ERROR_RESPONSE, command + " - " + rcode.name(), 0L);
			handleError(rcode);
		} else {
			String resultStr = ((Element) emailReceiptNL.item(0))
					.getAttribute("Result");
			if (resultStr != null && resultStr.equals("Success")) {
				// nothing to do
			} else {
				ResultCode rcode = ResultCode.ERROR_SENDING_EMAIL;
				congoAnalytics.sendEvent(CongoEventCategory.WEB_SERVER,
						CongoEvent.WS_ERROR_RESPONSE, command + " - " + rcode.name(), 0L);
				handleError(rcode);
			}
		}
	}

	/**
	 * Only a missing PrintReceiptAtPump element produces a failure broadcast.
	 */
	private void printReceiptAtPumpHandler(Document doc) {
		NodeList printReceiptAtPumpNL = doc
				.getElementsByTagName("PrintReceiptAtPump");
		if (printReceiptAtPumpNL.getLength() == 0) {
			handleError(ResultCode.APPLICATION_ERROR);
		} else {
			((Element) printReceiptAtPumpNL.item(0))
					.getAttribute("Result");
		}
	}

	/**
	 * Both outcomes broadcast "Sell Item response" with a success flag and mobileLineNumber. For
	 * example, Success with SerialNumber "A1" also adds serialNumber, while a failure adds
	 * errorCode as the mapped ResultCode. MobileLineNumber must parse as an integer in both cases.
	 */
	private void sellItemHanlder(Document doc) {
		NodeList nl = doc.getElementsByTagName("SellItemResponse");
		if (nl.getLength() == 0) {
			ResultCode rcode = ResultCode.APPLICATION_ERROR;
			congoAnalytics.sendEvent(CongoEventCategory.WEB_SERVER,
					CongoEvent.WS_ERROR_RESPONSE, command + " - " + rcode.name(), 0L);
			handleError(rcode);
		} else {
			Element e = (Element) nl.item(0);
			String resultStr = e.getAttribute("Result");

			Intent i = new Intent("Sell Item response");
			// A missing Result attribute reads as an empty string and so takes the failure branch.
			if (resultStr.equals("Success")) {
				i.putExtra("success", true);
				String serialNumber = e.getAttribute("SerialNumber");
				int mobileLineNumber = Integer.parseInt(e
						.getAttribute("MobileLineNumber"));
				i.putExtra("mobileLineNumber", mobileLineNumber);

				if (serialNumber != null && !serialNumber.equals(""))
					i.putExtra("serialNumber", serialNumber);
			} else {
				ResultCode rcode = ErrorManager.getResultCode(resultStr);
				congoAnalytics.sendEvent(CongoEventCategory.ITEM,
						CongoEvent.ERROR_SELL_ITEM, rcode.name(), 0L);
				int mobileLineNumber = Integer.parseInt(e
						.getAttribute("MobileLineNumber"));
				i.putExtra("success", false);
				i.putExtra("mobileLineNumber", mobileLineNumber);
				i.putExtra("errorCode", rcode);
			}
			sendAppBroadcast(i);
		}
	}

	/**
	 * MobileLineNumber is parsed before the result is checked, so it must be a valid integer even
	 * on failure. On Success, the car wash code for that line is removed before the broadcast.
	 */
	private void removeItemHandler(Document doc) {
		NodeList nl = doc.getElementsByTagName("RemoveItemTransaction");
		if (nl.getLength() == 0) {
			handleError(ResultCode.APPLICATION_ERROR);
		} else {
			Element e = (Element) nl.item(0);
			String resultStr = e.getAttribute("Result");

			Intent i = new Intent("Remove Item response");
			int mobileLineNumber = Integer.parseInt(e
					.getAttribute("MobileLineNumber"));
			if (resultStr.equals("Success")) {
				this.congoContext.removeCarWashCode(mobileLineNumber);
				i.putExtra("success", true);
				i.putExtra("mobileLineNumber", mobileLineNumber);
			} else {
				i.putExtra("success", false);
				i.putExtra("mobileLineNumber", mobileLineNumber);
				i.putExtra("errorCode", ErrorManager.getResultCode(resultStr));
			}
			sendAppBroadcast(i);
		}
	}

	/**
	 * The reply's content is not read; a finalize reply only keeps the poll loop going.
	 */
	private void finalizeTransaction(Document doc) {
		broadcastNextPoll();
	}

	/**
	 * Parses the reply string into a DOM with entity references left unexpanded. Any exception
	 * gives a null document, with no error reported.
	 */
	private Document getDomElement(String xml) {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// do not expand entity references from the response
		dbf.setExpandEntityReferences(false);
		Document doc = null;
		try {
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(xml));
			doc = db.parse(is);
		} catch (Exception e) {
		}
		return doc;
	}

	/**
	 * All failure paths share this one "congo failure" broadcast. The ResultCode enum travels as a
	 * serializable "errorCode" extra, together with isError set to true.
	 */
	private void handleError(ResultCode errorCode) {
		Intent bIntent = new Intent("congo failure");
		bIntent.putExtra("isError", true);
		bIntent.putExtra("errorCode", errorCode);
		sendAppBroadcast(bIntent);
	}

	/**
	 * setPackage limits delivery to receivers in this app's own package, even though sendBroadcast
	 * is called with an implicit action.
	 */
	private void sendAppBroadcast(Intent intent) {
		intent.setPackage(this.c.getPackageName());
		this.c.sendBroadcast(intent);
	}

	/**
	 * Each call creates a new Timer whose background thread sends "Next Poll" once, after 1000 ms.
	 * The field keeps only the latest Timer.
	 */
	private void broadcastNextPoll() {
		this.timer = new Timer();
		this.timer.schedule(new TimerTask() {
			public void run() {
				Intent bIntent = new Intent("Next Poll");
				sendAppBroadcast(bIntent);
			}
		}, 1000);
	}

}
