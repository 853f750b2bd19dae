/*
 * Builds a top image from distance echoes: each frame goes to the column given by its position on
 * the first scan axis, and its echo peaks fill rows by peak number. Rows are sized by the image
 * column count, the peak step sets the value scale, and each peak records its own number as shot
 * and the echo sample index it came from.
 */
package fr.pelnenia.impact.model.data.frame.grid;

import fr.pelnenia.impact.core.position.IAxisPositionIndexer;
import fr.pelnenia.impact.core.position.extractor.IPositionExtractor;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.model.data.frame.grid.base.ABaseGrid;
import fr.pelnenia.impact.model.data.frame.info.data.base.IDataInfoAccessor;
import fr.pelnenia.impact.model.data.frame.info.grid.base.IImageGridInfoAccessor;
import fr.m2m.capture.collection.list.adapted.FloatAdaptedList;
import fr.m2m.capture.collection.list.adapted.IntAdaptedList;
import fr.m2m.hal.IFrame;
import fr.m2m.hal.access.IFrameExtractor;
import fr.m2m.hal.access.IFrameInfo;

public class TopViewGrid extends ABaseGrid {

    // ------------------------------------------------ Properties -----------------------------------------------------

    /**
     * Axes info accessor
     **/
    private final IImageGridInfoAccessor gridInfoAccessor;

    /**
     * Signal data info accessor
     **/
    private final IDataInfoAccessor dataInfoAccessor;

    // ------------------------------------------------- Constructors --------------------------------------------------

    /**
     * Constructor
     */
    public TopViewGrid(IImageGridInfoAccessor imageGridInfoAccessor, IDataInfoAccessor dataInfoAccessor) {
        // Height is the image column count, so peak k lands in row k; the peak step rather than
        // the signal step is handed to the base grid.
        super(imageGridInfoAccessor.getFirstAxisPositionIndexer().getPositionCount(),
                imageGridInfoAccessor.getColumnCount(),
                new FloatAdaptedList(dataInfoAccessor.getShotCount(), dataInfoAccessor::getSignalStart),
                new FloatAdaptedList(dataInfoAccessor.getShotCount(), dataInfoAccessor::getSignalEnd),
                dataInfoAccessor.getPeakStep());
        this.gridInfoAccessor = imageGridInfoAccessor;
        this.dataInfoAccessor = dataInfoAccessor;
    }

    @Override
    public boolean registerFrame(int frameIndex, IFrameInfo frameInfo, IFrameExtractor frameExtractor, IFrame frame) {

        final IAxisPositionIndexer axisIndexer = gridInfoAccessor.getFirstAxisPositionIndexer();
        final IPositionExtractor axisExtractor = gridInfoAccessor.getFirstAxisPositionExtractor();
        // The trigger gives time and coder values; the extractor turns them into a position and
        // the indexer into a column.
        IFrameExtractor.ITrigger trigger = dataInfoAccessor.getTrigger(frameIndex, frameInfo, frameExtractor, frame);

        // get axes index from shot position extractor and indexer
        int index = axisIndexer.getIndex(axisExtractor.getPosition(trigger.getTime(),
                new IntAdaptedList(trigger.getCoderCount(), i -> trigger.getCoderValue(i)),
                frameIndex));
        // Out-of-range frames are rejected before the distance echo is read, so no echo is
        // extracted for them.
        if (index < 0 || index >= axisIndexer.getPositionCount()) {
            return false;
        }

        // get data from extractor
        IFrameExtractor.IEchoData echoData = dataInfoAccessor.getDistanceEcho(frameIndex, frameInfo, frameExtractor, frame);

        boolean registered = false;
        // The peak number is passed where the side view passes shot 0, and the echo's sample index
        // is passed as the source sample; invalid peaks are passed with their flag rather than
        // skipped.
        for (int k : MathUtil.count(echoData.getPeakCount())) {
            this.addInWindow(index, k);
            this.setFrameData(index, k, frameIndex, k, echoData.getSampleIndex(k),
                    echoData.getValue(k), echoData.isValid(k));
            registered = true;
        }

        // False when the echo had no peaks.
        return registered;
    }
}
