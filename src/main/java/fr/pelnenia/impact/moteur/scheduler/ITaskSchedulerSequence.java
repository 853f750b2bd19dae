/*
 * Lifecycle of a scheduler sequence: start, run and stop.
 */
package fr.pelnenia.impact.moteur.scheduler;

public interface ITaskSchedulerSequence {

	void start();

	void run();

	void stop();

}
