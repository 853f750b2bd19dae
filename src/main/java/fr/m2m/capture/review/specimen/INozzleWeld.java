/*
 * Nozzle-specific view of a weld, returned by IWeld.asNozzleWeld.
 */
package fr.m2m.capture.review.specimen;

/**
 * Nozzle weld.
 */
public interface INozzleWeld extends IWeld {

    double getInnerRadius();

    double getOutterRadius();
}
