package org.thoughtcrime.ssl.pinning.util;

import android.content.Context;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Stand-in for AndroidPinning's PinningHelper (Maven Central serves only 1.0.0, which lacks
 * getPinnedSSLSocketFactory and reads its trust store from a raw resource). The socket factory trusts
 * a server when the system trust manager accepts its chain and one certificate of the chain has a
 * public key whose SHA-1 (hex) is one of the pins.
 */
public class PinningHelper {

	public static SSLSocketFactory getPinnedSSLSocketFactory(Context context, final String[] pins) {
		try {
			// The context is ignored and the platform's default trust store is used;
			// AndroidPinning instead loads its key store through the context.
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			final X509TrustManager system = (X509TrustManager) factory.getTrustManagers()[0];
			X509TrustManager pinning = new X509TrustManager() {
				@Override
				public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
					system.checkClientTrusted(chain, authType);
				}

				@Override
				public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
					system.checkServerTrusted(chain, authType);
					for (X509Certificate certificate : chain) {
						if (Arrays.asList(pins).contains(sha1Hex(certificate.getPublicKey().getEncoded()))) {
							return;
						}
					}
					throw new CertificateException("No pinned key in the server's certificate chain");
				}

				@Override
				public X509Certificate[] getAcceptedIssuers() {
					return system.getAcceptedIssuers();
				}
			};
			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, new TrustManager[] { pinning }, null);
			return sslContext.getSocketFactory();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String sha1Hex(byte[] bytes) throws CertificateException {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (GeneralSecurityException e) {
			throw new CertificateException(e);
		}
	}
}
