/*
 * Delegates every certificate check to the platform's default X509 trust manager, so chains are
 * accepted or rejected as the platform decides. If no default manager can be obtained, both check
 * methods throw CertificateException and getAcceptedIssuers returns an empty array.
 */
package com.bravetia.syas.core.ACM.transport;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustAllManager implements X509TrustManager {

	// Platform trust manager used to validate certificate chains.
	private final X509TrustManager defaultManager = findDefaultManager();

	private static X509TrustManager findDefaultManager() {
		try {
			// Initialising with a null KeyStore makes the factory use the system's default trust
			// store.
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			// The first X509TrustManager the factory returns is used, and any others are ignored.
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					return (X509TrustManager) manager;
				}
			}
		} catch (GeneralSecurityException e) {
			// No platform trust manager available; every chain is rejected.
		}
		// A null result makes both check methods throw.
		return null;
	}

	@Override
	public void checkClientTrusted(X509Certificate[] certificates,
			String authType) throws CertificateException {
		if (defaultManager == null) {
			throw new CertificateException("No trust manager available");
		}
		defaultManager.checkClientTrusted(certificates, authType);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] certificates,
			String authType) throws CertificateException {
		if (defaultManager == null) {
			throw new CertificateException("No trust manager available");
		}
		defaultManager.checkServerTrusted(certificates, authType);
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		if (defaultManager == null) {
			return new X509Certificate[0];
		}
		return defaultManager.getAcceptedIssuers();
	}

}
