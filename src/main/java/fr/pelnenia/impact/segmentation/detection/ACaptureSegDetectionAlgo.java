/*
 * Base for the detection algorithms: holds the consign given at construction, which subclasses
 * read through getConsign for their tempo and noise threshold.
 */
package fr.pelnenia.impact.segmentation.detection;

public abstract class ACaptureSegDetectionAlgo implements ICaptureSegDetectionAlgo {
    private final CaptureSegDetectionConsign consign;
    public ACaptureSegDetectionAlgo(CaptureSegDetectionConsign consign) {
        this.consign = consign;
    }
    public CaptureSegDetectionConsign getConsign() {
        return consign;
    }
}
