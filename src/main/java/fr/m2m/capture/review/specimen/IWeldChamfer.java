package fr.m2m.capture.review.specimen;

/**
 * Chamfer of a weld; the as... methods give its kind-specific view, or null.
 */
public interface IWeldChamfer {

    IWeldVChamfer asVChamfer();

    IWeldUChamfer asUChamfer();

    IWeldMultiChamfer asMultiChamfer();

    /**
     * Height is shared by every chamfer kind, multi chamfers included.
     */
    double getHeight();
}
