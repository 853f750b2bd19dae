/*
 * Keeps, for every shot and sample, the value of largest magnitude seen across all registered
 * frames. Each frame's curve is read for every shot column, with no position filtering, and
 * compared cell by cell with what the grid already holds.
 */
package fr.pelnenia.impact.model.data.frame.grid;

import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.model.data.frame.grid.base.ABaseGrid;
import fr.pelnenia.impact.model.data.frame.info.data.base.IDataInfoAccessor;
import fr.pelnenia.impact.model.data.frame.info.grid.base.ISignalGridInfoAccessor;
import fr.m2m.capture.collection.list.adapted.FloatAdaptedList;
import fr.m2m.capture.review.data.standard.ISampleData;
import fr.m2m.hal.IFrame;
import fr.m2m.hal.access.IFrameExtractor;
import fr.m2m.hal.access.IFrameInfo;

public class SScanRemnentGrid extends ABaseGrid {

    // ------------------------------------------------- Properties ----------------------------------------------------

    /**
     * Signal data info accessor
     **/
    private final IDataInfoAccessor dataInfoAccessor;

    // ------------------------------------------------- Constructors --------------------------------------------------

    /**
     * Constructor
     */
    public SScanRemnentGrid(ISignalGridInfoAccessor signalGridInfoAccessor, IDataInfoAccessor dataInfoAccessor) {
        super(signalGridInfoAccessor.getShotCount(),
                dataInfoAccessor.getMaxSampleCount(),
                new FloatAdaptedList(signalGridInfoAccessor.getShotCount(), dataInfoAccessor::getSignalStart),
                new FloatAdaptedList(signalGridInfoAccessor.getShotCount(), dataInfoAccessor::getSignalEnd),
                dataInfoAccessor.getSignalStep());
        this.dataInfoAccessor = dataInfoAccessor;
    }

    @Override
    public boolean registerFrame(int frameIndex, IFrameInfo frameInfo, IFrameExtractor frameExtractor, IFrame frame) {
        boolean registered = false;

        // Grid width is the shot count, so every shot of the frame is visited.
        for (int shotIndex : MathUtil.count(getXSize())) {
            IFrameExtractor.ICurveData curve = dataInfoAccessor.getSignal(frameIndex, frameInfo, frameExtractor, frame, shotIndex);

            for (int sampleIndex : MathUtil.count(curve.getSampleCount())) {
                float newValue = curve.getValue(sampleIndex);
                ISampleData oldSample = getSampleAt(shotIndex, sampleIndex);

                // An empty cell is always filled; otherwise the new value must be strictly larger
                // in absolute value: with -5 stored, 3 is ignored, -7 replaces it, and a tie keeps
                // the old sample.
                if (oldSample == null || Math.abs(newValue) > Math.abs(oldSample.getValue())) {
                    setFrameData(shotIndex, sampleIndex, frameIndex, shotIndex, sampleIndex, newValue, true);
                    registered = true;
                }
            }
        }
        // True if at least one cell changed in this frame.
        return registered;
    }
}
