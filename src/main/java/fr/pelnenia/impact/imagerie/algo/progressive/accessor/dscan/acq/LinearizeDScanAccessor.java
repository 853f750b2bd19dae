/*
 * Serves D-scan data like DScanAccessor, except that the time axis is measured from the
 * synchronization gate. The constructor fetches the grid and also looks up the gate
 * ModelConstants.SYNCHRO_GATE_ID for the salvo once. getT0 subtracts that gate's minimum start
 * from the selected gate's minimum start. Ray paths are always the synchronized ones. t0 and dt
 * always come from the gate settings, with no FTP or ATFM branches, and there is no range getter.
 * The time and depth bounds throw.
 */
package fr.pelnenia.impact.imagerie.algo.progressive.accessor.dscan.acq;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.imagerie.algo.common.MagFilter;
import fr.pelnenia.impact.imagerie.algo.progressive.accessor.IProgressiveScanAccessor;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.frame.data.DataAccessorProvider;
import fr.pelnenia.impact.model.data.frame.data.GateDataAccessor;
import fr.pelnenia.impact.model.data.frame.grid.base.IProgressiveGrid;
import fr.pelnenia.impact.uimodel.EnumDataType;
import fr.pelnenia.impact.util.ModelConstants;
import fr.m2m.hal.settings.data.interfaces.base.IGate;

import java.awt.image.IndexColorModel;

public class LinearizeDScanAccessor implements IProgressiveScanAccessor {

    private final IProgressiveGrid progressiveGrid;
    private final EnumDataType dataType;
    private final boolean dataLossEnabled;
    private final int salvoId;
    private final int gateId;
    private final IImmutableModelImpact model;
    private final DataAccessorProvider dataAccessor;
    private final IndexColorModel colorModel;
    private final float minColorThreshold;
    private final float maxColorThreshold;
    private final MagFilter magFilter;
    /**
     * Captured once in the constructor and reused by every getT0 call, whereas the gate for gateId
     * is looked up on each call.
     */
    private final IGate synchroGate;

    public LinearizeDScanAccessor(
            IImmutableModelImpact model,
            DataAccessorProvider dataAccessor,
            int salvoId,
            int gateId,
            ViewType type,
            EnumDataType dataType,
            boolean dataLossEnabled,
            IndexColorModel colorModel,
            float minColorThreshold,
            float maxColorThreshold,
            MagFilter magFilter) {
        // As in DScanAccessor, the grid is cast to IProgressiveGrid and any other type throws
        // ClassCastException.
        this.progressiveGrid = (IProgressiveGrid) dataAccessor.getGrid(salvoId, gateId, type.getScanType());
        this.dataType = dataType;
        this.dataLossEnabled = dataLossEnabled;
        this.gateId = gateId;
        this.model = model;
        this.dataAccessor = dataAccessor;
        this.salvoId = salvoId;
        this.colorModel = colorModel;
        this.minColorThreshold = minColorThreshold;
        this.maxColorThreshold = maxColorThreshold;
        this.magFilter = magFilter;
        this.synchroGate = dataAccessor.getGateDataAccessor().getGate(salvoId, ModelConstants.SYNCHRO_GATE_ID);

    }

    @Override
    public IProgressiveGrid getProgressiveGrid() {
        return progressiveGrid;
    }

    @Override
    public boolean hasTrajets() {
        // InterruptedException is wrapped in a RuntimeException so that the caller sees an
        // unchecked failure.
        try {
            return model.hasTrajets();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public int getShotCount() {
        return model.getNbTirs();
    }

    @Override
    public float getAmpRef() {
        return (float) model.getAmplitudeRefValue();
    }

    @Override
    public RayPath3D getRayPath(int shotIndex) {
        // Unlike DScanAccessor, this always uses the synchronized ray path, whatever the gate.
        return model.getSynchronizedRayPath3D(shotIndex);
    }

    @Override
    public EnumDataType getDataType() {
        return dataType;
    }

    @Override
    public boolean isDataLossEnable() {
        return dataLossEnabled;
    }

    @Override
    public boolean isTofd() {
        return model.isTOFDModel();
    }

    public double getT0() {
        // Start of the gate relative to the synchronization gate; for example, a gate start of 120
        // and a synchronization start of 20 give a t0 of 100.
        return dataAccessor.getGateDataAccessor().getGate(salvoId, gateId).getMinStart() - synchroGate.getMinStart();
    }

    /**
     * dt is the maximum decimation factor times the sampling period, the same as the gate-settings
     * path of DScanAccessor.
     */
    public double getDt() {
        GateDataAccessor gateDataAccessor = dataAccessor.getGateDataAccessor();
        IGate gate = gateDataAccessor.getGate(salvoId, gateId);
        double dt;
        if(gate.isSignalEnabled(1)) {
            dt = gate.getMaxDecimationFactor() * model.getSamplingPeriod();
        } else {
            // Signal 1 inactif sur la porte : on prend la décimation de la porte 32
            dt = gateDataAccessor.getGate(salvoId, 32).getMaxDecimationFactor() * model.getSamplingPeriod() ;
        }
        return dt;
    }

    @Override
    public boolean isCylindreLongi() {
        return model.isCylindreLongi();
    }

    @Override
    public double getRadius() {
        return model.getRadius();
    }

    @Override
    public double getXIndex(double position) {
        return model.getFirstAxisPositionAccessor().getIndex(position);
    }

    @Override
    public double getYIndex(double time) {
        // For example, with t0 = 100, dt = 2 and time = 110, the row index is 5.0. The time is
        // therefore taken relative to the synchronization gate as well.
        return (time - getT0()) / getDt();
    }

    @Override
    public IndexColorModel getIndexColorModel() {
        return colorModel;
    }

    @Override
    public float getMinColorThreshold() {
        return minColorThreshold;
    }

    @Override
    public float getMaxColorThreshold() {
        return maxColorThreshold;
    }

    @Override
    public MagFilter getMagFilter() {
        return magFilter;
    }

    /**
     * The time and depth bounds are not supported here; this getter and the three below it always
     * throw UnsupportedOperationException.
     */
    @Override
    public float getMinTime() {
        throw new UnsupportedOperationException();
    }

    @Override
    public float getMaxTime() {
        throw new UnsupportedOperationException();
    }

    @Override
    public float getMinDepth() {
        throw new UnsupportedOperationException();
    }

    @Override
    public float getMaxDepth() {
        throw new UnsupportedOperationException();
    }
}
