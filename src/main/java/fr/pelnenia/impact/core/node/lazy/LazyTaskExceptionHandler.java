/*
 * Observer that ignores a task's start, end and cancellation, and acts only on failures.
 */
package fr.pelnenia.impact.core.node.lazy;

import javax.swing.SwingUtilities;

/**
 * Exception handler for lazy task.
 * 
 * @param <T> return type
 *
 */
public class LazyTaskExceptionHandler<T> implements ILazyTaskObserver<T> {

    @Override
    public void treatException(final Exception e) {
        // Rethrowing later on the Swing event thread brings the task's exception out there,
        // wrapped in a RuntimeException, instead of leaving it on the worker thread.
        SwingUtilities.invokeLater(() -> {
            throw new RuntimeException(e);
        });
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

}
