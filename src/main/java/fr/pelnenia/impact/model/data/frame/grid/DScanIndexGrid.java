/*
 * Places one signal curve per frame into a grid whose columns are first-axis positions and whose
 * rows are sample indices. registerFrame turns the trigger time and coder values into positions on
 * both scan axes and drops frames outside either axis. For kept frames it copies the curve of the
 * shot currently chosen by the shot index accessor into the column of the first-axis position.
 */
package fr.pelnenia.impact.model.data.frame.grid;

import fr.pelnenia.impact.core.position.IAxisPositionIndexer;
import fr.pelnenia.impact.core.position.extractor.IPositionExtractor;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.model.data.frame.grid.accessor.base.IShotIndexAccessor;
import fr.pelnenia.impact.model.data.frame.grid.base.ABaseGrid;
import fr.pelnenia.impact.model.data.frame.info.data.base.IDataInfoAccessor;
import fr.pelnenia.impact.model.data.frame.info.grid.base.IGridInfoAccessor;
import fr.m2m.capture.collection.list.IntList;
import fr.m2m.capture.collection.list.adapted.FloatAdaptedList;
import fr.m2m.hal.IFrame;
import fr.m2m.hal.access.IFrameExtractor;
import fr.m2m.hal.access.IFrameInfo;

public class DScanIndexGrid extends ABaseGrid {

    // ------------------------------------------------ Properties -----------------------------------------------------

    /**
     * Axes info accessor
     **/
    private final IGridInfoAccessor gridInfoAccessor;

    /**
     * Signal data info accessor
     **/
    private final IDataInfoAccessor dataInfoAccessor;

    /**
     * Shot index accessor
     **/
    private final IShotIndexAccessor cursorAccessor;

    // ------------------------------------------------- Constructors --------------------------------------------------

    /**
     * Constructor
     */
    public DScanIndexGrid(IGridInfoAccessor gridInfoAccessor,
                          IDataInfoAccessor dataInfoAccessor,
                          IShotIndexAccessor cursorAccessor) {
        // Width is the first-axis position count and height the largest sample count; start and
        // end values are supplied per shot, so those lists are sized by shot count.
        super(gridInfoAccessor.getFirstAxisPositionIndexer().getPositionCount(),
                dataInfoAccessor.getMaxSampleCount(),
                new FloatAdaptedList(dataInfoAccessor.getShotCount(), dataInfoAccessor::getSignalStart),
                new FloatAdaptedList(dataInfoAccessor.getShotCount(), dataInfoAccessor::getSignalEnd),
                dataInfoAccessor.getSignalStep());
        this.gridInfoAccessor = gridInfoAccessor;
        this.dataInfoAccessor = dataInfoAccessor;
        this.cursorAccessor = cursorAccessor;
    }

    @Override
    public boolean registerFrame(int frameIndex, IFrameInfo frameInfo, IFrameExtractor frameExtractor, IFrame frame) {

        final IAxisPositionIndexer axisIndexer0 = gridInfoAccessor.getFirstAxisPositionIndexer();
        final IPositionExtractor axisExtractor0 = gridInfoAccessor.getFirstAxisPositionExtractor();
        final IAxisPositionIndexer axisIndexer1 = gridInfoAccessor.getSecondAxisPositionIndexer();
        final IPositionExtractor axisExtractor1 = gridInfoAccessor.getSecondAxisPositionExtractor();

        IFrameExtractor.ITrigger trigger = dataInfoAccessor.getTrigger(frameIndex, frameInfo, frameExtractor, frame);
        float time = trigger.getTime();
        // Reads the coder count and each value from the trigger on demand, so both axis extractors
        // see the same coders without copying them.
        IntList coders = new IntList() {
            @Override
            public int size() {
                return trigger.getCoderCount();
            }

            @Override
            public int get(int index) {
                return trigger.getCoderValue(index);
            }
        };

        int index0 = axisIndexer0.getIndex(axisExtractor0.getPosition(time, coders, frameIndex));
        // A negative index or one past the count rejects the frame before any cell is written.
        if (index0 < 0 || index0 >= axisIndexer0.getPositionCount()) return false;
        // The second-axis index is only range-checked and selects no cell, so it only filters
        // which frames are kept.
        int index1 = axisIndexer1.getIndex(axisExtractor1.getPosition(time, coders, frameIndex));
        if (index1 < 0 || index1 >= axisIndexer1.getPositionCount()) return false;

        boolean registered = false;
        // The shot is read anew on each call, so each frame stores only the curve of the shot
        // selected at that moment.
        int cursorIndex = cursorAccessor.getShotIndex();
        IFrameExtractor.ICurveData curve = dataInfoAccessor.getSignal(frameIndex, frameInfo, frameExtractor, frame, cursorIndex);

        // Samples past the grid height are dropped: a 300-sample curve in a 256-row grid fills
        // rows 0 to 255, and an empty curve writes nothing.
        for (int i : MathUtil.count(Math.min(curve.getSampleCount(), getYSize()))) {
            this.addInWindow(index0, i);
            setFrameData(index0, i, frameIndex, cursorIndex, i, curve.getValue(i), true);
            registered = true;
        }

        // False when the frame was out of range or its curve had no samples.
        return registered;
    }
}
