/*
 * Serves one replayed frame's depth echo profile as a list of rows, reading amplitudes and
 * coordinates from the data access on each call. The constructor takes the distance and depth
 * bounds from the data access and derives the row count. Each per-row method first checks whether
 * the frame id is among the data access's frame ids. If it is not, the method returns no rows,
 * zero amplitude, or coordinates computed from the stored bounds. I/O failures while loading the
 * frame's echo data are rethrown unchecked.
 */
package fr.pelnenia.impact.imagerie.algo.echody.accessor.depth.relecture;

import fr.pelnenia.impact.access.dataAccess.base.IDataAccess;
import fr.pelnenia.impact.imagerie.algo.echody.accessor.depth.base.IEchoDepthAccessor;
import fr.m2m.capture.collection.list.IntList;
import fr.m2m.capture.collection.list.adapted.IntAdaptedList;
import fr.m2m.capture.collection.list.tools.IntListTools;
import fr.m2m.capture.review.data.tfm.IEchoData;

import java.io.IOException;

public class EchoDepthAccessorRelecture implements IEchoDepthAccessor {
    private final int frameId;

    private final IDataAccess dataAccess;

    private final float gain;

    private final float distanceStart;
    private final float distanceEnd;

    private final float depthStart;
    private final float depthEnd;

    private final float depthStep;

    private final int rowCount;

    public EchoDepthAccessorRelecture(int frameId, IDataAccess dataAccess, float gain) {
        this.frameId = frameId;
        this.dataAccess = dataAccess;
        this.gain = gain;

        this.distanceStart = dataAccess.getStartDistance();
        this.distanceEnd = dataAccess.getEndDistance();

        this.depthStart = dataAccess.getStartDepth();
        this.depthEnd = dataAccess.getEndDepth();

        this.depthStep = dataAccess.getDepthStep();

        // The row count includes both ends of the depth range. With depth 10 to 20 and step 0.5,
        // (20-10)/0.5 gives 20, and adding 1 gives 21 rows. Rounding absorbs float error such as a
        // quotient of 19.999.
        this.rowCount = Math.round((this.depthEnd - this.depthStart) / this.depthStep) + 1;
    }

    @Override
    public float getMinDepth() {
        return this.depthStart;
    }

    @Override
    public float getMaxDepth() {
        return this.depthEnd;
    }

    @Override
    public IntList getRowIds() {
        if (this.dataAccess.getFrameIds().contains(this.frameId)) {
            // Row ids are 0 to rowCount-1, generated on demand. Callers pass them back as
            // positions in the pixel list read by getValue, getDepth and getDistance.
            return new IntAdaptedList(this.rowCount, i -> i);
        }
        return IntListTools.empty();
    }

    @Override
    public float getValue(int i) {
        try {
            if (!this.dataAccess.getFrameIds().contains(this.frameId)) {
                return 0f;
            }
            IEchoData depthEchoData = this.dataAccess.getDepthEchoData(this.frameId);
            // The amplitude is the absolute pixel value times the gain, so samples of either sign
            // give the same height.
            return this.gain * Math.abs(depthEchoData.getPixels().get(i).getValue());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public float getDepth(int i) {
        try {
            if (this.dataAccess.getFrameIds().contains(this.frameId)) {
                IEchoData depthEchoData = this.dataAccess.getDepthEchoData(this.frameId);
                return this.depthStart + depthEchoData.getPixels().get(i).getVerticalCoord();
            } else {
                // Without the frame, depth falls back to the regular grid: row 4 with start 10 and
                // step 0.5 gives 12.
                return this.depthStart + (this.depthStep * i);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public float getDistance(int i) {
        try {
            if (this.dataAccess.getFrameIds().contains(this.frameId)) {
                IEchoData depthEchoData = this.dataAccess.getDepthEchoData(this.frameId);
                return this.distanceStart + depthEchoData.getPixels().get(i).getHorizontalCoord();
            } else {
                // Without the frame, every row reports the end distance.
                return this.distanceEnd;
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
