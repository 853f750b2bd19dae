/*
 * Tee-weld view of a weld, returned by IWeld.asTeeWeld, with chamfers and beads per side.
 */
package fr.m2m.capture.review.specimen;

/**
 * Tee weld.
 */
public interface ITeeWeld extends IWeld {

    IWeldChamfer getLeftChamfer();

    IWeldChamfer getRightChamfer();

    IWeldBead getLeftBead();

    IWeldBead getRightBead();
}
