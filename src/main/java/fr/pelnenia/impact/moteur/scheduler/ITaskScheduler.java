/*
 * Reports only whether a scheduler is running.
 */
package fr.pelnenia.impact.moteur.scheduler;

public interface ITaskScheduler {

	boolean isRunning();

}
