package fr.m2m.capture.review.specimen;

/**
 * Weld of the specimen; the as... methods give its kind-specific view, or null.
 */
public interface IWeld {

    /**
     * Callers must test each view for null before using it.
     */
    IBasicWeld asBasicWeld();

    ITeeWeld asTeeWeld();

    INozzleWeld asNozzleWeld();
}
