package fr.pelnenia.impact.presenter.controle.relecture.operators.depth;

public class DepthMeasureDataIn {
}
