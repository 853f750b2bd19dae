package fr.pelnenia.impact.segmentation.param3d;

public class CaptureSeg3DConsign {

}
