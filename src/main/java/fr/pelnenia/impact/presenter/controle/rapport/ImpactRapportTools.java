package fr.pelnenia.impact.presenter.controle.rapport;

import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;

public class ImpactRapportTools {	
	private static class Memo<V> {
		public V value;
	}

	/**
	 * Invoking a runnable later within the Swing thread.
	 * 
	 * @param _runnable The runnable following the process.
	 */
	public static void invokeLaterInSwing(Runnable _runnable) {
		SwingUtilities.invokeLater(_runnable);
	}

	/**
	 * @param _callable Access the stuff into the Swing Thread.
	 * @return The object returned by the callable when requesting it inside Swing
	 *         thread.
	 */
	@SuppressWarnings("synthetic-access")
	public static <V> V invokeAndWaitSwing(final Callable<V> _callable) {
		// Runs directly when already on the Swing thread, because invokeAndWait there throws an
		// Error.
		if (SwingUtilities.isEventDispatchThread()) {
			try {
				return _callable.call();
			} catch (Exception _e) {
				// Checked and unchecked failures alike reach the caller wrapped in a
				// RuntimeException.
				throw new RuntimeException(_e);
			}
		}
		final Memo<V> _memo = new Memo<>();
		Runnable _runnable = new Runnable() {
			@Override
			public void run() {
				try {
					_memo.value = _callable.call();
				} catch (Exception _e1) {
					throw new RuntimeException(_e1);
				}
			}
		};
		try {
			SwingUtilities.invokeAndWait(_runnable);
		} catch (InvocationTargetException _e) {
			throw new RuntimeException(_e);
		} catch (InterruptedException _e) {
			throw new RuntimeException(_e);
		}
		// Null when the callable returned null. invokeAndWait's happens-before guarantees the
		// value written in the Swing thread is visible here.
		return _memo.value;
	}

	/**
	 * @param _runnable Access the stuff into the Swing Thread.
	 * @return The exception caught while running in the Swing Thread, or null.
	 */
	public static Throwable invokeAndWaitSwing(final Runnable _runnable) {
		// On the Swing thread only Exceptions are caught; an Error still propagates to the caller.
		if (SwingUtilities.isEventDispatchThread()) {
			try {
				_runnable.run();
			} catch (Exception _e) {
				return _e;
			}
		} else {
			Runnable _runnableSwing = new Runnable() {
				@Override
				public void run() {
					_runnable.run();
				}
			};
			try {
				SwingUtilities.invokeAndWait(_runnableSwing);
			} catch (InvocationTargetException _e) {
				// The runnable's own exception comes back wrapped as the cause of this
				// InvocationTargetException.
				return _e;
			} catch (InterruptedException _e) {
				return _e;
			}
		}
		return null;
	}

	/**
	 * Prints into the specified stream the exception occurring during the
	 * runnable.
	 * 
	 * @param _stream   The stream where the incomings should be.
	 * @param _runnable Access the stuff into the Swing Thread.
	 */
	public static void invokeAndWaitSwingShow(PrintStream _stream, Runnable _runnable) {
		Throwable _thr = invokeAndWaitSwing(_runnable);
		if (_thr != null) {
			_thr.printStackTrace(_stream);
		}
	}

	/**
	 * Stops the current thread with a RuntimeException whenever something breaks
	 * while running in the Swing thread.
	 * 
	 * @param _stream   Unused.
	 * @param _runnable Access the stuff into the Swing Thread.
	 */
	public static void invokeAndWaitSwingStop(PrintStream _stream, Runnable _runnable) {
		Throwable _thr = invokeAndWaitSwing(_runnable);
		// Wraps the failure; the stream argument is ignored and nothing is printed.
		if (_thr != null) {
			throw new RuntimeException(_thr);
		}
	}
}
