/*
 * Holds the manager and the seed points of a detection, and hands the same references back through
 * the interface getters.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.sizing;

import java.util.List;

public class CaptureSizingWTDetectionMeasure implements ICaptureSizingWTDetectionMeasure {

    /**
     * Both fields are public and mutable, so anyone holding the object can replace them.
     */
    public CaptureSizingUtil.IManagerSizing2D managerSizing;
    public List<CaptureSizingUtil.SizingPoint> sizingPoints;

    public CaptureSizingWTDetectionMeasure(CaptureSizingUtil.IManagerSizing2D managerSizing,
                                           List<CaptureSizingUtil.SizingPoint> sizingPoints) {
        this.managerSizing = managerSizing;
        this.sizingPoints = sizingPoints;
    }

    @Override
    public CaptureSizingUtil.IManagerSizing2D getManagerSizing2D() {
        return managerSizing;
    }

    @Override
    public List<CaptureSizingUtil.SizingPoint> getSizingPoints() {
        return sizingPoints;
    }
}
