/*
 * Builds a two-axis C-scan in which each frame fills at most one cell. The cell is located from
 * the probe position alone, with no per-shot offset, and holds the shot whose echo has the largest
 * absolute amplitude. A frame that falls outside either axis, or has no usable peak, registers
 * nothing and returns false. Later frames landing in the same cell go to setFrameData with no
 * comparison made here.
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

public class CScanCumulGrid
   extends ABaseGrid
{
   private final IGridInfoAccessor gridInfoAccessor;
   private final IDataInfoAccessor dataInfoAccessor;

   public CScanCumulGrid(ISignalGridInfoAccessor gridInfoAccessor, IDataInfoAccessor dataInfoAccessor) {
      super(gridInfoAccessor.getFirstAxisPositionIndexer().getPositionCount(),
            gridInfoAccessor.getSecondAxisPositionIndexer().getPositionCount(),
            new FloatAdaptedList(gridInfoAccessor.getShotCount(), dataInfoAccessor::getSignalStart),
            new FloatAdaptedList(gridInfoAccessor.getShotCount(), dataInfoAccessor::getSignalEnd),
            dataInfoAccessor.getPeakStep());
      this.gridInfoAccessor = gridInfoAccessor;
      this.dataInfoAccessor = dataInfoAccessor;
   }

   @Override
   public boolean registerFrame(int frameIndex, IFrameInfo info, IFrameExtractor extractor, IFrame frame) {
      IAxisPositionIndexer firstAxisPositionIndexer = gridInfoAccessor.getFirstAxisPositionIndexer();
      IAxisPositionIndexer secondAxisPositionIndexer = gridInfoAccessor.getSecondAxisPositionIndexer();
      IPositionExtractor firstAxisPositionExtractor = gridInfoAccessor.getFirstAxisPositionExtractor();
      IPositionExtractor secondAxisPositionExtractor = gridInfoAccessor.getSecondAxisPositionExtractor();
      IFrameExtractor.ITrigger trigger = dataInfoAccessor.getTrigger(frameIndex, info, extractor, frame);
      float time = trigger.getTime();
      IntAdaptedList triggerAdaptedList = new IntAdaptedList(trigger.getCoderCount(), trigger::getCoderValue);
      double firstAxisPosition = firstAxisPositionExtractor.getPosition(time, triggerAdaptedList, frameIndex);

      // The second-axis position is extracted only after the first index is known to be in range.
      int firstAxisIndex = firstAxisPositionIndexer.getIndex(firstAxisPosition);
      if(firstAxisIndex < 0 || firstAxisIndex >= firstAxisPositionIndexer.getPositionCount()) {
         return false;
      }
      double secondAxisPosition = secondAxisPositionExtractor.getPosition(time, triggerAdaptedList, frameIndex);
      int secondAxisIndex = secondAxisPositionIndexer.getIndex(secondAxisPosition);
      if(secondAxisIndex < 0 || secondAxisIndex >= secondAxisPositionIndexer.getPositionCount()) {
         return false;
      }

      IFrameExtractor.IEchoData echo = dataInfoAccessor.getShotEcho(frameIndex, info, extractor, frame);

      // Starting at negative infinity lets any finite amplitude win. The strict comparison keeps
      // the lowest shot index on ties, and a NaN never wins. For values -5, 3, 5, shot 0 is picked
      // with magnitude 5, and the signed -5 is what gets stored.
      float maxAmplitude = Float.NEGATIVE_INFINITY;
      int maxAmplitudeShotIndex = Integer.MIN_VALUE;
      for(int shotIndex : MathUtil.count(echo.getPeakCount())) {
         float absValue = Math.abs(echo.getValue(shotIndex));
         if(absValue > maxAmplitude) {
            maxAmplitude = absValue;
            maxAmplitudeShotIndex = shotIndex;
         }
      }
      // This is still MIN_VALUE when the echo has no peaks or every value is NaN; the cell is then
      // not added to the window.
      if(maxAmplitudeShotIndex < 0) {
         return false;
      }

      addInWindow(firstAxisIndex, secondAxisIndex);
      setFrameData(firstAxisIndex, secondAxisIndex, frameIndex,
            maxAmplitudeShotIndex, echo.getSampleIndex(maxAmplitudeShotIndex), echo.getValue(maxAmplitudeShotIndex),
            echo.isValid((maxAmplitudeShotIndex)));
      return true;
   }
}
