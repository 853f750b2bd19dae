// Replacement for the outside library fr.pelnenia.common (tools): a stopwatch.
package fr.pelnenia.common.util;

/**
 * A stopwatch: {@link #getTime()} gives the nanoseconds between start and stop (or now while
 * running).
 */
public class Chrono {

	private long startNanos;
	private long stopNanos;
	private boolean running;

	public void start() {
		startNanos = System.nanoTime();
		running = true;
	}

	public void stop() {
		stopNanos = System.nanoTime();
		running = false;
	}

	/** Elapsed time in nanoseconds. */
	public long getTime() {
		long end = running ? System.nanoTime() : stopNanos;
		return end - startNanos;
	}
}
