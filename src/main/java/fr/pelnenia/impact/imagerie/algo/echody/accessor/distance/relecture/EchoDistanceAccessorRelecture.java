/*
 * Presents one frame's distance echo data as a row of columns, each giving a gain-scaled
 * amplitude, a distance and a depth. The constructor reads the depth and distance bounds and the
 * step once and derives the column count. Each getter then checks again whether the frame is among
 * the data access's frame ids, and if so fetches that frame's echo data and reads the pixel at the
 * column id. When the frame is absent there are no column ids, amplitudes are zero, distances fall
 * on the regular step grid and depths equal the end depth.
 */
package fr.pelnenia.impact.imagerie.algo.echody.accessor.distance.relecture;

import fr.pelnenia.impact.access.dataAccess.base.IDataAccess;
import fr.pelnenia.impact.imagerie.algo.echody.accessor.distance.base.IEchoDistanceAccessor;
import fr.m2m.capture.collection.list.IntList;
import fr.m2m.capture.collection.list.adapted.IntAdaptedList;
import fr.m2m.capture.collection.list.tools.IntListTools;
import fr.m2m.capture.review.data.tfm.IEchoData;
import fr.m2m.capture.review.data.tfm.IPixelData;

import java.io.IOException;

public class EchoDistanceAccessorRelecture implements IEchoDistanceAccessor {

    private final int frameId;

    private final IDataAccess dataAccess;

    private final float gain;

    private final float depthStart;
    private final float depthEnd;
    private final float distanceStart;
    private final float distanceEnd;
    private final float distanceStep;
    private final int columnCount;

    public EchoDistanceAccessorRelecture(int frameId, IDataAccess dataAccess, float gain) {
        this.frameId = frameId;
        this.dataAccess = dataAccess;
        this.gain = gain;

        depthStart = dataAccess.getStartDepth();
        depthEnd = dataAccess.getEndDepth();
        distanceStart = dataAccess.getStartDistance();
        distanceEnd = dataAccess.getEndDistance();
        distanceStep = dataAccess.getDistanceStep();
        // Both ends of the range are counted: start 0, end 10 and step 0.5 give round(20.0) + 1 =
        // 21 columns with ids 0 to 20, and the rounding absorbs float error in the division.
        columnCount = Math.round((distanceEnd - distanceStart) / distanceStep) + 1;
    }

    @Override
    public float getMinDistance() {
        return distanceStart;
    }

    @Override
    public float getMaxDistance() {
        return distanceEnd;
    }

    @Override
    public IntList getColumnIds() {
        // The ids run from 0 to columnCount - 1 only when the frame is present; otherwise the list
        // is empty.
        if (dataAccess.getFrameIds().contains(frameId)) {
            return new IntAdaptedList(columnCount, i -> i);
        } else {
            return IntListTools.empty();
        }
    }

    @Override
    public float getValue(int columnId) {
        try {
            if (dataAccess.getFrameIds().contains(frameId)) {
                IEchoData distanceEchoData = dataAccess.getDistanceEchoData(frameId);
                // The sign of the pixel value is dropped before scaling, so with a gain of 2 a
                // pixel value of -3 gives 6. Read failures surface as unchecked exceptions.
                return gain * Math.abs(((IPixelData) distanceEchoData.getPixels().get(columnId)).getValue());
            } else {
                return 0;
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public float getDistance(int columnId) {
        try {
            if (dataAccess.getFrameIds().contains(frameId)) {
                IEchoData distanceEchoData = dataAccess.getDistanceEchoData(frameId);
                return distanceStart + ((IPixelData) distanceEchoData.getPixels().get(columnId)).getHorizontalCoord();
            } else {
                // The fallback places the column on the regular grid: start 2, step 0.5 and column
                // 4 give 4.0.
                return distanceStart + (distanceStep * columnId);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public float getDepth(int columnId) {
        try {
            if (dataAccess.getFrameIds().contains(frameId)) {
                IEchoData distanceEchoData = dataAccess.getDistanceEchoData(frameId);
                return depthStart + ((IPixelData) distanceEchoData.getPixels().get(columnId)).getVerticalCoord();
            } else {
                return depthEnd;
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
