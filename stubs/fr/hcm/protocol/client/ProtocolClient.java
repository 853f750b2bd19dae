// Replacement for the outside library fr.hcm (hardware control module client): a client with no control module to reach; it never connects and every request fails.
package fr.hcm.protocol.client;

/**
 * Client of the control module protocol. Stand-in: there is no control module, so the client
 * does not connect and each request answers a failure.
 */
public class ProtocolClient implements IProtocolClient {

	@Override
	public boolean connect() {
		return false;
	}

	@Override
	public boolean isConnected() {
		return false;
	}

	@Override
	public void disconnect() {
	}

	@Override
	public ProtocolStatus ready() {
		return new ProtocolStatus(false);
	}

	@Override
	public ProtocolStatus failure() {
		return new ProtocolStatus(false);
	}

	@Override
	public ProtocolStatus shutdown() {
		return new ProtocolStatus(false);
	}

	@Override
	public ProtocolStatus reboot() {
		return new ProtocolStatus(false);
	}

	@Override
	public ProtocolStatus alive() {
		return new ProtocolStatus(false);
	}

	@Override
	public IntegerRequestStatus alivePeriod() {
		return new IntegerRequestStatus(false, 0);
	}

	@Override
	public ProtocolStatus startWatchdog() {
		return new ProtocolStatus(false);
	}

	@Override
	public ProtocolStatus stopWatchdog() {
		return new ProtocolStatus(false);
	}

	@Override
	public ProtocolStatus touchScreenDrawTest() {
		return new ProtocolStatus(false);
	}

	@Override
	public ProtocolStatus touchScreenCalibration() {
		return new ProtocolStatus(false);
	}

	@Override
	public ProtocolStatus touchScreenLinearization() {
		return new ProtocolStatus(false);
	}
}
