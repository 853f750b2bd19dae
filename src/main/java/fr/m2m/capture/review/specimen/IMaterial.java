package fr.m2m.capture.review.specimen;

/**
 * Material of the specimen: name, density and wave speeds.
 */
public interface IMaterial {

    String getName();

    double getDensity();

    /**
     * The wave speeds use the same LW/SW naming as EWaveType.
     */
    double getLWSpeed();

    double getSWSpeed();
}
