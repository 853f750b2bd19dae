package fr.pelnenia.impact.segmentation.ellipse;

public class CaptureEllipse3D {

}
