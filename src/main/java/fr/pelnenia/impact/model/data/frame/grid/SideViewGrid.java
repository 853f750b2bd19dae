/*
 * Builds a side image from depth echoes: each frame is placed in the column given by its position
 * on the first scan axis, and its echo peaks fill rows by peak number. Frames whose position maps
 * outside the axis are skipped, so only positioned frames contribute.
 */
package fr.pelnenia.impact.model.data.frame.grid;

import fr.pelnenia.impact.core.position.IAxisPositionIndexer;
import fr.pelnenia.impact.core.position.extractor.IPositionExtractor;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.model.data.frame.grid.base.ABaseGrid;
import fr.pelnenia.impact.model.data.frame.info.data.base.IDataInfoAccessor;
import fr.pelnenia.impact.model.data.frame.info.grid.base.IGridInfoAccessor;
import fr.pelnenia.impact.model.data.frame.info.grid.base.IImageGridInfoAccessor;
import fr.m2m.capture.collection.list.adapted.FloatAdaptedList;
import fr.m2m.capture.collection.list.adapted.IntAdaptedList;
import fr.m2m.hal.IFrame;
import fr.m2m.hal.access.IFrameExtractor;
import fr.m2m.hal.access.IFrameInfo;

public class SideViewGrid extends ABaseGrid {

    // ------------------------------------------------ Properties -----------------------------------------------------

    /**
     * Axes info accessor
     **/
    private final IGridInfoAccessor gridInfoAccessor;

    /**
     * Data info accessor
     **/
    private final IDataInfoAccessor dataInfoAccessor;

    // ------------------------------------------------ Constructors ---------------------------------------------------

    public SideViewGrid(IImageGridInfoAccessor imageGridInfoAccessor, IDataInfoAccessor dataInfoAccessor) {
        // Width is the first-axis position count and height the image row count, while the signal
        // step is handed to the base grid.
        super(imageGridInfoAccessor.getFirstAxisPositionIndexer().getPositionCount(),
                imageGridInfoAccessor.getRowCount(),
                new FloatAdaptedList(dataInfoAccessor.getShotCount(), dataInfoAccessor::getSignalStart),
                new FloatAdaptedList(dataInfoAccessor.getShotCount(), dataInfoAccessor::getSignalEnd),
                dataInfoAccessor.getSignalStep());
        // The image accessor is held through its IGridInfoAccessor view, since only the first-axis
        // indexer and extractor are used.
        this.gridInfoAccessor = imageGridInfoAccessor;
        this.dataInfoAccessor = dataInfoAccessor;
    }

    @Override
    public boolean registerFrame(final int frameIndex, IFrameInfo frameInfo, IFrameExtractor frameExtractor, IFrame frame) {

        final IAxisPositionIndexer axisIndexer = gridInfoAccessor.getFirstAxisPositionIndexer();
        final IPositionExtractor axisExtractor = gridInfoAccessor.getFirstAxisPositionExtractor();
        // The trigger time and coder values feed the position extractor, whose position the
        // indexer maps to a column.
        IFrameExtractor.ITrigger trigger = dataInfoAccessor.getTrigger(frameIndex, frameInfo, frameExtractor, frame);

        // get axes index from shot position extractor and indexer
        int index = axisIndexer.getIndex(axisExtractor.getPosition(trigger.getTime(),
                new IntAdaptedList(trigger.getCoderCount(), i -> trigger.getCoderValue(i)),
                frameIndex));
        // An index outside 0 to count minus one means the frame lies off the grid, and no echo is
        // read.
        if (index < 0 || index >= axisIndexer.getPositionCount()) {
            return false;
        }

        IFrameExtractor.IEchoData echoData = dataInfoAccessor.getDepthEcho(frameIndex, frameInfo, frameExtractor, frame);

        boolean registered = false;
        // Peak k goes to row k with shot 0 recorded as source and the echo's own validity flag, so
        // invalid peaks are still passed with their flag; a frame with no peaks returns false.
        for (int k : MathUtil.count(echoData.getPeakCount())) {
            this.addInWindow(index, k);
            this.setFrameData(index, k, frameIndex, 0, k, echoData.getValue(k), echoData.isValid(k));
            registered = true;
        }

        return registered;
    }
}
