/*
 * Builds a C-scan whose first axis is the probe position taken from the trigger and whose second
 * axis is the shot index. Each in-range frame therefore fills the cells at its position, one per
 * peak of its echo.
 */
package fr.pelnenia.impact.model.data.frame.grid;

import fr.pelnenia.impact.core.position.IAxisPositionIndexer;
import fr.pelnenia.impact.core.position.extractor.IPositionExtractor;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.model.data.frame.grid.base.ABaseGrid;
import fr.pelnenia.impact.model.data.frame.info.data.base.IDataInfoAccessor;
import fr.pelnenia.impact.model.data.frame.info.grid.base.IGridInfoAccessor;
import fr.pelnenia.impact.model.data.frame.info.grid.base.ISignalGridInfoAccessor;
import fr.m2m.capture.collection.list.adapted.FloatAdaptedList;
import fr.m2m.capture.collection.list.adapted.IntAdaptedList;
import fr.m2m.hal.IFrame;
import fr.m2m.hal.access.IFrameExtractor;
import fr.m2m.hal.access.IFrameInfo;

public class CScanGrid
   extends ABaseGrid
{
   private final IGridInfoAccessor gridInfoAccessor;
   private final IDataInfoAccessor dataInfoAccessor;

   public CScanGrid(ISignalGridInfoAccessor gridInfoAccessor, IDataInfoAccessor dataInfoAccessor) {
      // The second dimension is the grid info's shot count, because shot indexes are used directly
      // as second-axis cells. The echo's peak count is expected to stay within it.
      super(gridInfoAccessor.getFirstAxisPositionIndexer().getPositionCount(),
            gridInfoAccessor.getShotCount(),
            new FloatAdaptedList(dataInfoAccessor.getShotCount(), dataInfoAccessor::getSignalStart),
            new FloatAdaptedList(dataInfoAccessor.getShotCount(), dataInfoAccessor::getSignalEnd),
            dataInfoAccessor.getPeakStep());
      this.gridInfoAccessor = gridInfoAccessor;
      this.dataInfoAccessor = dataInfoAccessor;
   }

   @Override
   public boolean registerFrame(int frameIndex, IFrameInfo info, IFrameExtractor extractor, IFrame frame) {
      IAxisPositionIndexer firstAxisPositionIndexer = gridInfoAccessor.getFirstAxisPositionIndexer();
      IPositionExtractor firstAxisPositionExtractor = gridInfoAccessor.getFirstAxisPositionExtractor();
      IFrameExtractor.ITrigger trigger = dataInfoAccessor.getTrigger(frameIndex, info, extractor, frame);
      double firstAxisPosition = firstAxisPositionExtractor.getPosition(trigger.getTime(),
            new IntAdaptedList(trigger.getCoderCount(), trigger::getCoderValue), frameIndex);
      int firstAxisIndex = firstAxisPositionIndexer.getIndex(firstAxisPosition);
      // An out-of-range frame is dropped whole. No second axis is checked, since the second index
      // is the shot index itself.
      if(firstAxisIndex < 0 || firstAxisIndex >= firstAxisPositionIndexer.getPositionCount()) {
         return false;
      }

      IFrameExtractor.IEchoData echo = dataInfoAccessor.getShotEcho(frameIndex, info, extractor, frame);
      boolean result = false;
      for(int shotIndex : MathUtil.count(echo.getPeakCount())) {
         addInWindow(firstAxisIndex, shotIndex);
         setFrameData(firstAxisIndex, shotIndex, frameIndex,
               shotIndex, echo.getSampleIndex(shotIndex), echo.getValue(shotIndex), echo.isValid((shotIndex)));
         result = true;
      }

      // This is also false when the echo has no peaks.
      return result;
   }
}
