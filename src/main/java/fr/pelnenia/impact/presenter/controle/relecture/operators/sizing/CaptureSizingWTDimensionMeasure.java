/*
 * Holds the manager, the list of grown extensions and a position-flag array for one dimension
 * measure, and hands each back unchanged through the interface getters.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.sizing;

import java.util.List;

public class CaptureSizingWTDimensionMeasure implements ICaptureSizingWTDimensionMeasure {

    public CaptureSizingUtil.IManagerSizing2D managerSizing;
    public List<CaptureSizingUtil.SizingExtension> sizingExtensions;
    /**
     * The array is stored and returned as passed in, with no copy, so changes made by the caller
     * show through getPositionsPoint.
     */
    public boolean[] positionsPoint;

    public CaptureSizingWTDimensionMeasure(CaptureSizingUtil.IManagerSizing2D managerSizing,
                                           List<CaptureSizingUtil.SizingExtension> sizingExtensions, boolean[] positionsPoint) {
        this.managerSizing = managerSizing;
        this.sizingExtensions = sizingExtensions;
        this.positionsPoint = positionsPoint;
    }

    @Override
    public List<CaptureSizingUtil.SizingExtension> getExtensions() {
        return sizingExtensions;
    }

    @Override
    public CaptureSizingUtil.IManagerSizing2D getManagerSizing2D() {
        return managerSizing;
    }

    @Override
    public boolean[] getPositionsPoint() {
        return positionsPoint;
    }
}
