package com.solbetor.finder;

import android.app.ApplicationPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.io.FileInputStream;
import java.security.KeyStore;

/**
 * The host's package manager with what an installed app has and Robolectric leaves out: a signing
 * certificate (a release one, from the JDK's trust store). Set for every test in robolectric.properties.
 */
@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class SignedPackageManager extends ShadowApplicationPackageManager {

	@Implementation
	@Override
	protected PackageInfo getPackageInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
		PackageInfo info = super.getPackageInfo(packageName, flags);
		// A certificate is added only when signatures are asked for and the package has none.
		if ((flags & PackageManager.GET_SIGNATURES) != 0 && info.signatures == null) {
			try {
				KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
				// The JDK's default trust store. Its location under java.home depends on the JDK
				// layout.
				try (FileInputStream in = new FileInputStream(System.getProperty("java.home") + "/lib/security/cacerts")) {
					// Loading with a null password reads the store without checking its integrity.
					keyStore.load(in, null);
				}
				// The certificate comes from the first alias the store lists, which depends on the
				// JDK's store.
				info.signatures = new Signature[] { new Signature(keyStore.getCertificate(keyStore.aliases().nextElement()).getEncoded()) };
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return info;
	}
}
