/*
 * Base for a background computation whose lifecycle is kept in flags that are only ever set, never
 * reset; LazyTaskExecutor marks started and finished around run() and marks cancelled when it
 * drops the task.
 */
package fr.pelnenia.impact.core.node.lazy;

public abstract class ALazyTask<T> {

    private boolean started;

    private boolean cancelled;

    private boolean finshed;

    public ALazyTask() {
        started = false;
        cancelled = false;
        finshed = false;
    }

    public abstract T run() throws Exception;

    public void start() {
        started = true;
    }

    public void cancel() {
        cancelled = true;
    }

    public void finish() {
        finshed = true;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isFinshed() {
        return finshed;
    }

    /**
     * Call from inside run() between steps; the thrown exception makes the executor report a
     * cancellation instead of a result.
     */
    public final void checkCancelled() throws InterruptedException {
        if (cancelled) {
            throw new InterruptedException();
        }
    }
}
