/*
 * Base for C-scan accessors that hand a progressive grid, display settings and the time and depth
 * window of one gate to the imaging code. The constructor does the work: it fetches the grid for
 * the salvo, gate and scan type, then fixes the time and depth bounds once, by one of three routes
 * chosen from the model: FTP acquisition, ATFM acquisition, or ordinary gates read per timeslot.
 * After construction each getter returns a stored value or forwards to the immutable model. The
 * subclasses shown add getYIndex, which maps a second-axis position to a grid row.
 */
package fr.pelnenia.impact.imagerie.algo.progressive.accessor.cscan.acq;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.imagerie.algo.common.MagFilter;
import fr.pelnenia.impact.imagerie.algo.common.UVGateAlgo;
import fr.pelnenia.impact.imagerie.algo.progressive.accessor.IProgressiveScanAccessor;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.frame.data.ATFMData;
import fr.pelnenia.impact.model.data.frame.data.DataAccessorProvider;
import fr.pelnenia.impact.model.data.frame.data.FTPData;
import fr.pelnenia.impact.model.data.frame.grid.base.IProgressiveGrid;
import fr.pelnenia.impact.uimodel.ATFM;
import fr.pelnenia.impact.uimodel.EnumDataType;
import fr.pelnenia.impact.uimodel.FTP;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.FTPTools;
import fr.pelnenia.impact.util.GateTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.capture.collection.list.FloatList;
import fr.m2m.capture.collection.list.adapted.DoubleAdaptedList;
import fr.m2m.capture.collection.list.tools.FloatListTools;
import fr.m2m.hal.settings.data.interfaces.base.IGate;

import java.awt.image.IndexColorModel;

public abstract class ACScanAccessor implements IProgressiveScanAccessor {

    private final IProgressiveGrid progressiveGrid;
    private final EnumDataType dataType;
    private final boolean dataLossEnabled;


    private final int gateId;


    private final IImmutableModelImpact model;


    private final IndexColorModel indexColorModel;
    /**
     * Bounds of the color scale, kept unchanged for the renderer; the factories fill them from the
     * min and max nodes.
     */
    private final float minColorThreshold, maxColorThreshold;
    private final MagFilter magFilter;

    /**
     * Time window fixed in the constructor: the FTP or ATFM zone window, or the earliest start and
     * latest end over all timeslots of an ordinary gate.
     */
    private final float startTime;
    private final float endTime;

    /**
     * Depth window fixed in the constructor; for ordinary gates both values are NaN when no ray
     * path is available.
     */
    private final float startDepth;
    private final float endDepth;


