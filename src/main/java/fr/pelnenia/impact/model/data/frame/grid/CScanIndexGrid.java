/*
 * Builds a two-axis C-scan that records one shot per in-range frame, the one chosen by the shot
 * cursor for this salvo and gate. Positions come from the trigger through the axis extractors and
 * indexers. The shot index is read again on every frame, so moving the cursor changes which shot
 * the frames registered afterwards store.
 */
package fr.pelnenia.impact.model.data.frame.grid;

import fr.pelnenia.impact.core.position.IAxisPositionIndexer;
import fr.pelnenia.impact.core.position.extractor.IPositionExtractor;
import fr.pelnenia.impact.model.data.frame.grid.base.ABaseGrid;
import fr.pelnenia.impact.model.data.frame.info.data.base.IDataInfoAccessor;
import fr.pelnenia.impact.model.data.frame.info.grid.base.IGridInfoAccessor;
import fr.pelnenia.impact.presenter.controle.relecture.CursorGrObjNodeManager;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.m2m.capture.collection.list.adapted.FloatAdaptedList;
import fr.m2m.capture.collection.list.adapted.IntAdaptedList;
import fr.m2m.hal.IFrame;
import fr.m2m.hal.access.IFrameExtractor;
import fr.m2m.hal.access.IFrameInfo;

public class CScanIndexGrid
   extends ABaseGrid
{
   private final IGridInfoAccessor gridInfoAccessor;
   private final IDataInfoAccessor dataInfoAccessor;
   private final CursorGrObjNodeManager cursorNodeManager;
   /**
    * salvoId and gateId select which cursor node getShotIndex reads.
    */
   private final int salvoId;
   private final int gateId;

   public CScanIndexGrid(IGridInfoAccessor gridInfoAccessor, IDataInfoAccessor dataInfoAccessor,
                         CursorGrObjNodeManager cursorNodeManager, int salvoId, int gateId)
   {
      super(gridInfoAccessor.getFirstAxisPositionIndexer().getPositionCount(),
            gridInfoAccessor.getSecondAxisPositionIndexer().getPositionCount(),
            new FloatAdaptedList(dataInfoAccessor.getShotCount(), dataInfoAccessor::getSignalStart),
            new FloatAdaptedList(dataInfoAccessor.getShotCount(), dataInfoAccessor::getSignalEnd),
            dataInfoAccessor.getPeakStep());
      this.gridInfoAccessor = gridInfoAccessor;
      this.dataInfoAccessor = dataInfoAccessor;
      this.cursorNodeManager = cursorNodeManager;
      this.salvoId = salvoId;
      this.gateId = gateId;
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

      int firstAxisIndex = firstAxisPositionIndexer.getIndex(firstAxisPosition);
      if(firstAxisIndex < 0 || firstAxisIndex >= firstAxisPositionIndexer.getPositionCount()) {
         return false;
      }

      double secondAxisPosition = secondAxisPositionExtractor.getPosition(time, triggerAdaptedList, frameIndex);
      int secondAxisIndex = secondAxisPositionIndexer.getIndex(secondAxisPosition);
      if(secondAxisIndex < 0 || secondAxisIndex >= secondAxisPositionIndexer.getPositionCount()) {
         return false;
      }

      // The cell enters the window before the shot and echo are read, so it is added even if
      // either of those calls throws.
      addInWindow(firstAxisIndex, secondAxisIndex);

      int shotIndex = getShotIndex();
      IFrameExtractor.IEchoData echo = dataInfoAccessor.getShotEcho(frameIndex, info, extractor, frame);
      setFrameData(firstAxisIndex, secondAxisIndex, frameIndex,
            shotIndex, echo.getSampleIndex(shotIndex), echo.getValue(shotIndex), echo.isValid((shotIndex)));

      // Every in-range frame counts as registered; the echo's peak count is not checked.
      return true;
   }

   /**
    * Reads the first cursor node for this salvo and gate on the Shot dimension, passing the 0
    * argument as is, and unboxes its value. A non-Integer value throws ClassCastException and a
    * null one throws NullPointerException.
    */
   public int getShotIndex() {
      return (Integer) cursorNodeManager.getFirstCursorNode(salvoId, gateId, 0, EnumDimension.Shot).getIndexNode().getValue();
   }
}
