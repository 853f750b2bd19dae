package fr.m2m.capture.review.data.tfm;

/**
 * One pixel of a total focusing image: its position and its value.
 */
public interface IPixelData {

    float getValue();

    float getHorizontalCoord();

    float getVerticalCoord();
}
