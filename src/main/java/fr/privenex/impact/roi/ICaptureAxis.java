package fr.privenex.impact.roi;

import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.privenex.impact.roi.math.CaptureInterval1D;

/**
 * One axis of an ROI: its type, interval, how the interval is set, and its fixed and current positions.
 */
public interface ICaptureAxis {

    double getFixedPosition();

    double getCurrentPosition();

    boolean isValid();

    CaptureInterval1D getInterval();

    /**
     * Says how getInterval is set, as one of the TypeInterval values of ICaptureAxisContext.
     */
    ICaptureAxisContext.TypeInterval getTypeInterval();

    EnumDimension getType();
}
