package fr.pelnenia.impact.core.utils.timer;

/**
 * Called at each tick of a timer.
 */
public interface ITimerListener {

	/**
	 * Takes no argument, so a listener that needs the timer must keep it itself.
	 */
	void update();
}
