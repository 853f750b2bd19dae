package fr.pelnenia.impact.presenter.controle.relecture.operators.depth;

/**
 * Trigger value: a new instance is pushed after each transaction on the data accessor, so the
 * measure is computed again. It carries no data.
 */
public class DepthMeasureDataIn {
}
