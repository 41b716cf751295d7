/*
 * Checks certificate chains by handing them to the platform's default X509 trust manager, which is
 * looked up once when the object is built. When a chain is rejected, the caller gets an unchecked
 * IllegalStateException that wraps the CertificateException instead of the checked exception
 * itself.
 */
package com.bradedor.android;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class DefaultTrustManager implements X509TrustManager
{
	private final X509TrustManager platformTrustManager;

	DefaultTrustManager(DefaultSSLSocketFactory socketFactory,
			AndroidHandler logger)
	{
		platformTrustManager = defaultTrustManager();
	}

	private static X509TrustManager defaultTrustManager()
	{
		try
		{
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the platform's default trust store.
			factory.init((KeyStore) null);
			// The first X509TrustManager returned is used; if there is none, construction fails
			// with IllegalStateException below.
			for (TrustManager manager : factory.getTrustManagers())
			{
				if (manager instanceof X509TrustManager)
				{
					return (X509TrustManager) manager;
				}
			}
		}
		catch (GeneralSecurityException e)
		{
			throw new IllegalStateException(e);
		}
		throw new IllegalStateException("No X509TrustManager available");
	}

	public void checkClientTrusted(X509Certificate[] certificates, String authType)
	{
		try
		{
			platformTrustManager.checkClientTrusted(certificates, authType);
		}
		catch (CertificateException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public void checkServerTrusted(X509Certificate[] certificates, String authType)
	{
		try
		{
			// A rejected server chain surfaces here as IllegalStateException wrapping the
			// CertificateException.
			platformTrustManager.checkServerTrusted(certificates, authType);
		}
		catch (CertificateException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public X509Certificate[] getAcceptedIssuers()
	{
		return platformTrustManager.getAcceptedIssuers();
	}
}
