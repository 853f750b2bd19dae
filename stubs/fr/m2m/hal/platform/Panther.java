// Replacement for the outside library fr.m2m.hal (ultrasound device layer): a module found on a fiber link.
package fr.m2m.hal.platform;

import java.net.InetAddress;

/**
 * A module found on a fiber link: its serial number and address.
 */
public class Panther {

	private final int sn;
	private final InetAddress ip;

	public Panther(int sn, InetAddress ip) {
		this.sn = sn;
		this.ip = ip;
	}

	public int getSn() {
		return sn;
	}

	public InetAddress getIp() {
		return ip;
	}

	@Override
	public String toString() {
		return String.valueOf(sn);
	}
}
