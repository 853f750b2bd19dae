package fr.pelnenia.impact.util;

import java.io.IOException;

/**
 * Writing failed because the disk is full.
 */
public class FullDiskException extends IOException {

	private static final long serialVersionUID = 1L;

	/** Messages of the system when no space is left on the device. */
	private static final String[] FULL_DISK_MESSAGES = { "no space left on device", "not enough space on the disk",
			"there is not enough space on the disk", "disk full", "espace insuffisant sur le disque" };

	public FullDiskException(String message) {
		super(message);
	}

	public FullDiskException(IOException cause) {
		super(cause.getMessage(), cause);
	}

	/**
	 * @return true when the error, or one of its causes, says that the disk is full
	 */
	public static boolean match(Throwable error) {
		Throwable current = error;
		while (current != null) {
			if (current instanceof FullDiskException) {
				return true;
			}
			// The test looks for each phrase anywhere in the lowercased message, so a wrapped
			// message containing one of them also matches, whatever its case.
			String message = current.getMessage();
			if (message != null) {
				String lower = message.toLowerCase();
				for (String fullDisk : FULL_DISK_MESSAGES) {
					if (lower.contains(fullDisk)) {
						return true;
					}
				}
			}
			// A throwable that reports itself as its own cause ends the walk here rather than
			// looping on itself.
			current = current.getCause() == current ? null : current.getCause();
		}
		return false;
	}
}
