package fr.m2m.capture.review.geometry;

/**
 * Point in the local frame of the specimen.
 */
public interface ILocalPoint {

    double getX();

    double getY();

    double getZ();
}
