/*
 * Keeps observers, with no null or duplicate, and passes each message and its arguments to them in
 * order of adding.
 */
package fr.pelnenia.impact.util.observer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plain {@link IObservable}: keeps its observers and sends them each message.
 */
public class SupportObservable implements IObservable {

	/**
	 * Notifying walks a snapshot, so an update may add or remove observers without error.
	 */
	private final List<IObserver> observers = new CopyOnWriteArrayList<IObserver>();

	@Override
	public void addObserver(IObserver observer) {
		if (observer != null && !observers.contains(observer)) {
			observers.add(observer);
		}
	}

	@Override
	public void removeObserver(IObserver observer) {
		observers.remove(observer);
	}

	@Override
	public void notifyObservers(Message message, Object... args) {
		for (IObserver observer : observers) {
			observer.update(message, args);
		}
	}
}
