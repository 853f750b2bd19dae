package fr.pelnenia.impact.segmentation.param2d;

public interface ICaptureSeg2DResult {

}
