/*
 * Builds a two-axis C-scan map in which each peak of a frame is placed at the frame's probe
 * position plus that shot's own offset, rotated by the frame's skew angle. Both axis positions and
 * the skew come from extractors fed with the trigger time and coder values, and indexers turn
 * positions into cells. For each shot, the cell written last is remembered. When a frame lands in
 * that same cell, it writes only if its value is at least the stored one; a move to another cell
 * writes at once. reset clears this memory along with the base grid.
 */
package fr.pelnenia.impact.model.data.frame.grid;

import fr.pelnenia.impact.core.position.IAxisPositionIndexer;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.model.data.frame.grid.base.ABaseGrid;
import fr.pelnenia.impact.model.data.frame.info.data.base.IDataInfoAccessor;
import fr.pelnenia.impact.model.data.frame.info.grid.base.ISignalGridInfoAccessor;
import fr.m2m.capture.collection.list.adapted.FloatAdaptedList;
import fr.m2m.capture.collection.list.adapted.IntAdaptedList;
import fr.m2m.hal.IFrame;
import fr.m2m.hal.access.IFrameExtractor;
import fr.m2m.hal.access.IFrameInfo;

import java.util.Arrays;

public class CScanCartoGrid
   extends ABaseGrid
{
   private final ISignalGridInfoAccessor gridInfoAccessor;
   private final IDataInfoAccessor dataInfoAccessor;
   /**
    * Last cell written for each shot index, where Integer.MIN_VALUE means none yet. The arrays are
    * sized by the grid info's shot count, so peak indexes from the echo must stay below it.
    */
   private final int[] lastFirstAxisIndex;
   private final int[] lastSecondAxisIndex;

   public CScanCartoGrid(ISignalGridInfoAccessor gridInfoAccessor, IDataInfoAccessor dataInfoAccessor) {
      super(gridInfoAccessor.getFirstAxisPositionIndexer().getPositionCount(),
            gridInfoAccessor.getSecondAxisPositionIndexer().getPositionCount(),
            new FloatAdaptedList(dataInfoAccessor.getShotCount(), dataInfoAccessor::getSignalStart),
            new FloatAdaptedList(dataInfoAccessor.getShotCount(), dataInfoAccessor::getSignalEnd),
            dataInfoAccessor.getPeakStep());
      this.gridInfoAccessor = gridInfoAccessor;
      this.dataInfoAccessor = dataInfoAccessor;
      this.lastFirstAxisIndex = new int[gridInfoAccessor.getShotCount()];
      Arrays.fill(lastFirstAxisIndex, Integer.MIN_VALUE);
      this.lastSecondAxisIndex = new int[gridInfoAccessor.getShotCount()];
      Arrays.fill(lastSecondAxisIndex, Integer.MIN_VALUE);
   }

   @Override
   public boolean registerFrame(int frameIndex, IFrameInfo info, IFrameExtractor extractor, IFrame frame) {
      IAxisPositionIndexer firstAxisPositionIndexer = gridInfoAccessor.getFirstAxisPositionIndexer();
      IAxisPositionIndexer secondAxisPositionIndexer = gridInfoAccessor.getSecondAxisPositionIndexer();
      IFrameExtractor.ITrigger trigger = dataInfoAccessor.getTrigger(frameIndex, info, extractor, frame);
      float time = trigger.getTime();
      IntAdaptedList triggerAdaptedList = new IntAdaptedList(trigger.getCoderCount(), trigger::getCoderValue);
      double firstAxisPosition = gridInfoAccessor.getFirstAxisPositionExtractor().getPosition(time, triggerAdaptedList, frameIndex);
      double secondAxisPosition = gridInfoAccessor.getSecondAxisPositionExtractor().getPosition(time, triggerAdaptedList, frameIndex);
      double degSkewPosition = gridInfoAccessor.getSkewPositionExtractor().getPosition(time, triggerAdaptedList, frameIndex);

      // The skew is read in degrees. Its cosine and sine are computed once per frame and shared by
      // every shot's offset rotation.
      double skewCos = Math.cos(Math.toRadians(degSkewPosition));
      double skewSin = Math.sin(Math.toRadians(degSkewPosition));

      IFrameExtractor.IEchoData echo = dataInfoAccessor.getShotEcho(frameIndex, info, extractor, frame);

      boolean registered = false;
      for(int shotIndex : MathUtil.count(echo.getPeakCount())) {
         double[] rActOffset = MathUtil.rotate(skewCos, skewSin, gridInfoAccessor.getShotOffsets(shotIndex));

         int firstAxisIndex = firstAxisPositionIndexer.getIndex(firstAxisPosition + rActOffset[0]);
         // A shot whose rotated position falls outside either axis is skipped without affecting
         // the other shots or the return value.
         if(firstAxisIndex < 0 || firstAxisIndex >= firstAxisPositionIndexer.getPositionCount()) {
            continue;
         }

         int secondAxisIndex = secondAxisPositionIndexer.getIndex(secondAxisPosition + rActOffset[1]);
         if(secondAxisIndex < 0 || secondAxisIndex >= secondAxisPositionIndexer.getPositionCount()) {
            continue;
         }

         // The cell joins the window even when the value below is not written.
         addInWindow(firstAxisIndex, secondAxisIndex);

         int sampleIndex = echo.getSampleIndex(shotIndex);
         float value = echo.getValue(shotIndex);
         boolean isValid = echo.isValid(shotIndex);
         // The value comparison is reached only when both indexes equal the last ones, so it reads
         // the current cell and never passes the MIN_VALUE markers to getSampleAt. Valid indexes
         // are never negative, so the first frame of each shot always writes. Equal values
         // replace, so the later frame wins a tie.
         if((firstAxisIndex != lastFirstAxisIndex[shotIndex]) || (secondAxisIndex != lastSecondAxisIndex[shotIndex]) ||
            (value >= getSampleAt(lastFirstAxisIndex[shotIndex], lastSecondAxisIndex[shotIndex]).getValue()))
         {
            setFrameData(firstAxisIndex, secondAxisIndex, frameIndex, shotIndex, sampleIndex, value, isValid);

            lastFirstAxisIndex[shotIndex] = firstAxisIndex;
            lastSecondAxisIndex[shotIndex] = secondAxisIndex;
         }

         // This is true as soon as any shot lands inside the grid, even if its value did not
         // replace the stored one.
         registered = true;
      }

      return registered;
   }

   @Override
   public void reset() {
      super.reset();
      Arrays.fill(lastFirstAxisIndex, Integer.MIN_VALUE);
      Arrays.fill(lastSecondAxisIndex, Integer.MIN_VALUE);
   }
}
