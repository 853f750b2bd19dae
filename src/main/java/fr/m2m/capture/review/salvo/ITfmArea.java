package fr.m2m.capture.review.salvo;

import fr.m2m.capture.review.geometry.ILocalPoint;

/**
 * Area of a total focusing image: position, size, pixel steps and skew.
 */
public interface ITfmArea {

    ILocalPoint getTopLeftPoint();

    double getWidth();

    double getHeight();

    double getHorizontalStep();

    double getVerticalStep();

    double getSkew();
}
