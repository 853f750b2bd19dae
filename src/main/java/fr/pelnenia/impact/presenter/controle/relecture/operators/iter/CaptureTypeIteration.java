package fr.pelnenia.impact.presenter.controle.relecture.operators.iter;

public enum CaptureTypeIteration {

    SIGNAL,
    PEAK;
}
