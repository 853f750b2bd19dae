/*
 * Reaches an ROI's axis contexts by count, by iteration, by the X or Y axis, or by dimension type.
 */
package fr.privenex.impact.roi;

import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import java.util.Iterator;

/**
 * The axis contexts of an ROI, one per dimension.
 */
public interface ICaptureRoiAxisContext extends Iterable<ICaptureAxisContext> {

    int getCountAxisContext();

    Iterator<ICaptureAxisContext> iterator();

    ICaptureAxisContext getAxisOnXContext();

    ICaptureAxisContext getAxisOnYContext();

    ICaptureAxisContext getAxisContext(EnumDimension type);
}
