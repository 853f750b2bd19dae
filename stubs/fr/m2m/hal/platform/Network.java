// Replacement for the outside library fr.m2m.hal (ultrasound device layer): a network interface of the computer.
package fr.m2m.hal.platform;

import java.net.InetAddress;

/**
 * A network interface of the computer: its name and address.
 */
public class Network {

	private final String name;
	private final InetAddress address;

	public Network(String name, InetAddress address) {
		this.name = name;
		this.address = address;
	}

	public String getName() {
		return name;
	}

	public InetAddress getAddress() {
		return address;
	}

	@Override
	public String toString() {
		return name;
	}
}
