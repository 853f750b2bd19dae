/*
 * Exposes the three result values as read-only nodes: the measured value, the shot and the skew.
 */
package fr.pelnenia.impact.measurements.indicators.relecture;

import fr.pelnenia.impact.core.node.IRONode;

public interface ICaptureRelIndicatorSupport {

	IRONode<Double> getResultValueNode();

	IRONode<Integer> getShotValueNode();

	IRONode<Integer> getSkewValueNode();

}
