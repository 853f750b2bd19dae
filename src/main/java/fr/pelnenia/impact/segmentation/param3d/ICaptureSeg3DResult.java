package fr.pelnenia.impact.segmentation.param3d;

public interface ICaptureSeg3DResult {

}