    public ACScanAccessor(IImmutableModelImpact impact
            , DataAccessorProvider dataAccessorProvider
            , int rafaleId
            , int gateId
            , ViewType viewType
            , EnumDataType dataType
            , boolean dataLossEnabled
            , IndexColorModel indexColorModel
            , float minColorThreshold
            , float maxColorThreshold
            , MagFilter magFilter
    ) {
        // The grid is looked up by salvo, gate and the view's scan type and cast to
        // IProgressiveGrid, so a provider returning any other grid type makes construction throw
        // ClassCastException.
        this.progressiveGrid = (IProgressiveGrid) dataAccessorProvider.getGrid(rafaleId, gateId, viewType.getScanType());
        this.dataType = dataType;
        this.dataLossEnabled = dataLossEnabled;
        // gateId and model must be assigned before the gate branch below, because the depth step
        // calls hasTrajets and getRayPath, which read these fields while the object is still being
        // built.
        this.gateId = gateId;
        this.model = impact;
        this.indexColorModel = indexColorModel;
        this.minColorThreshold = minColorThreshold;
        this.maxColorThreshold = maxColorThreshold;
        this.magFilter = magFilter;

        // FTP case: time starts at T0 and spans as many samples as the FTP data is high, so
        // endTime = T0 + height * dt; T0 = 2, height 100 and dt 0.05 give 7.
        if (impact.isFTP()) {
            FTP ftp = impact.getFTP();
            FTPData ftpData = dataAccessorProvider.getFtpDataAccessor().getFtpData(rafaleId);
            this.startTime = (float) FTPTools.getT0(impact.getMateriau(), impact.getFTP());
            this.endTime = startTime + (float) ftpData.getHeight() * (float) FTPTools.getDt(impact.getMateriau(), impact.getFTP());
            // The zone depth counts from its top or from its centre: with depth 10 and height 4,
            // TOP gives 10 to 14 and CENTER gives 8 to 12. Any other origin throws.
            switch (ftp.getOrigin()) {
                case TOP:
                    this.startDepth = (float) ftp.getProfondeur();
                    this.endDepth = (float) (ftp.getProfondeur() + ftp.getHauteur());
                    break;
                case CENTER:
                    this.startDepth = (float) (ftp.getProfondeur() - ftp.getHauteur() / 2d);
                    this.endDepth = (float) (ftp.getProfondeur() + ftp.getHauteur() / 2d);
                    break;
                default:
                    throw new UnsupportedOperationException();
            }
        } else if (impact.isATFM()) {
            // ATFM case: the gate id chooses the profile zone or the inspection zone, each centred
            // on its zone depth; any other gate id throws.
            ATFM atfm = impact.getATFM();
            ATFMData atfmData = dataAccessorProvider.getAtfmDataAccessor().getAtfmData(rafaleId);
            // 30: ATFM profile zone gate
            if (gateId == 30) {
                this.startTime = (float) FTPTools.getProfileT0(impact.getMateriau(), atfm);
                // The profile zone uses the profile height, T0 and dt, so its window matches the
                // profile data and not the inspection data.
                this.endTime = startTime + (float) atfmData.getHeightProfil() * (float) FTPTools.getProfileDt(impact.getMateriau(), atfm);
                this.startDepth = (float) (atfm.getZoneProfileDepth() - atfm.getZoneProfileHeight() / 2d);
                this.endDepth = (float) (atfm.getZoneProfileDepth() + atfm.getZoneProfileHeight() / 2d);
            // 29 or 0: ATFM inspection zone gate
            } else if (gateId == 29 || gateId == 0) {
                this.startTime = (float) FTPTools.getT0(impact.getMateriau(), atfm);
                this.endTime = startTime + (float) atfmData.getHeightInspection() * (float) FTPTools.getDt(impact.getMateriau(), atfm);
                this.startDepth = (float) (atfm.getZoneInspectionDepth() - atfm.getZoneInspectionHeight() / 2d);
                this.endDepth = (float) (atfm.getZoneInspectionDepth() + atfm.getZoneInspectionHeight() / 2d);
            } else {
                throw new UnsupportedOperationException();
            }
        } else {
            // Ordinary gates: gather one start and one end time per timeslot, then reduce them to
            // the overall window.
            FloatList starts;
            FloatList ends;
            // A delta gate combines two gates whose ids are derived from the delta id.
            if (ImpactTools.isDeltaGateId(gateId)) {
                IGate firstGate = dataAccessorProvider.getGateDataAccessor().getGate(rafaleId, ImpactTools.getDeltaFirstGateId(gateId));
                int secondGateId = ImpactTools.getDeltaSecondGateId(gateId);
                IGate secondGate = dataAccessorProvider.getGateDataAccessor().getGate(rafaleId, secondGateId);
                // The salvo node is taken from the global context with rafaleId as the list index,
                // only to ask whether the second gate is synchronized.
                boolean currentGateSynchronized = GateTools.isSecondSynchronized((Rafale) DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().get(rafaleId), secondGateId);
                // When the second gate is synchronized, the window comes from that gate alone;
                // taking min and max of start and end keeps the bounds ordered even when a
                // timeslot's end lies before its start.
                if (currentGateSynchronized) {
                    starts = new DoubleAdaptedList(secondGate.getTimeslotCount(), i -> Math.min(secondGate.getStart(i), secondGate.getEnd(i)))
                            .asFloat();
                }
                else {
                    // Otherwise ImpactTools combines both gates' bounds for each timeslot,
                    // iterating over the first gate's timeslot count.
                    starts = new DoubleAdaptedList(firstGate.getTimeslotCount(), i -> ImpactTools.getMinDeltaGateTime(
                            firstGate.getStart(i)
                            , firstGate.getEnd(i)
                            , secondGate.getStart(i)
                            , secondGate.getEnd(i)))
                            .asFloat();
                }
                if(currentGateSynchronized) {
                    ends = new DoubleAdaptedList(secondGate.getTimeslotCount(), i -> Math.max(secondGate.getStart(i), secondGate.getEnd(i)))
                            .asFloat();
                } else {
                    ends = new DoubleAdaptedList(firstGate.getTimeslotCount(), i -> ImpactTools.getMaxDeltaGateTime(
                            firstGate.getStart(i)
                            , firstGate.getEnd(i)
                            , secondGate.getStart(i)
                            , secondGate.getEnd(i)))
                            .asFloat();
                }

            } else {
                // Single gate: starts and ends come straight from the gate, one per timeslot.
                IGate gate = dataAccessorProvider.getGateDataAccessor().getGate(rafaleId, gateId);
                starts = new DoubleAdaptedList(gate.getTimeslotCount(), gate::getStart).asFloat();
                ends = new DoubleAdaptedList(gate.getTimeslotCount(), gate::getEnd).asFloat();
            }

            // Earliest start and latest end over all timeslots; starts [1.2, 0.8, 1.0] give
            // startTime 0.8.
            this.startTime = FloatListTools.accumulate(starts, Math::min);
            this.endTime = FloatListTools.accumulate(ends, Math::max);

            // Depth needs ray paths to convert times. Without them (or with ray paths without any
            // segment: none computed) the depth bounds stay NaN, and callers must check for NaN
            // before using them.
            if (hasTrajets() && getRayPath(0).getNbSegments() > 0) {
                // Each timeslot's start time becomes a depth through that timeslot's own ray path
                // and the smallest depth is kept; the end depth does the same with end times and
                // keeps the largest.
                this.startDepth = FloatListTools.accumulate(
                        new DoubleAdaptedList(starts.size(), timeslotIndex -> UVGateAlgo.computeCartesianDepth(getRayPath(timeslotIndex), starts.get(timeslotIndex))).asFloat(),
                        Math::min);
                this.endDepth = FloatListTools.accumulate(
                        new DoubleAdaptedList(ends.size(), timeslotIndex -> UVGateAlgo.computeCartesianDepth(getRayPath(timeslotIndex), ends.get(timeslotIndex))).asFloat(),
                        Math::max);
            } else {
                this.startDepth = Float.NaN;
                this.endDepth = Float.NaN;
            }
        }

    }

