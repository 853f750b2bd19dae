package fr.pelnenia.impact.segmentation.detection;

public interface ICaptureSegDetectionAlgo {

}
