package com.bradedor.android;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * Both createSocket overrides draw sockets from the TLS context rather than from the parent
 * factory.
 */
final class DefaultSSLSocketFactory extends SSLSocketFactory
{
	/**
	 * One context per factory, initialised in the constructor; both createSocket overrides draw
	 * from its socket factory.
	 */
	private SSLContext context = SSLContext.getInstance("TLS");

	public DefaultSSLSocketFactory(AndroidHandler logger, KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException,
			UnrecoverableKeyException
	{
		super(truststore);

		// Uses the platform's default trust managers
		context.init(null, null, null);
	}

	@Override
	public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException
	{
		// Layers TLS over an already connected socket. With autoClose set, closing the TLS socket
		// also closes the underlying one. The parent's hostname verifier checks the certificate's host.
		SSLSocket sslSocket = (SSLSocket) context.getSocketFactory().createSocket(socket, host, port, autoClose);
		// A certificate that does not match the host throws IOException out of this method, so the
		// socket is never returned to the caller.
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}

	@Override
	public final Socket createSocket() throws IOException
	{
		// The socket is returned unconnected; the caller connects it itself.
		return context.getSocketFactory().createSocket();
	}
}
