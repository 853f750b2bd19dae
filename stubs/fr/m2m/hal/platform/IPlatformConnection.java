// Replacement for the outside library fr.m2m.hal (ultrasound device layer): the link between the computer and the module.
package fr.m2m.hal.platform;

import java.io.IOException;
import java.net.InetAddress;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * The link between the computer and the acquisition module, by USB or by fiber.
 */
public interface IPlatformConnection {

	/** A link failure, with the code given by the device. */
	class HALPlatformConnectionException extends Exception {

		private static final long serialVersionUID = 1L;

		private final int errCode;

		public HALPlatformConnectionException(int errCode, String message) {
			super(message);
			this.errCode = errCode;
		}

		public int getErrCode() {
			return errCode;
		}
	}

	InetAddress getDefaultDeviceAddress();

	int getDefaultDevicePort();

	boolean connectUSB() throws HALPlatformConnectionException;

	List<Network> scanNetworks() throws IOException;

	Map<Integer, List<FiberConnection>> detectFiber(Network network, BooleanSupplier isCancel, Consumer<String> progress);

	boolean connectFiber(List<FiberConnection> fibers);

	void saveFiberConnection(List<FiberConnection> fibers) throws IOException;
}
