/*
 * Exposes the ATFM echo-dynamic profile for one salve index as a depth accessor. Rows run from 0
 * to the grid's inspection height minus one, and each row's value is read from the stored
 * amplitude array. Row indices and stored sample indices are mapped linearly onto the zone's depth
 * and lateral extent, both centred. The grid is looked up again on every call rather than held.
 */
package fr.pelnenia.impact.imagerie.algo.echody.accessor.depth.acq;

import fr.pelnenia.impact.imagerie.algo.echody.accessor.depth.base.IEchoDepthAccessor;
import fr.pelnenia.impact.model.data.frame.data.ATFMData;
import fr.pelnenia.impact.model.data.frame.data.ATFMDataAccessor;
import fr.pelnenia.impact.uimodel.ATFM;
import fr.m2m.capture.collection.list.IntList;
import fr.m2m.capture.collection.list.adapted.IntAdaptedList;

public class EchoDepthAtfmAccessor implements IEchoDepthAccessor {
    private final ATFM atfm;
    private final ATFMDataAccessor atfmDataAccessor;
    private final int salveIndex;

    public EchoDepthAtfmAccessor(ATFM atfm, ATFMDataAccessor atfmDataAccessor, int salveIndex) {
        super();
        this.atfm = atfm;
        this.atfmDataAccessor = atfmDataAccessor;
        this.salveIndex = salveIndex;
    }

    private ATFMData getGrid() {
        return this.atfmDataAccessor.getAtfmData(this.salveIndex);
    }

    @Override
    public float getMinDepth() {
        // The zone is centred on its depth: a depth of 50 and a height of 20 give 40 here and 60
        // in getMaxDepth.
        return (float) (this.atfm.getZoneInspectionDepth() - this.atfm.getZoneInspectionHeight() / 2.0);
    }

    @Override
    public float getMaxDepth() {
        return (float) (this.atfm.getZoneInspectionDepth() + this.atfm.getZoneInspectionHeight() / 2.0);
    }

    @Override
    public IntList getRowIds() {
        return new IntAdaptedList(this.getGrid().getHeightInspection(), index -> index);
    }

    @Override
    public float getValue(int rowId) {
        // Reads the stored amplitude for the row; a row id outside the array throws
        // ArrayIndexOutOfBoundsException.
        return this.getGrid().getEchoDynVAmplitudes()[rowId];
    }

    @Override
    public float getDepth(int rowId) {
        // Row 0 maps to the minimum depth and the last row to the maximum: with depth 50, height
        // 20 and 11 rows, row 5 gives 50 + 20 × (5/10 − 0.5) = 50.
        return (float) (this.atfm.getZoneInspectionDepth() + this.atfm.getZoneInspectionHeight() * ((double) rowId / (this.getGrid().getHeightInspection() - 1) - 0.5));
    }

    @Override
    public float getDistance(int rowId) {
        // Places the row's stored sample index across the zone width around the X offset: offset
        // 0, width 30 and 31 samples put index 0 at −15 and index 30 at 15.
        return (float) (this.atfm.getZoneInspectionXOffset() + this.atfm.getZoneInspectionWidth() * ((double) this.getGrid().getEchoDynVSampleIndices()[rowId] / (this.getGrid().getWidthInspection() - 1) - 0.5));
    }
}
