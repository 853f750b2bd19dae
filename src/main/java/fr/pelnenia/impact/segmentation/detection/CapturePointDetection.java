package fr.pelnenia.impact.segmentation.detection;

public class CapturePointDetection {

}
