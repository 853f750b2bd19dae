// Replacement for the outside library fr.m2m.remote (remote acquisition server): a plain stand-in that accepts no client.
package fr.m2m.remote;

import java.io.IOException;

/**
 * Gives the remote server provider. The stand-in listens on nothing: accept fails at once, so no
 * remote client ever connects.
 */
public final class RemoteServerProtocoleProvider {

	private static final IRemoteServerProvider PROVIDER = new IRemoteServerProvider() {

		@Override
		public IRemoteServer accept(int portConnexion, int portAsk, int portStream, boolean udpStream) throws IOException {
			throw new IOException("No remote server available");
		}

		@Override
		public void cancel(int portConnexion) {
			// nothing is waiting
		}
	};

	private RemoteServerProtocoleProvider() {
	}

	public static IRemoteServerProvider getRemoteServerProvider() {
		return PROVIDER;
	}
}
