package fr.pelnenia.impact.presenter.tools;

import java.util.EventListener;

/**
 * Told when an external process has ended.
 */
public interface ProcessListener extends EventListener {

	/**
	 * Called from the waiting thread, not from the event thread.
	 */
	void processFinished(Process process);
}
