/*
 * Tests two library pieces. First, a Logger with no handler keeps each message as a formatted line
 * in its private lines field, which the test reads by reflection. Second, TLS layered by
 * DefaultSSLSocketFactory over an already connected socket checks the host name. keytool makes a
 * self-signed PKCS12 store for localhost, which serves as both the server key and, through the
 * javax.net.ssl system properties, the client trust store. A background thread accepts the two
 * client connections, so only the requested host name decides which handshake succeeds.
 */
package com.bradedor.android;

import static org.junit.Assert.*;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.net.Socket;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

public class LoggingLibraryTest {
	// Without a handler a message is kept as a formatted line instead of failing the caller.
	@Test
	public void messageWithoutHandlerIsKept() {
		Logger logger = new Logger();
		logger.info("kept");
		// The test depends on the private field name; each entry's toString ends with the level
		// and the message, such as "INFO: kept".
		List<?> lines = ReflectionHelpers.getField(logger, "lines");
		assertTrue(lines.toString(), lines.size() == 1 && lines.get(0).toString().endsWith("INFO: kept"));
	}

	// TLS layered over a connected socket refuses a certificate made for another host.
	@Test
	public void layeredSocketChecksTheHost() throws Exception {
		File store = File.createTempFile("localhost", ".p12");
		// Only the unique name is wanted, so keytool creates the store itself instead of opening
		// an empty file.
		store.delete();
		// keytool comes from the running JDK's java.home, and the SAN entry dns:localhost is what
		// lets the localhost handshake pass.
		Process keytool = new ProcessBuilder(Arrays.asList(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
				"-genkeypair", "-alias", "localhost", "-keyalg", "RSA", "-dname", "CN=localhost", "-ext", "san=dns:localhost",
				"-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "changeit")).inheritIO().start();
		assertEquals(0, keytool.waitFor());
		KeyStore keys = KeyStore.getInstance("PKCS12");
		keys.load(new FileInputStream(store), "changeit".toCharArray());
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, "changeit".toCharArray());
		SSLContext serverContext = SSLContext.getInstance("TLS");
		serverContext.init(keyManagers.getKeyManagers(), null, null);
		// Port 0 lets the system choose a free port, which both clients read back through
		// getLocalPort.
		final SSLServerSocket server = (SSLServerSocket) serverContext.getServerSocketFactory().createServerSocket(0);
		// The loop accepts exactly two connections, one for each createSocket call below, and
		// ignores handshake errors because the second client aborts its handshake.
		Thread accepting = new Thread() {
			@Override
			public void run() {
				try {
					for (int i = 0; i < 2; i++) {
						SSLSocket accepted = (SSLSocket) server.accept();
						try {
							accepted.startHandshake();
						} catch (Exception ignored) {
						}
						accepted.close();
					}
				} catch (Exception ignored) {
				}
			}
		};
		accepting.start();
		// Both properties are set before the factory is built and are cleared in the finally
		// block, so later tests see the default trust store.
		System.setProperty("javax.net.ssl.trustStore", store.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
		try {
			DefaultSSLSocketFactory factory = new DefaultSSLSocketFactory(null, null);
			factory.createSocket(new Socket("127.0.0.1", server.getLocalPort()), "localhost", server.getLocalPort(), true).close();
			try {
				factory.createSocket(new Socket("127.0.0.1", server.getLocalPort()), "other.example", server.getLocalPort(), true);
				fail("a certificate for localhost was taken for other.example");
			} catch (SSLException expected) {
			}
		} finally {
			System.clearProperty("javax.net.ssl.trustStore");
			System.clearProperty("javax.net.ssl.trustStorePassword");
			server.close();
			store.delete();
		}
	}
}
