/*
 * Builds, once per process, a TLS context whose trust store holds a single X.509 certificate from
 * a raw resource. The eager singleton fills its context lazily. getSslContext is synchronized so
 * that concurrent first calls build it only once.
 */
package com.ralrinix.android.util;

import com.ralrinix.android.HomeActivity;
import com.ralrinix.android.R;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * An SSLContext that trusts only the server certificate shipped in res/raw/server_cert.crt.
 */
public class SslContextProvider {

	private static final SslContextProvider instance = new SslContextProvider();

	private SSLContext sslContext;

	private SslContextProvider() {
	}

	public static SslContextProvider getInstance() {
		return instance;
	}

	/**
	 * Built on first use from the certificate read through HomeActivity.appContext, so HomeActivity
	 * must have been created before.
	 */
	public synchronized SSLContext getSslContext() throws Exception {
		if (sslContext == null) {
			InputStream in = HomeActivity.appContext.getResources().openRawResource(R.raw.server_cert);
			Certificate cert;
			try {
				// If parsing throws, the stream is still closed, the exception reaches the caller
				// and sslContext stays null, so the next call tries again.
				cert = CertificateFactory.getInstance("X.509").generateCertificate(in);
			} finally {
				in.close();
			}
			KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// Loading with null input gives an empty keystore, which the one certificate entry
			// then fills.
			keyStore.load(null, null);
			keyStore.setCertificateEntry("server", cert);
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(keyStore);
			SSLContext context = SSLContext.getInstance("TLS");
			// Null key managers mean no client certificate is offered.
			context.init(null, tmf.getTrustManagers(), null);
			sslContext = context;
		}
		return sslContext;
	}
}
