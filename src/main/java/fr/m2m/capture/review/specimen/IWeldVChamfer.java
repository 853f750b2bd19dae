package fr.m2m.capture.review.specimen;

/**
 * V chamfer of a weld.
 */
public interface IWeldVChamfer extends IWeldChamfer {

    /**
     * Angle only: unlike IWeldUChamfer, there is no radius.
     */
    double getAngle();
}
