/*
 * Implements an auto-stop check that fires when the first-axis position moves past the last
 * position of the inspection range. Each call reads the encoders and time from the application
 * frame reader, converts them to a position with the model's position extractor, and compares the
 * position with the accessor's last position. A single boolean keeps the result of the previous
 * call, so only a transition from in range to out of range reports a stop.
 */
package fr.pelnenia.impact.imagerie.vue.view0d;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.frame.FrameReaderManager;
import fr.m2m.capture.collection.list.array.IntArrayList;
import fr.m2m.hal.IAutoStopCondition;

public class AutoStopCondition implements IAutoStopCondition{

    /**
     * Starts false, so a position already beyond the range on the first call does not trigger a
     * stop.
     */
    private boolean lastPositionInInspectionRange = false;
    private final IImmutableModelImpact immutableModel;

    public AutoStopCondition(IImmutableModelImpact immutableModel) {
        this.immutableModel = immutableModel;
    }


    @Override
    public boolean isAutoStopConditionReached() {
        FrameReaderManager frameReaderManager = (FrameReaderManager)(GekkoUtil.getApplication().getFrameReaderManager());
        int [] encoders = frameReaderManager.getEncoders();
        float time = frameReaderManager.getTime();
        double firstAxisPosition = immutableModel.getFirstAxisPositionExtractor().getPosition(time, new IntArrayList(encoders));
        // Positions equal to the last position still count as inside the range.
        boolean positionInInspectionRange = firstAxisPosition <= immutableModel.getFirstAxisPositionAccessor().getLastPosition() ;

        // stop is reached when the position leaves the inspection range
       if(lastPositionInInspectionRange && !positionInInspectionRange){
           lastPositionInInspectionRange = positionInInspectionRange;
           return true;
       } else{
           lastPositionInInspectionRange = positionInInspectionRange;
       }
        return false;
    }
}
