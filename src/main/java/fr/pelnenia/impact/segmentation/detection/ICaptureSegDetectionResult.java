package fr.pelnenia.impact.segmentation.detection;

public interface ICaptureSegDetectionResult {

}
