/*
 * Sends JSON POST requests through one OkHttp client, which the constructor builds with the PINS
 * pinning socket factory, 30-second connect and read timeouts and a user-agent interceptor.
 * sendISPost reuses that client for every call. It signs each body with an HMAC-SHA512 header
 * keyed by the stored init response's request token plus DEVICE_SALT. It also adds an app header
 * of gas network id, OpenStore version and device id. Each call is tagged with its URL, so cancel
 * can stop it by that URL.
 */
package com.solbetor.finder.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.utils.networking.UserAgentInterceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.thoughtcrime.ssl.pinning.util.PinningHelper;

public class HttpRequest {

	/**
	 * Pin strings handed to PinningHelper. When a server's certificate chain matches none of them,
	 * the connection fails, and sendISPost returns null.
	 */
	private static final String[] PINS = { "9ccc6ac7820f0da26828372dd60445d2fc379be5",
			"f973a9eef6f85c81e4bbbff5a35da436b0773b48", "1139671d91f296c226a3afe1c4922c76bddb969d",
			"9b0b4abc1232f6aa88c7ac615b0cadd945f358d7", "423b11f8356c4b8ecc8eb1aa42460501761b7b1b",
			"fa206c95d2c691bf9021cdb6763b993db3e32d61", "a80ef1115d5c6203de7bd511bf0d6c7866b0e749",
			"927125d7d0f3c3002dbcafc0000a617866859211", "9c260a1d64d9ea86ed93568c95ce5cab5a06e479",
			"608b20d69d9e128f3571182c0c002233deb5638f", "aa18b488188b9845bae9f729e801cbcecabd8524",
			"360717ba794ef8252403d0b994e76ff7782327c5", "7f32a43180f7a49a57025c74a590ee2f40b3aa6d",
			"f8e70b6185012ff29bef0d1a5c51ad9da825b528", "8dd8b179258dd97e417e6a23b70e5780ac2e756b",
			"f844dbc33e654b639fca448398f81d2e3335e689", "c04990e5dcd50c98a955923e9e951f7ad07961b1", };
	
	/**
	 * Header that carries getMacHeader's Base64 HMAC of the request body.
	 */
	public static final String HMAC_HEADER_NAME = "X-OpenStore-Auth";

	private OkHttpClient httpClient;
	
	private static final String OPERATING_SYSTEM_LABEL = "Android ";
	private static final String VERSION_LABEL = "Version ";
	private static final String NO_VERSION = "Version not available";
	private String userAgent;

	private static final String DEVICE_SALT = "DEVICE_SALT_PLACEHOLDER";
	
	public HttpRequest(Context context) throws IOException {

		initialize(context);
	}

	private void initialize(Context context) throws IOException {

		HttpParams myParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(myParams, 0);
		HttpConnectionParams.setSoTimeout(myParams, 0);

		httpClient = new OkHttpClient();
		httpClient.setSslSocketFactory(PinningHelper.getPinnedSSLSocketFactory(context, PINS));
		httpClient.setConnectTimeout(30, TimeUnit.SECONDS);
		httpClient.setReadTimeout(30, TimeUnit.SECONDS);
		httpClient.setFollowSslRedirects(true);
		// setUserAgent must run before the interceptor is created, because the interceptor
		// receives the userAgent string here and would otherwise get null.
		setUserAgent(context);
		httpClient.networkInterceptors().add(new UserAgentInterceptor(userAgent));

	}
	
	private void setUserAgent(Context context) {
		// The labels are joined with no separator, so the value reads "Android " + package name +
		// "Version " + versionName. When the package lookup fails, it ends in "Version not
		// available" instead.
		userAgent = OPERATING_SYSTEM_LABEL + context.getPackageName();
		try {
			PackageManager manager = context.getPackageManager();
		    PackageInfo info = manager.getPackageInfo(
		            context.getPackageName(), 0);
			userAgent += VERSION_LABEL + info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			userAgent += NO_VERSION;
		}
		
	}

	private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

	/**
	 * Returns the response body text. It returns null when context is null, when
	 * VerifyFields.isNull rejects url, or when the call throws, and the exception is then logged.
	 * The body is read whatever the HTTP status. The call is synchronous and blocks its thread for
	 * up to the 30-second timeouts.
	 */
	public String sendISPost(String url, String content, Context context, BaseRequest baseRequest) {

		String responseText = null;

		if (context == null || VerifyFields.isNull(url)) {
			return responseText;
		}

		// These setters change the shared client, so they stay in force for every later call on
		// this instance.
		httpClient.setFollowSslRedirects(true);
		httpClient.setFollowRedirects(true);
		httpClient.setRetryOnConnectionFailure(true);
		RequestBody body = RequestBody.create(JSON, content);
		// The same content string is both the body and the HMAC input, so the two must stay
		// identical. Tagging with the URL is what lets cancel(url) find this call.
		Request request = new Request.Builder().url(url).post(body).tag(url).addHeader(HMAC_HEADER_NAME, getMacHeader(content))
				.addHeader("HTTP_X_OPENSTORE_APP", getOpenstoreHeader(baseRequest, context)).build();

		try {
			Response response = httpClient.newCall(request).execute();
			responseText = response.body().string();
		} catch (Exception e) {
			LogUtils.e(getClass().getSimpleName(), e.getMessage(), e);
		}

		return responseText;
	}

	private String getOpenstoreHeader(BaseRequest baseRequest, Context context) {

		StringBuilder builder = new StringBuilder();
		// Builds "<gasNetworkId>/<openStoreVersion>/<deviceId>". baseRequest and its OpenStore
		// version must be non-null, since both are dereferenced.
		builder.append(baseRequest.getGasNetworkId()).append("/").append(baseRequest.getOpenStoreVersion().toString()).append("/").append(GBApplication.getInstance().getGlobalVars().getDeviceID(context));
		
		return builder.toString();
	}
	
	/**
	 * Returns an empty string if HmacSHA512 is unavailable or the key or encoding is rejected. In
	 * that case sendISPost still adds the header, with an empty value.
	 */
	public static String getMacHeader(String data) {
		
		String macHeader = "";
		try {
			// Get an hmac_sha512 key from the raw key bytes
			Mac hmacCreator;
			hmacCreator = Mac.getInstance("HMACSHA512");
			SecretKeySpec signingKey = new SecretKeySpec(getHmacKey().getBytes("UTF-8"), hmacCreator.getAlgorithm());
			hmacCreator.init(signingKey);
			macHeader = Base64.encodeToString(hmacCreator.doFinal(data.getBytes("UTF-8")), false);
		} catch (NoSuchAlgorithmException | InvalidKeyException | UnsupportedEncodingException e) {
		}
		return macHeader;
	}
	
	/**
	 * Until an init response is stored, the key is DEVICE_SALT alone, so early requests are signed
	 * with a different key than later ones.
	 */
	private static String getHmacKey() {
		GBApplication application = GBApplication.getInstance();

		return application.getGlobalVars().initResponse != null ?
				application.getGlobalVars().initResponse.getPayload().getRequestToken() + DEVICE_SALT : DEVICE_SALT;
	}

	/**
	 * Pass the URL that was given to sendISPost, since that is the tag. Calls with any other tag
	 * keep running, and any error here is only logged.
	 */
	public void cancel(String tagToCancel) {
		try {
			if (httpClient != null) {
				httpClient.cancel(tagToCancel);
			}
		} catch (Exception e) {
			LogUtils.e(getClass().getSimpleName(), e.getMessage(), e);
		}

	}

}