    @Override
    public IProgressiveGrid getProgressiveGrid() {
        return progressiveGrid;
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

    @Override
    public boolean hasTrajets() {
        // The model query can be interrupted; since this method declares no checked exception, the
        // InterruptedException is rethrown wrapped in a RuntimeException.
        try {
            return model.hasTrajets();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public RayPath3D getRayPath(int index) {
        // Delta gates always read synchronized ray paths. A plain gate reads them only when the
        // model knows the gate and marks it synchronized; an id the model doesn't know (null gate)
        // falls back to the plain ray path.
        if (ImpactTools.isDeltaGateId(gateId)) {
                return model.getSynchronizedRayPath3D(index);
        } else {
            IGate gate = model.getGateForId(gateId);
            if (gate != null && gate.isSynchronized()) {
                return model.getSynchronizedRayPath3D(index);
            } else {
                return model.getRayPath3D(index);
            }
        }

    }

    @Override
    public float getAmpRef() {
        // Reference amplitude narrowed from double to float.
        return (float) model.getAmplitudeRefValue();
    }


    @Override
    public float getMinTime() {
        return startTime;
    }

    @Override
    public float getMaxTime() {
        return endTime;
    }

    @Override
    public float getMinDepth() {
        return startDepth;
    }

    @Override
    public float getMaxDepth() {
        return endDepth;
    }

    @Override
    public int getShotCount() {
        return model.getNbTirs();
    }


    @Override
    public double getXIndex(double absoluteAxisPisition) {
        // Converts an absolute first-axis position to a column index, returned as a double,
        // through the model's first-axis accessor.
        return model.getFirstAxisPositionAccessor().getIndex(absoluteAxisPisition);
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
    public IndexColorModel getIndexColorModel() {
        return indexColorModel;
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
}
