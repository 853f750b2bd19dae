/*
 * Exposes the profile line of an ATFM zone for one salvo. Each profile column is placed at a
 * distance across the profile zone and at the recorded profile depth minus z0. The grid is fetched
 * on every call. Values are always zero, so the accessor serves only the line's shape.
 */
package fr.pelnenia.impact.imagerie.algo.echody.accessor.distance.acq;

import fr.pelnenia.impact.imagerie.algo.echody.accessor.distance.base.IEchoDistanceAccessor;
import fr.pelnenia.impact.model.data.frame.data.ATFMData;
import fr.pelnenia.impact.model.data.frame.data.ATFMDataAccessor;
import fr.pelnenia.impact.uimodel.ATFM;
import fr.m2m.capture.collection.list.IntList;
import fr.m2m.capture.collection.list.adapted.IntAdaptedList;

public class EchoDistanceAtfmProfileAccessor implements IEchoDistanceAccessor {
    private final ATFM atfm;
    private final ATFMDataAccessor atfmDataAccessor;

    private final int salvoIndex;

    private final float z0;

    public EchoDistanceAtfmProfileAccessor(ATFM atfm, ATFMDataAccessor atfmDataAccessor, int salvoIndex, float z0) {
        this.atfm = atfm;
        this.atfmDataAccessor = atfmDataAccessor;
        this.salvoIndex = salvoIndex;
        this.z0 = z0;
    }

    private ATFMData getGrid() {
        return this.atfmDataAccessor.getAtfmData(this.salvoIndex);
    }

    @Override
    public float getMinDistance() {
        return (float) (this.atfm.getZoneProfileXOffset() - (this.atfm.getZoneProfileWidth() / 2d));
    }

    @Override
    public float getMaxDistance() {
        return (float) (this.atfm.getZoneProfileXOffset() + (this.atfm.getZoneProfileWidth() / 2d));
    }

    @Override
    public IntList getColumnIds() {
        return new IntAdaptedList(this.getGrid().getWidthProfil(), i -> i);
    }

    @Override
    public float getValue(int colI) {
        // Profile columns carry no amplitude.
        return 0f;
    }

    @Override
    public float getDistance(int colI) {
        // This uses the same linear spread as the inspection accessor, but over the profile zone's
        // offset, width and column count. Column 0 sits at the minimum distance and the last
        // column at the maximum.
        return (float) (this.atfm.getZoneProfileXOffset() + (this.atfm.getZoneProfileWidth() * (((double) colI / (this.getGrid().getWidthProfil() - 1)) - .5d)));
    }

    @Override
    public float getDepth(int colI) {
        // Depth is the recorded profile depth minus z0: a profile depth of 30 with z0 of 8 gives
        // 22.
        return this.getGrid().getProfilDepth()[colI] - this.z0;
    }
}
