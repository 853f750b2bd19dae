// Replacement for the outside library fr.pelnenia.civa (Swing tools): runs code on the Swing event thread.
package fr.pelnenia.civa.swing;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

/**
 * Runs code on the Swing event thread.
 */
public final class UiHelper {

	private UiHelper() {
	}

	/** Runs r on the event thread: at once when already there, else later. */
	public static void runInEDT(Runnable r) {
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
		} else {
			SwingUtilities.invokeLater(r);
		}
	}

	/** Runs r on the event thread and waits for its end. */
	public static void invokeAndWait(Runnable r) {
		invokeAndWait(() -> {
			r.run();
			return null;
		});
	}

	/** Runs c on the event thread, waits and gives its result. */
	public static <T> T invokeAndWait(Callable<T> c) {
		if (SwingUtilities.isEventDispatchThread()) {
			try {
				return c.call();
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		AtomicReference<T> result = new AtomicReference<>();
		try {
			SwingUtilities.invokeAndWait(() -> {
				try {
					result.set(c.call());
				} catch (RuntimeException e) {
					throw e;
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			});
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IllegalStateException(e);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			throw new IllegalStateException(cause);
		}
		return result.get();
	}
}
