package fr.m2m.capture.review.specimen;

/**
 * Butt weld: its chamfers, gap, heat affected zone, symmetry and orientation.
 */
public interface IBasicWeld extends IWeld {

    /**
     * A chamfer may be V, U or multi; use its as... views.
     */
    IWeldChamfer getTopChamfer();

    IWeldChamfer getBottomChamfer();

    double getGap();

    IHaz getHaz();

    EWeldSymmetry getSymmetry();

    EWeldOrientation getOrientation();
}
