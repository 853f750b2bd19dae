// Replacement for the outside library fr.m2m.hal (ultrasound device layer): a fiber link to a module.
package fr.m2m.hal.platform;

import java.net.InetAddress;

/**
 * A fiber link: the local address, the module address and the port.
 */
public class FiberConnection {

	private final InetAddress localAddress;
	private final InetAddress moduleAddress;
	private final int port;

	public FiberConnection(InetAddress localAddress, InetAddress moduleAddress, int port) {
		this.localAddress = localAddress;
		this.moduleAddress = moduleAddress;
		this.port = port;
	}

	public InetAddress getLocalAddress() {
		return localAddress;
	}

	public InetAddress getModuleAddress() {
		return moduleAddress;
	}

	public int getPort() {
		return port;
	}
}
