package fr.pelnenia.impact.swing;

/**
 * A request made to the program (by a command line or a topic), completed or aborted once
 * handled.
 */
public interface IRequest {

    void complete();

    /**
     * Ends the request without completing it; like complete(), it ends a waitForStateChanged wait.
     */
    void abort();

    String getName();

    boolean isAsynchronous();

    boolean isCompleted();

    /**
     * Waits at most the given time (ms) for the request to be completed or aborted.
     */
    void waitForStateChanged(long timeOut) throws InterruptedException;
}
