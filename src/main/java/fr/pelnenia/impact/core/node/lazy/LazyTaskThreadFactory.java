package fr.pelnenia.impact.core.node.lazy;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Fabrique des threads des tâches lazy: threads démons, de priorité minimale, nommés d'après le
 * nom donné et un numéro.
 */
public class LazyTaskThreadFactory implements ThreadFactory {

	private final String name;

	private final AtomicInteger count = new AtomicInteger();

	public LazyTaskThreadFactory() {
		this("LazyTask");
	}

	public LazyTaskThreadFactory(String name) {
		this.name = name;
	}

	@Override
	public Thread newThread(Runnable runnable) {
		// The atomic counter starts at 1, giving names such as LazyTask-1, LazyTask-2, even when
		// threads are requested concurrently.
		Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
		// Daemon threads, so pending lazy tasks never keep the JVM alive.
		thread.setDaemon(true);
		thread.setPriority(Thread.MIN_PRIORITY);
		return thread;
	}
}
