package fr.pelnenia.impact.presenter.controle.relecture.operators.iter;

/**
 * Bounding box of a ROI in its view.
 */
public interface ICaptureBox {

	double getXMin();

	double getXMax();

	double getYMin();

	double getYMax();
}
