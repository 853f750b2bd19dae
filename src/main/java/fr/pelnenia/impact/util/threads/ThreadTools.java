package fr.pelnenia.impact.util.threads;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/**
 * Runs code in the Swing event thread.
 */
public final class ThreadTools {

	private ThreadTools() {
	}

	/**
	 * Runs the code later in the event thread.
	 */
	public static void invokeLater(Runnable runnable) {
		SwingUtilities.invokeLater(runnable);
	}

	/**
	 * Runs the code in the event thread and waits for its end (at once when already in it).
	 * An exception of the code is thrown again, unchecked.
	 */
	public static void invokeNow(Runnable runnable) {
		// invokeAndWait throws an Error when called from the event thread, so the code is run
		// directly there.
		if (SwingUtilities.isEventDispatchThread()) {
			runnable.run();
			return;
		}
		try {
			SwingUtilities.invokeAndWait(runnable);
		} catch (InterruptedException e) {
			// The interrupt flag is restored and the method returns, although the code may not
			// have run yet.
			Thread.currentThread().interrupt();
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			// A checked exception of the code is wrapped, so callers need no throws clause.
			throw new RuntimeException(cause);
		}
	}
}
