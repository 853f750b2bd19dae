package fr.pelnenia.impact.core.node.lazy;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Executor for lazy task. 
 *
 * @param <T> return type
 */
public class LazyTaskExecutor<T> {

    /** Lock. */
    private final ReentrantLock lock = new ReentrantLock();

    /** Executor service. */
    private final ExecutorService executorService;

    /** Last task. */
    private ALazyTask<T> lastTask;

    /** Future. */
    private Future<T> lastTaskFuture;

    /**
     * Constructor.
     * 
     * @param executorService service
     */
    public LazyTaskExecutor(final ExecutorService executorService) {
        this.executorService = executorService;
    }

    /**
     * Submit task without observer.
     * 
     * @param task task to execute
     * @param interruptTask if true interrupt the last task
     * @return future
     */
    public Future<T> submit(final ALazyTask<T> task, final boolean interruptTask) {
        // A no-op observer: exceptions from the task are swallowed and the future yields null.
        return this.submit(task, interruptTask, new ILazyTaskObserver<T>() {

            @Override
            public void treatException(final Exception e) {
                return;
            }

            @Override
            public void taskBegin() {
                return;
            }

            @Override
            public void taskEnd(final T result) {
                return;
            }

            @Override
            public void taskCancelled() {
                return;
            }
        });
    }

    /**
     * Submit and observe task.
     * 
     * @param task task to execute
     * @param interruptTask if true interrupt the last task
     * @param observer observer of task
     * @return future
     */
    public Future<T> submit(final ALazyTask<T> task, final boolean interruptTask, final ILazyTaskObserver<T> observer) {
        try {
            // The lock keeps cancel-then-replace of lastTask atomic across concurrent submits.
            lock.lock();

            cancelLastTask(interruptTask);

            lastTask = task;

            lastTaskFuture = executorService.submit(() -> {

                try {
                    // Flags are set around run() so cancelLastTask can tell whether the task is
                    // queued, running or finished.
                    task.start();
                    observer.taskBegin();
                    final T result = task.run();
                    task.finish();
                    observer.taskEnd(result);
                    return result;
                } catch (InterruptedException e) {
                    task.cancel();
                    observer.taskCancelled();
                    return null;
                } catch (Exception e) {
                    // Any other failure goes to the observer, and the future still completes
                    // normally with null.
                    observer.treatException(e);
                    return null;
                }
            });

            return lastTaskFuture;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Cancel last task.
     * 
     * @param interruptTask if true interrupt the last task
     */
    public void cancelLastTask(final boolean interruptTask) {
        try {
            lock.lock();
            // A finished future needs no cancelling, but the fields are cleared in every case.
            if (lastTask != null && !lastTaskFuture.isDone()) {
                // A task still queued is always cancelled; a running one is interrupted only when
                // interruptTask is true, otherwise it runs to the end.
                if (!lastTask.isStarted() || (!lastTask.isFinshed() && interruptTask)) {
                    lastTask.cancel();
                    lastTaskFuture.cancel(interruptTask);
                }
            }

            lastTask = null;
            lastTaskFuture = null;
        } finally {
            lock.unlock();
        }
    }
}
