// Replacement for the outside library fr.hcm (hardware control module client): the status of a request to the control module.
package fr.hcm.protocol.client;

/**
 * The status of a request sent to the hardware control module.
 */
public class ProtocolStatus {

	private final boolean success;

	public ProtocolStatus(boolean success) {
		this.success = success;
	}

	public boolean isSuccess() {
		return success;
	}
}
