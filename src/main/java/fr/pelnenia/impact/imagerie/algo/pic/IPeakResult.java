/*
 * Exposes a peak result as read-only nodes for the peak, its validity, amplitude and time of
 * flight, with pause and resume.
 */
package fr.pelnenia.impact.imagerie.algo.pic;

import fr.pelnenia.impact.core.node.IRONode;

public interface IPeakResult {

	IRONode<IPeak> getPeakNode();

	IRONode<Boolean> getValidityNode();

	IRONode<Double> getAmpNode();

	IRONode<Double> getTofNode();

	void pause();

	void resume();

}
