package fr.m2m.capture.review.specimen;

import java.util.List;

/**
 * Chamfer made of several chamfers stacked from the surface.
 */
public interface IWeldMultiChamfer extends IWeldChamfer {

    /**
     * Chamfers are listed in stacking order, starting from the surface.
     */
    List<IWeldChamfer> getChamferList();
}
