package fr.m2m.capture.review.specimen;

/**
 * The specimen: its material, geometry and weld (null when none).
 */
public interface ISpecimen {

    IMaterial getMaterial();

    IGeometry getGeometry();

    /**
     * Callers must test for null: a specimen may have no weld.
     */
    IWeld getWeld();
}
