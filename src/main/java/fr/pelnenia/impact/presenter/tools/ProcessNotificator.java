package fr.pelnenia.impact.presenter.tools;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Thread that waits for an external process to end, then tells its listeners, in the order they
 * were added.
 */
public class ProcessNotificator extends Thread {

	private final Process process;

	/**
	 * Copy-on-write lets listeners be added or removed while run is iterating, without a
	 * ConcurrentModificationException.
	 */
	private final List<ProcessListener> listeners = new CopyOnWriteArrayList<>();

	public ProcessNotificator(Process process) {
		super("ProcessNotificator");
		this.process = process;
		// As a daemon, a thread still waiting on the process does not keep the JVM alive.
		setDaemon(true);
	}

	public Process getProcess() {
		return process;
	}

	public void addProcessListener(ProcessListener listener) {
		listeners.add(listener);
	}

	public void removeProcessListener(ProcessListener listener) {
		listeners.remove(listener);
	}

	/**
	 * An interruption while waiting ends the thread without telling the listeners.
	 */
	@Override
	public void run() {
		try {
			process.waitFor();
		} catch (InterruptedException e) {
			// The interrupt flag is restored so the interruption stays visible after the thread
			// returns.
			Thread.currentThread().interrupt();
			return;
		}
		// The loop walks the list as it stood when the loop began. A listener added later is never
		// told.
		for (ProcessListener listener : listeners) {
			listener.processFinished(process);
		}
	}
}
