/*
 * A numeric range with its bounds, absolute width and a membership test.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.iter;

/**
 * Intervalle d'index.
 */
public interface ICaptureInterval {

    double getMax();

    double getMin();

    double deltaAbs();

    boolean isIn(double value);
}
