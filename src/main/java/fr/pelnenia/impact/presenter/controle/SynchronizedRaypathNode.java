/*
 * Single-value counterpart of the list version: it shifts the times of one ray path so that the
 * start time picked by the input index becomes zero, and it recomputes when either the path or the
 * index changes.
 */
package fr.pelnenia.impact.presenter.controle;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.utils.maths.MathUtil;

public class SynchronizedRaypathNode extends AComputeNode<RayPath3D> {
	private final IRONode<RayPath3D> raypathNode;
	private final IRONode<Integer> inputNode;
	
	public SynchronizedRaypathNode(final IRONode<RayPath3D> raypathNode, final IRONode<Integer> inputNode) {
		super(RayPath3D.class);
		this.raypathNode = raypathNode;
		this.inputNode = inputNode;
		addDependency(raypathNode);
		addDependency(inputNode);
	}

	@Override
	public RayPath3D computePropertyValue() {

		final RayPath3D rp = raypathNode.getValue();
		if (rp == null)
			return null;

		// The value is unboxed to int, so the input node must hold a value whenever a ray path is
		// present.
		final int num = inputNode.getValue();
		
		final double[] tps = new double[rp.tps.length];
		final double tMin = rp.startTime(num);
		for (int i : MathUtil.count(rp.tps.length))
			tps[i] = rp.tps[i] - tMin;
		
		return new RayPath3D(rp.trajectoires, tps);
	}
}
