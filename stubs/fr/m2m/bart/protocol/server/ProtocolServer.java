// Replacement for the outside library fr.m2m.bart (remote test protocol server): a plain stand-in server that never accepts a client.
package fr.m2m.bart.protocol.server;

import fr.m2m.bart.interfaces.IBartProtocolServer;
import fr.m2m.bart.interfaces.IProtocolServerEvents;

/**
 * Stand-in protocol server: it listens on nothing, so no client ever connects and no action is
 * ever passed to the events.
 */
public class ProtocolServer implements IBartProtocolServer {

	private final IProtocolServerEvents events;

	public ProtocolServer(IProtocolServerEvents events) {
		this.events = events;
	}

	@Override
	public void connect(int port, IConnectionFinalizer connectionFinalizer) {
		// no connection: the finalizer is never run
	}
}
