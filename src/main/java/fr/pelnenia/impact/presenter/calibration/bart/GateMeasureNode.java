package fr.pelnenia.impact.presenter.calibration.bart;

public class GateMeasureNode {
}
