package fr.m2m.capture.review.sweep;

/**
 * A shot of a sweep: its aperture and ray path (null when not computed).
 */
public interface IShot {

    IAperture getAperture();

    /**
     * Test for null before reading its points or times.
     */
    IRaypath getRaypath();
}
