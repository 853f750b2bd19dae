/*
 * Gives the peak absolute amplitude of each ray path of a scan, limited to the time window in
 * which that path crosses a rectangular zone. For each path, the constructor takes its geometry,
 * intersects it with the zone to get a time interval, clips that interval to the gate and turns it
 * into a sample span. getAmp then scans that span in the S-scan grid. Shot ids start at the
 * accessor's first path number while the span arrays start at zero, so getAmp subtracts that
 * offset. Times are not available.
 */
package fr.pelnenia.impact.imagerie.algo.echody.accessor.shot.acq;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.imagerie.algo.common.UVGateAlgo;
import fr.pelnenia.impact.imagerie.algo.echody.accessor.shot.base.IEchoShotAccessor;
import fr.pelnenia.impact.imagerie.algo.patchwork.accessor.acq.trajet.base.ITrajetAccessor;
import fr.pelnenia.impact.model.data.frame.data.DataAccessorProvider;
import fr.pelnenia.impact.model.data.frame.data.SignalGateData;
import fr.pelnenia.impact.model.data.frame.grid.base.IFrameGrid;
import fr.pelnenia.impact.uimodel.EnumScanType;
import fr.pelnenia.impact.uimodel.Zone2D;
import fr.pelnenia.xtools.geom.g1d.Interval;
import fr.m2m.capture.collection.list.IntList;
import fr.m2m.capture.collection.list.adapted.IntAdaptedList;
import fr.m2m.capture.review.data.standard.ISampleData;
import fr.m2m.hal.settings.data.interfaces.base.IGate;

/**
 * EchoShotGateTcgAccessor.
 */
public class EchoShotGateTcgAccessor implements IEchoShotAccessor {

    private final IntList shotIds;
    private final int firstShotIndex;
    private final int[] startSampleIndices;
    private final int[] endSampleIndices;
    private final IFrameGrid remnentGrid;

    public EchoShotGateTcgAccessor(final DataAccessorProvider dap, final int salvoId, final int gateId,
                                   final ITrajetAccessor trajetAccessor, final Zone2D zone) {
        this.firstShotIndex = trajetAccessor.getFirstTrajetNum();
        this.shotIds = new IntAdaptedList(trajetAccessor.getNbTrajets(), i -> trajetAccessor.getFirstTrajetNum() + i);
        this.startSampleIndices = new int[trajetAccessor.getNbTrajets()];
        this.endSampleIndices = new int[trajetAccessor.getNbTrajets()];
        this.remnentGrid = (IFrameGrid) dap.getGrid(salvoId, gateId, EnumScanType.S_SCAN);
        final IGate gate = dap.getGateDataAccessor().getGate(salvoId, gateId);

        // This data is used only for each path's sample count, read at the gate's maximum
        // decimation factor.
        final SignalGateData signalGateData = dap.getGateDataAccessor().getSignalGateData(salvoId, gateId, gate.getMaxDecimationFactor());

        final int trajetOffset = trajetAccessor.getFirstTrajetNum();
        for (int trajetIndex : MathUtil.count(trajetAccessor.getNbTrajets())) {
            final RayPath3D rayPath3D = trajetAccessor.getRayPath3D(trajetOffset + trajetIndex);
            final Interval i;
            // The interval stays null when there is no zone or when the path does not cross it.
            if (zone != null) {// get zone intervals over line
                i = UVGateAlgo.computeTimeIntervalFromUVArea(rayPath3D,
                        zone.getStartX(), zone.getStartX() + zone.getLengthX(),
                        zone.getStartY(), zone.getStartY() + zone.getLengthY());
            } else {
                i = null;
            }
            if (i == null) {
                // shot not in zone
                this.startSampleIndices[trajetIndex] = Integer.MAX_VALUE;
                // A start above the end marks a path outside the zone.
                this.endSampleIndices[trajetIndex] = Integer.MIN_VALUE;
            } else {
                final int sampleCount = signalGateData.getSampleCount(trajetOffset + trajetIndex);
                // The sample step is gate length over sample count minus one, so the first and
                // last samples sit on the gate's bounds.
                final float dt = (float)(gate.getLength(trajetOffset + trajetIndex) / (double)(sampleCount - 1));
                final double im = gate.getStart(trajetOffset + trajetIndex);
                final double iM = gate.getEnd(trajetOffset + trajetIndex);

                // Clamping keeps the window inside the gate. For example, gate start 10, end 30
                // and 21 samples give a step of 1, so an interval from 12.4 to 40 becomes times
                // 12.4 and 30, which are samples 3 to 20.
                final double tm = MathUtil.clamp(i.getMin(), im, iM);
                final double tM = MathUtil.clamp(i.getMax(), im, iM);
                this.startSampleIndices[trajetIndex] = (int)Math.ceil((tm - im) / dt);
                this.endSampleIndices[trajetIndex] = (int)Math.floor((tM - im) / dt);
            }
        }
    }

    /** @return {@inheritDoc} */
    @Override
    public double getAmp(final int shotIndex) {
        // The arrays are indexed from the first path number, but the grid is read with the path
        // number itself.
        final int im = this.startSampleIndices[shotIndex - this.firstShotIndex];
        final int iM = this.endSampleIndices[shotIndex - this.firstShotIndex];
        float maxA = Float.NaN;
        for (int i : MathUtil.range(im, iM)) {
            final ISampleData sd = this.remnentGrid.getSampleAt(shotIndex, i);
            if (sd == null) {
                continue;
            }
            final float s = Math.abs(sd.getValue());
            // This test is true only while maxA is still NaN, so the first readable sample becomes
            // the maximum. NaN is returned if no sample is read.
            if (maxA != maxA || s > maxA) {
                maxA = s;
            }
        }
        return maxA;
    }

    /** @return {@inheritDoc} */
    @Override
    public double getTime(final int shotId) {
        throw new UnsupportedOperationException();
    }

    /** @return {@inheritDoc} */
    @Override
    public IntList getShotIds() {
        return this.shotIds;
    }
}
