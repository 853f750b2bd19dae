/*
 * Exposes the horizontal echo-dynamic curve of an ATFM inspection zone for one salvo, with one
 * entry per grid column. Geometry comes from the ATFM zone settings. Amplitudes and sample indices
 * come from the salvo's grid, which getGrid fetches from the data accessor on every call rather
 * than caching.
 */
package fr.pelnenia.impact.imagerie.algo.echody.accessor.distance.acq;

import fr.pelnenia.impact.imagerie.algo.echody.accessor.distance.base.IEchoDistanceAccessor;
import fr.pelnenia.impact.model.data.frame.data.ATFMData;
import fr.pelnenia.impact.model.data.frame.data.ATFMDataAccessor;
import fr.pelnenia.impact.uimodel.ATFM;
import fr.m2m.capture.collection.list.IntList;
import fr.m2m.capture.collection.list.adapted.IntAdaptedList;

public class EchoDistanceAtfmAccessor implements IEchoDistanceAccessor {

    private final ATFM atfm;
    private final ATFMDataAccessor atfmDataAccessor;

    private final int salveIndex;

    public EchoDistanceAtfmAccessor(ATFM atfm, ATFMDataAccessor atfmDataAccessor, int salveIndex) {
        this.atfm = atfm;
        this.atfmDataAccessor = atfmDataAccessor;
        this.salveIndex = salveIndex;
    }

    private ATFMData getGrid() {
        return this.atfmDataAccessor.getAtfmData(this.salveIndex);
    }

    @Override
    public float getMinDistance() {
        // The zone spans its width centred on the x offset: offset 5 and width 20 give -5 to 15.
        return (float) (this.atfm.getZoneInspectionXOffset() - (this.atfm.getZoneInspectionWidth() / 2d));
    }

    @Override
    public float getMaxDistance() {
        return (float) (this.atfm.getZoneInspectionXOffset() + (this.atfm.getZoneInspectionWidth() / 2d));
    }

    @Override
    public IntList getColumnIds() {
        return new IntAdaptedList(this.getGrid().getWidthInspection(), i -> i);
    }

    @Override
    public float getValue(int colI) {
        return this.getGrid().getEchoDynHAmplitudes()[colI];
    }

    @Override
    public float getDistance(int colI) {
        // Columns are spread linearly from the minimum to the maximum distance. With offset 5,
        // width 20 and 11 columns, column 0 gives -5 and column 10 gives 15. A one-column grid
        // gives 0/0, which is NaN.
        return (float) (this.atfm.getZoneInspectionXOffset() + (this.atfm.getZoneInspectionWidth() * (((double) colI / (this.getGrid().getWidthInspection() - 1)) - .5d)));
    }

    @Override
    public float getDepth(int colI) {
        // Depth maps the column's sample index across the zone height, centred on the zone depth.
        // With 101 samples, index 50 lands exactly at the zone depth, and index 0 lands half a
        // height above it.
        return (float) (this.atfm.getZoneInspectionDepth() + (this.atfm.getZoneInspectionHeight() * (((double) this.getGrid().getEchoDynHSampleIndices()[colI] / (this.getGrid().getHeightInspection() - 1)) -.5d)));
    }
}
