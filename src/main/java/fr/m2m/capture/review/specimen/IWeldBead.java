package fr.m2m.capture.review.specimen;

/**
 * Bead of a weld.
 */
public interface IWeldBead {

    /**
     * Height and length are the only dimensions a bead carries.
     */
    double getHeight();

    double getLength();
}
