// Replacement for the outside library fr.pelnenia.xtools (tools): runs background tasks one after another, a new one replacing the waiting one.
package fr.pelnenia.xtools.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.SwingUtilities;

/**
 * Runs background tasks one at a time on an executor. {@link #retry} submits a task; a task that
 * has not started yet is dropped for the new one, and the running one may be interrupted. When a
 * task ends without being interrupted, its {@link BackgroundTask#postProcess(Object)} runs on the
 * Swing event thread.
 */
public class TaskSerializer<T> {

	/** A task: {@link #call()} in the background, then {@link #postProcess(Object)} on the event thread. */
	public interface BackgroundTask<T> {

		T call() throws Exception;

		void postProcess(T result);
	}

	private static final ExecutorService DEFAULT_EXECUTOR = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "TaskSerializer");
		t.setDaemon(true);
		return t;
	});

	private final ExecutorService executor;
	private final Object lock = new Object();
	private BackgroundTask<T> waiting;
	private Thread current;
	private boolean active;
	private long generation;

	public TaskSerializer() {
		this(DEFAULT_EXECUTOR);
	}

	public TaskSerializer(ExecutorService executor) {
		this.executor = executor;
	}

	/** Submits task; the running task is interrupted. */
	public void retry(BackgroundTask<T> task) {
		retry(task, true);
	}

	/**
	 * Submits task: it replaces the task that waits, if any; with interruptRunning, the running
	 * task is interrupted too (it then gets no post-processing).
	 */
	public void retry(BackgroundTask<T> task, boolean interruptRunning) {
		synchronized (lock) {
			waiting = task;
			if (interruptRunning && current != null) {
				generation++;
				current.interrupt();
			}
			if (!active) {
				active = true;
				executor.execute(this::drain);
			}
		}
	}

	/** Interrupts the running task and drops the waiting one. */
	public void interrupt() {
		synchronized (lock) {
			generation++;
			waiting = null;
			if (current != null) {
				current.interrupt();
			}
		}
	}

	private void drain() {
		while (true) {
			BackgroundTask<T> task;
			long gen;
			synchronized (lock) {
				task = waiting;
				waiting = null;
				if (task == null) {
					active = false;
					current = null;
					return;
				}
				gen = generation;
				current = Thread.currentThread();
			}
			Thread.interrupted();
			try {
				final T result = task.call();
				boolean keep;
				synchronized (lock) {
					current = null;
					keep = gen == generation;
				}
				if (keep) {
					SwingUtilities.invokeLater(() -> task.postProcess(result));
				}
			} catch (InterruptedException e) {
				// interrupted: no post-processing
			} catch (Exception e) {
				Thread t = Thread.currentThread();
				t.getUncaughtExceptionHandler().uncaughtException(t, e);
			} finally {
				synchronized (lock) {
					current = null;
				}
				Thread.interrupted();
			}
		}
	}

	/** Throws InterruptedException when the current thread was interrupted. */
	public static void checkInterrupt() throws InterruptedException {
		if (Thread.interrupted()) {
			throw new InterruptedException();
		}
	}
}
