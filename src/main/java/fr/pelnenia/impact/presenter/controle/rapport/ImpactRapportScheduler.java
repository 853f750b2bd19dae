package fr.pelnenia.impact.presenter.controle.rapport;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Mono-thread task scheduler.
 */
public class ImpactRapportScheduler {
	/** Threads naming. */
	private static class ThreadFactoryImpl implements ThreadFactory {
		public final String nameThreadSheduler;

		public ThreadFactoryImpl(String _nameThreadSheduler) {
			nameThreadSheduler = _nameThreadSheduler;
		}

		@Override
		public Thread newThread(Runnable _runnable) {
			Thread _return = new Thread(_runnable);
			_return.setName(nameThreadSheduler);
			// One step above normal priority, so report tasks are not starved by ordinary worker
			// threads.
			_return.setPriority(Thread.NORM_PRIORITY + 1);
			return _return;
		}
	}

	public final ThreadFactoryImpl threadFactory;

	public final ExecutorService executor;

	/**
	 * @param _nameThreadScheduler Name given to the scheduler thread.
	 */
	public ImpactRapportScheduler(String _nameThreadScheduler) {
		super();
		threadFactory = new ThreadFactoryImpl(_nameThreadScheduler);
		// A single thread runs the tasks one at a time, in submission order.
		executor = Executors.newSingleThreadExecutor(threadFactory);
	}

	/**
	 * Calls the task's enter() in the Swing thread, then schedules the task
	 * without waiting for it.
	 *
	 * @param <T>   Type of object produced by the task.
	 * @param _task Task to handle accordingly with this scheduler.
	 * @return The task ticket able to handle postprocs and telling done.
	 */
	public <T> ImpactRapportTaskCalling<T> runLater(final ImpactRapportTask<T> _task) {
		final ImpactRapportTaskCalling<T> calling = new ImpactRapportTaskCalling<>(_task);
		// enter() must finish in the Swing thread before the task is queued, so the UI is prepared
		// before any background work starts. A failure there throws and the task is never
		// scheduled.
		ImpactRapportTools.invokeAndWaitSwingStop(System.err, new Runnable() {
			@Override
			public void run() {
				_task.enter();
			}
		});
		executor.execute(calling);
		return calling;
	}

	/**
	 * Schedules the task like runLater and waits for its completion.
	 *
	 * @param <T>   Type of object produced by the task.
	 * @param _task Task to handle accordingly with this scheduler.
	 * @return The task ticket able to handle postprocs and telling done.
	 */
	public <T> ImpactRapportTaskCalling<T> runAndWait(final ImpactRapportTask<T> _task) {
		final ImpactRapportTaskCalling<T> _return = runLater(_task);
		// Blocks the calling thread; calling this from the Swing thread can deadlock, because
		// afterDone() waits on that thread.
		_return.waitDone();
		return _return;
	}

}
