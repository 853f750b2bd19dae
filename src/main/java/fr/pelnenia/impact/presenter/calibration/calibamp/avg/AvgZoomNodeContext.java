package fr.pelnenia.impact.presenter.calibration.calibamp.avg;

public class AvgZoomNodeContext {
}
