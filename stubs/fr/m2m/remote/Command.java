// Replacement for the outside library fr.m2m.remote (remote acquisition server): a command received from a remote client.
package fr.m2m.remote;

import java.nio.ByteBuffer;

/**
 * A command received from a remote client: its id and its settings bytes.
 */
public class Command {

	private final int id;
	private final ByteBuffer settings;

	public Command(int id, ByteBuffer settings) {
		this.id = id;
		this.settings = settings;
	}

	public int getID() {
		return id;
	}

	public ByteBuffer getSettings() {
		return settings;
	}
}
