package fr.pelnenia.impact.application;

/**
 * Thrown when the user shuts down the system with report generation.
 */
public class ReportAndShutdownException extends RuntimeException {

    /**
     * Unchecked, so it can propagate through any caller without declaration.
     */
    public ReportAndShutdownException () {
        super("User shutdown system with report generation !");
    }

}
