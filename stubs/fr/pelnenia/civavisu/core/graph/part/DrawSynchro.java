// Replacement for the outside library fr.pelnenia.civavisu (2D graphics): waiting for a requested repaint to be done.
package fr.pelnenia.civavisu.core.graph.part;

import java.util.concurrent.TimeUnit;

/**
 * Lets a thread wait until the repaint requested last is done.
 */
public class DrawSynchro {

	private boolean pending;

	public synchronized void requestRepaint() {
		pending = true;
	}

	public synchronized void repaintDone() {
		pending = false;
		notifyAll();
	}

	/**
	 * Waits for the repaint to be done, at most timeout; true when it is done. An interrupt ends
	 * the wait (false) and stays set on the thread.
	 */
	public synchronized boolean waitRepaint(long timeout, TimeUnit unit) {
		long end = System.nanoTime() + unit.toNanos(timeout);
		while (pending) {
			long left = end - System.nanoTime();
			if (left <= 0) {
				return false;
			}
			try {
				TimeUnit.NANOSECONDS.timedWait(this, left);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
		return true;
	}
}
