// Replacement for the outside library fr.m2m.bart (remote test protocol server): the protocol server.
package fr.m2m.bart.interfaces;

/**
 * The server that waits for a test client on a port.
 */
public interface IBartProtocolServer {

	/**
	 * Run once a client has connected; returning false refuses the client.
	 */
	interface IConnectionFinalizer {
		boolean run();
	}

	void connect(int port, IConnectionFinalizer connectionFinalizer);
}
