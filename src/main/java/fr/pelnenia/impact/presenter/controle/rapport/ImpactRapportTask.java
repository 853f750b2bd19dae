package fr.pelnenia.impact.presenter.controle.rapport;

import java.util.concurrent.Callable;

/**
 * Report job run by {@link ImpactRapportScheduler}: enter() in the Swing thread before the job,
 * call() in the report thread, then leave() and postProcess() or postError() back in the Swing
 * thread.
 *
 * @param <T> Type of object produced by the task.
 */
public abstract class ImpactRapportTask<T> implements Callable<T> {

	/**
	 * Prepares the interface before the job starts (Swing thread).
	 */
	public abstract void enter();

	/**
	 * Restores the interface once the job has ended, whatever its outcome (Swing thread).
	 */
	public abstract void leave();

	/**
	 * Uses the result of a successful job (Swing thread).
	 */
	public abstract void postProcess(T result);

	/**
	 * Reports the failure of the job (Swing thread).
	 */
	public abstract void postError(Throwable throwable);
}
