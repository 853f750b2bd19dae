/*
 * Axis-aligned extent queried by its bounds, its full and half spans, and containment, with an
 * overload whose flag chooses whether the border counts as inside.
 */
package fr.privenex.impact.roi;

/**
 * Axis-aligned box around an ROI shape.
 */
public interface ICaptureBoundingBox {

    double getHalfDeltaX();

    double getHalfDeltaY();

    double getDeltaX();

    double getDeltaY();

    double getXMin();

    double getYMin();

    double getXMax();

    double getYMax();

    boolean isIn(double x, double y);

    boolean isIn(double x, double y, boolean inclusive);
}
