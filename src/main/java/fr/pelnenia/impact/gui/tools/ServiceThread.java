package fr.pelnenia.impact.gui.tools;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The background thread that runs the long tasks of the screens (computing, deleting, cleaning
 * up) one after the other, away from the event dispatch thread.
 */
public final class ServiceThread {

	/** Runs the tasks given to it in order, on one daemon thread */
	public static final ExecutorService SERVICE = Executors.newSingleThreadExecutor(runnable -> {
		Thread thread = new Thread(runnable, "ServiceThread");
		// Daemon, so a task still queued or running never keeps the JVM from exiting.
		thread.setDaemon(true);
		return thread;
	});

	private ServiceThread() {
	}
}
