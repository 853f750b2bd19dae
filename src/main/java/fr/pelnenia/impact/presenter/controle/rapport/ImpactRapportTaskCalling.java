package fr.pelnenia.impact.presenter.controle.rapport;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Runs an ImpactRapportTask and, once done, calls its leave() and then its
 * postProcess() or postError() in the Swing thread.
 *
 * @param <T> Type of object produced by the task.
 */
public class ImpactRapportTaskCalling<T> extends FutureTask<T> {
	private final ImpactRapportTask<T> task;

	private volatile T result;
	private volatile Throwable exception;

	public ImpactRapportTaskCalling(ImpactRapportTask<T> _task) {
		super(_task);
		task = _task;
	}

	/**
	 * Stores the value before completion so that get() and waitDone() can return without blocking.
	 */
	@Override
	public void set(final T _result) {
		result = _result;
		super.set(_result);
	}

	@Override
	public void setException(Throwable _throwable) {
		exception = _throwable;
		super.setException(_throwable);
	}

	@Override
	public void run() {
		super.run();
	}

	/**
	 * Called after the process has successfully worked or an exception occurred.
	 */
	@Override
	public void done() {
		// done() runs on the worker thread, so the Swing callbacks below block that thread and
		// hold back the next queued task until they finish.
		super.done();
		afterDone();
	}

	public void afterDone() {
		final T resultFinal = result;
		final Throwable exceptionFinal = exception;
		// leave() always runs before postProcess() or postError(), and also when the task failed.
		ImpactRapportTools.invokeAndWaitSwingStop(System.err, new Runnable() {
			@Override
			public void run() {
				task.leave();
			}
		});
		ImpactRapportTools.invokeAndWaitSwingStop(System.err, new Runnable() {
			@Override
			public void run() {
				// A task that completes successfully with null still goes to postProcess(null).
				if (exceptionFinal == null) {
					task.postProcess(resultFinal);
				} else {
					task.postError(exceptionFinal);
				}
			}
		});
	}

	/**
	 * Block the thread until the separated thread has ended.
	 */
	public void waitDone() {
		// A null result is not treated as done here, so that case falls through to super.get().
		if (result != null) {
			return;
		}
		if (exception != null) {
			return;
		}
		try {
			super.get();
		} catch (InterruptedException e) {
			// An interruption while waiting is recorded as the task's error, making isError() true
			// even if the task later succeeds.
			if (exception == null) {
				exception = e;
			}
		} catch (ExecutionException e) {
			if (exception == null) {
				exception = e;
			}
		}
	}

	/**
	 * @return The object resulting of the separated thread, null if an exception
	 *         was recorded.
	 * @throws InterruptedException Thread interruption received.
	 * @throws ExecutionException   Incident while running the task.
	 */
	@Override
	public T get() throws InterruptedException, ExecutionException {
		// Once an exception is recorded this returns null instead of throwing ExecutionException
		// as FutureTask would.
		if (result != null) {
			return result;
		}
		if (exception != null) {
			return null;
		}
		return super.get();
	}

	/**
	 * @return The object resulting of the separated thread.
	 */
	public T getResult() {
		waitDone();
		return result;
	}

	/**
	 * @return Throwable indicating that an exception occurred during the process.
	 */
	public Throwable getException() {
		waitDone();
		return exception;
	}

	/**
	 * @return true if some error occurred during the separated task thread.
	 */
	public boolean isError() {
		waitDone();
		return exception != null;
	}
}
