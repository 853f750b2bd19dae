// Replacement for the outside library fr.hcm (hardware control module client): the status and integer value of a request to the control module.
package fr.hcm.protocol.client;

/**
 * The status of a request that returns an integer.
 */
public class IntegerRequestStatus extends ProtocolStatus {

	private final int value;

	public IntegerRequestStatus(boolean success, int value) {
		super(success);
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
