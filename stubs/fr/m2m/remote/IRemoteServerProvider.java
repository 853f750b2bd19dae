// Replacement for the outside library fr.m2m.remote (remote acquisition server): accepts remote clients.
package fr.m2m.remote;

import java.io.IOException;

/**
 * Waits for a remote client on the given ports.
 */
public interface IRemoteServerProvider {

	IRemoteServer accept(int portConnexion, int portAsk, int portStream, boolean udpStream) throws IOException;

	void cancel(int portConnexion);
}
