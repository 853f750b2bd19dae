/*
 * Exposes the result, shot and skew of the lazy asynchronous result as three read-only computed
 * nodes, each yielding null while the lazy node holds no result. Each getter builds its node on
 * first call and caches it, so later calls return the same instance. This lets callers add, and
 * later remove, the very nodes they registered as dependencies.
 */
package fr.pelnenia.impact.measurements.indicators.relecture;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ILazyNode;
import fr.pelnenia.impact.core.node.IRONode;

public class CaptureRelIndicatorSupport implements ICaptureRelIndicatorSupport {

	private final ILazyNode<ICaptureRelIndicatorResult> nodeAsynch;
	private IRONode<Double> resultValueNode;
	private IRONode<Integer> shotValueNode;
	private IRONode<Integer> skewValueNode;

	public CaptureRelIndicatorSupport(final ILazyNode<ICaptureRelIndicatorResult> nodeAsynch) {
		this.nodeAsynch = nodeAsynch;
	}

	public ILazyNode<ICaptureRelIndicatorResult> getNodeAsynch() {
		return nodeAsynch;
	}

	@Override
	public final IRONode<Double> getResultValueNode() {
		if (resultValueNode == null) {
			resultValueNode = buildResultValueNode();
		}
		return resultValueNode;
	}

	@Override
	public final IRONode<Integer> getShotValueNode() {
		if (shotValueNode == null) {
			shotValueNode = buildShotValueNode();
		}
		return shotValueNode;
	}

	@Override
	public final IRONode<Integer> getSkewValueNode() {
		if (skewValueNode == null) {
			skewValueNode = buildSkewValueNode();
		}
		return skewValueNode;
	}

	/**
	 * Each build method gives the lazy node as the compute node's source and reads one field of
	 * its current result.
	 */
	public IRONode<Integer> buildSkewValueNode() {
		return new AComputeNode<Integer>(Integer.class, getNodeAsynch()) {

			@Override
			public Integer computePropertyValue() {
				if (getNodeAsynch().getValue() != null) {
					return getNodeAsynch().getValue().getSkewValue();
				}
				return null;
			}
		};
	}

	public IRONode<Double> buildResultValueNode() {
		return new AComputeNode<Double>(Double.class, getNodeAsynch()) {

			@Override
			public Double computePropertyValue() {
				if (getNodeAsynch().getValue() != null) {
					return getNodeAsynch().getValue().getResultValue();
				}
				return null;
			}
		};
	}

	public IRONode<Integer> buildShotValueNode() {
		return new AComputeNode<Integer>(Integer.class, getNodeAsynch()) {

			@Override
			public Integer computePropertyValue() {
				if (getNodeAsynch().getValue() != null) {
					return getNodeAsynch().getValue().getShotValue();
				}
				return null;
			}
		};
	}
}
