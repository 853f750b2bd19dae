package fr.pelnenia.impact.presenter.controle.relecture.operators.segmentation;

public class CaptureSegmentationMeasureDataIn {
}
