/*
 * Publishes the echo-peak outcome as read-only nodes. These hold the peaks object, the total and
 * valid counts, and per-peak lists of peaks, validity, amplitudes and times.
 */
package fr.pelnenia.impact.imagerie.algo.pic;

import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.IRONode;

public interface IEchoPeakResult {

	IRONode<IEchoPeak> getEchoPeakNode();

	IRONode<Integer> getPeakCountNode();

	IRONode<Integer> getValidPeakCountNode();

	IListRONode<IPeak> getPeakListNode();

	IListRONode<Boolean> getValidPeakListNode();

	IListRONode<Double> getAmpPeakListNode();

	IListRONode<Double> getTimePeakListNode();

}
