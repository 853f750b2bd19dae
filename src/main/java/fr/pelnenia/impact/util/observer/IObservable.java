package fr.pelnenia.impact.util.observer;

/**
 * Subject of the observer pattern: sends messages to its observers.
 */
public interface IObservable {

	/**
	 * The messages sent to the observers.
	 */
	enum Message {
		MSG_TPS_CALCULS_SCHEDULER,
		MSG_SLEEP_TIME_SCHEDULER,
		MSG_PERIODE_REELLE_SCHEDULER
	}

	/**
	 * What a null or repeated observer does is left to the implementation.
	 */
	void addObserver(IObserver observer);

	void removeObserver(IObserver observer);

	/**
	 * Sends the message and its arguments to every observer.
	 */
	void notifyObservers(Message message, Object... args);
}
