/*
 * Base for capture assist algorithms: holds the classification each subclass fixes at
 * construction, with a shared scan cursor type and a tilt-sign helper.
 */
package fr.privenex.impact.analysisassist.algo;

import fr.privenex.impact.analysisassist.algo.CaptureAssistClassificationUtil.CaptureTypeClassification;

public abstract class ACaptureAssistAlgo implements ICaptureAssistAlgo {

    private final CaptureTypeClassification captureTypeClassification;

    public ACaptureAssistAlgo(CaptureTypeClassification captureTypeClassification) {
        this.captureTypeClassification = captureTypeClassification;
    }

    @Override
    public final CaptureTypeClassification getTypeClassification() {
        return captureTypeClassification;
    }

    /**
     * Lets a search method advance a cursor that the caller keeps between calls.
     */
    protected static class StateIndex {

        public int index;

        public StateIndex() {
        }
    }

    /**
     * Returns 1 for 0 to 90 inclusive and -1 otherwise, so 90 gives 1 while 91 or -5 gives -1.
     */
    public static int signTilt(double angle) {
        if (angle >= 0 && angle <= 90) {
            return 1;
        } else {
            return -1;
        }
    }
}
