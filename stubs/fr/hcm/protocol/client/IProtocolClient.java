// Replacement for the outside library fr.hcm (hardware control module client): the client of the control module protocol.
package fr.hcm.protocol.client;

/**
 * Client of the hardware control module: power, watchdog and touch screen commands.
 */
public interface IProtocolClient {

	boolean connect();

	boolean isConnected();

	void disconnect();

	ProtocolStatus ready();

	ProtocolStatus failure();

	ProtocolStatus shutdown();

	ProtocolStatus reboot();

	ProtocolStatus alive();

	IntegerRequestStatus alivePeriod();

	ProtocolStatus startWatchdog();

	ProtocolStatus stopWatchdog();

	ProtocolStatus touchScreenDrawTest();

	ProtocolStatus touchScreenCalibration();

	ProtocolStatus touchScreenLinearization();
}
