package fr.pelnenia.impact.util;

import java.io.IOException;
import java.nio.file.AccessDeniedException;

/**
 * Writing failed because another process holds the file.
 */
public class CaptureFileLockedException extends IOException {

	private static final long serialVersionUID = 1L;

	/** Messages of the system when a file is used by another process. */
	private static final String[] LOCKED_MESSAGES = { "being used by another process", "used by another process",
			"locked a portion of the file", "text file busy", "resource busy", "utilisé par un autre processus" };

	public CaptureFileLockedException(String message) {
		super(message);
	}

	public CaptureFileLockedException(IOException cause) {
		// The cause's message is kept, so match still finds the system text.
		super(cause.getMessage(), cause);
	}

	/**
	 * @return true when the error, or one of its causes, says that the file is locked
	 */
	public static boolean match(Throwable error) {
		Throwable current = error;
		while (current != null) {
			// Any denied access counts as a lock too.
			if (current instanceof CaptureFileLockedException || current instanceof AccessDeniedException) {
				return true;
			}
			String message = current.getMessage();
			if (message != null) {
				// The entries are lower case, so the comparison ignores case.
				String lower = message.toLowerCase();
				for (String locked : LOCKED_MESSAGES) {
					if (lower.contains(locked)) {
						return true;
					}
				}
			}
			// A throwable that is its own cause ends the walk instead of looping.
			current = current.getCause() == current ? null : current.getCause();
		}
		return false;
	}
}
