package com.solbetor.finder.utils.networking;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Network interceptor that sets the app's User-Agent header on every request, replacing any
 * User-Agent already set.
 */
public class UserAgentInterceptor implements Interceptor {

	private final String userAgent;

	public UserAgentInterceptor(String userAgent) {
		this.userAgent = userAgent;
	}

	@Override
	public Response intercept(Chain chain) throws IOException {
		// header() replaces any existing User-Agent value, where addHeader would add a second one.
		Request request = chain.request().newBuilder()
				.header("User-Agent", userAgent)
				.build();
		return chain.proceed(request);
	}
}
