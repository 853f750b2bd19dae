/*
 * Serves D-scan data for one salvo and one gate, drawing on an immutable model and a
 * DataAccessorProvider. The constructor fetches the progressive grid for the view's scan type
 * once. Shot count, reference amplitude, ray paths, TOFD and cylinder information are read from
 * the model on every call, while the color and filter settings are returned exactly as they were
 * passed in. getYIndex maps a time to a fractional sample row as (time - t0) / dt. t0 and dt come
 * from the FTP or ATFM material tools when the model is of that kind, and from the gate settings
 * otherwise. The time and depth bounds are not supported and throw.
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
import fr.pelnenia.impact.util.FTPTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.hal.settings.data.interfaces.base.IGate;

import java.awt.image.IndexColorModel;

public class DScanAccessor implements IProgressiveScanAccessor {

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

    public DScanAccessor(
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
        // The grid returned for this salvo, gate and scan type is cast to IProgressiveGrid; a grid
        // of any other type makes the constructor throw ClassCastException.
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
    }

    @Override
    public IProgressiveGrid getProgressiveGrid() {
        return progressiveGrid;
    }

    @Override
    public boolean hasTrajets() {
        // InterruptedException from the model is rethrown unchecked inside a RuntimeException, so
        // callers do not have to handle it.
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

    /**
     * Delta gate ids always use the synchronized ray path. Any other gate uses it only if the
     * model knows the gate and that gate is synchronized. An unknown gate (null) falls back to the
     * plain ray path.
     */
    @Override
    public RayPath3D getRayPath(int shotIndex) {
        RayPath3D synchronizedRayPath3D;
        if (ImpactTools.isDeltaGateId(gateId)) {
            synchronizedRayPath3D = model.getSynchronizedRayPath3D(shotIndex);
        } else {
            IGate gateForId = model.getGateForId(gateId);
            if (gateForId != null && gateForId.isSynchronized()) {
                synchronizedRayPath3D = model.getSynchronizedRayPath3D(shotIndex);
            } else {
                synchronizedRayPath3D = model.getRayPath3D(shotIndex);
            }
        }
        return synchronizedRayPath3D;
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

    /**
     * FTP is checked before ATFM. Under ATFM, gate id 30 uses the profile variant. For any other
     * model, the gate's minimum start is used, looked up afresh on each call.
     */
    public double getT0() {
        double t0;
        if (model.isFTP()) {
            t0 = FTPTools.getT0(model.getMateriau(), model.getFTP());
        } else if (model.isATFM()) {
            if (gateId == 30) {
                t0 = FTPTools.getProfileT0(model.getMateriau(), model.getATFM());
            } else {
                t0 = FTPTools.getT0(model.getMateriau(), model.getATFM());
            }
        } else {
            t0 = dataAccessor.getGateDataAccessor().getGate(salvoId, gateId).getMinStart();
        }
        return t0;
    }

    /**
     * Follows the same branch order as getT0. For gate settings, dt is the maximum decimation
     * factor times the model's sampling period; for example, a factor of 4 and a period of 0.01
     * give 0.04.
     */
    public double getDt() {
        double dt;
        if (model.isFTP()) {
            dt = FTPTools.getDt(model.getMateriau(), model.getFTP());
        } else if (model.isATFM()) {
            if (gateId == 30) {
                dt = FTPTools.getProfileDt(model.getMateriau(), model.getATFM());
            } else {
                dt = FTPTools.getDt(model.getMateriau(), model.getATFM());
            }
        } else {
            GateDataAccessor gateDataAccessor = dataAccessor.getGateDataAccessor();
            IGate gate = gateDataAccessor.getGate(salvoId, gateId);
            if(gate.isSignalEnabled(1)) {
                dt = gate.getMaxDecimationFactor() * model.getSamplingPeriod();
            } else {
                // Signal 1 inactif sur la porte : on prend la décimation de la porte 32
                dt = gateDataAccessor.getGate(salvoId, 32).getMaxDecimationFactor() * model.getSamplingPeriod() ;
            }
        }
        return dt;
    }

    /**
     * Follows the same branch order as getT0 and returns the gate's maximum length in the
     * gate-settings case. getYIndex does not use it.
     */
    public double getRange() {
        double range;
        if (model.isFTP()) {
            range = FTPTools.getRange(model.getMateriau(), model.getFTP());
        } else if (model.isATFM()) {
            if (gateId == 30) {
                range = FTPTools.getProfileRange(model.getMateriau(), model.getATFM());
            } else {
                range = FTPTools.getRange(model.getMateriau(), model.getATFM());
            }
        } else {
            range = dataAccessor.getGateDataAccessor().getGate(salvoId, gateId).getMaxLength();
        }
        return range;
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
        // The position is converted by the model's first-axis position accessor, so X is indexed
        // along that axis.
        return model.getFirstAxisPositionAccessor().getIndex(position);
    }

    @Override
    public double getYIndex(double time) {
        // For example, with t0 = 5, dt = 0.5 and time = 7, the result is 4.0. Each call recomputes
        // t0 and dt, which repeats their model checks and gate lookups.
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
     * This accessor does not support the time and depth bounds; this getter and the three below it
     * always throw.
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
