package fr.pelnenia.impact.presenter.controle.relecture.operators.peak;

public class CapturePeakMeasureDataIn {
}
