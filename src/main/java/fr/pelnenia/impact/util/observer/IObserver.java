package fr.pelnenia.impact.util.observer;

/**
 * Observer of an {@link IObservable}.
 */
public interface IObserver {

	/**
	 * args are those given to notifyObservers and may be empty; their meaning depends on the
	 * message.
	 */
	void update(IObservable.Message message, Object... args);
}
