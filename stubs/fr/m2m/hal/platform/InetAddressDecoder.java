// Replacement for the outside library fr.m2m.hal (ultrasound device layer): reads a numeric address.
package fr.m2m.hal.platform;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Reads a numeric IPv4 address written as four numbers separated by dots.
 */
public final class InetAddressDecoder {

	private InetAddressDecoder() {
	}

	/**
	 * The address written in the text, or null when the text is not four numbers 0-255 separated
	 * by dots. No name lookup is made.
	 */
	public static InetAddress decode(String text) {
		if (text == null)
			return null;
		String[] parts = text.trim().split("\\.", -1);
		if (parts.length != 4)
			return null;
		byte[] bytes = new byte[4];
		for (int i = 0; i < 4; i++) {
			if (parts[i].isEmpty() || parts[i].length() > 3 || !parts[i].chars().allMatch(Character::isDigit))
				return null;
			int value = Integer.parseInt(parts[i]);
			if (value > 255)
				return null;
			bytes[i] = (byte) value;
		}
		try {
			return InetAddress.getByAddress(bytes);
		} catch (UnknownHostException e) {
			return null;
		}
	}
}
