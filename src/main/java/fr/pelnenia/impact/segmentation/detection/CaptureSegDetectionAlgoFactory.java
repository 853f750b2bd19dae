/*
 * Picks the detection algorithm that matches the consign's processing type and builds a new one on
 * each call. Any type other than the three handled ones raises UnsupportedOperationException.
 */
package fr.pelnenia.impact.segmentation.detection;

public class CaptureSegDetectionAlgoFactory {
    
    public static ICaptureSegDetectionAlgo build(CaptureSegDetectionConsign consign) {
        ACaptureSegDetectionAlgo processor = null;
        switch (consign.getTypeProcessing()) {
            case ALL_MAX_SMOOTH: processor = new CaptureSegDetectionAlgoAllMax(consign); break;
            case SMOOTH: processor = new CaptureSegDetectionAlgoNormal(consign); break;
            case WAVE_FRONT: processor = new CaptureSegDetectionAlgoWaveFront(consign); break;
            default: throw new UnsupportedOperationException();
        }
        
        return processor;
    }
    
}
