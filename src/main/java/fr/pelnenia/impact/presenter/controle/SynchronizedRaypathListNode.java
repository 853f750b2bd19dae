/*
 * Re-times each ray path of another list so that the start time picked by an input index becomes
 * zero. Trajectories and the size node are the same as in the source list. Both the source list
 * and the index node are dependencies, so a change to either triggers a recompute. The second
 * constructor differs only by passing an IActivity to the parent.
 */
package fr.pelnenia.impact.presenter.controle;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.core.node.AListRONode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.maths.MathUtil;

public class SynchronizedRaypathListNode extends AListRONode<RayPath3D> {
	private final IListRONode<RayPath3D> raypathListNode;
	private final IRONode<Integer> raypathInputNode;
	
	public SynchronizedRaypathListNode(final IListRONode<RayPath3D> raypathListNode, final IRONode<Integer> raypathInputNode) {
		super(raypathListNode.getSizeNode());
		this.raypathListNode = raypathListNode;
		this.raypathInputNode = raypathInputNode;
		addDependency(raypathListNode);
		addDependency(raypathInputNode);
	}

	public SynchronizedRaypathListNode(final IListRONode<RayPath3D> raypathListNode, final IRONode<Integer> raypathInputNode, final IActivity saver) {
		super(raypathListNode.getSizeNode(), saver);
		this.raypathListNode = raypathListNode;
		this.raypathInputNode = raypathInputNode;
		addDependency(raypathListNode);
		addDependency(raypathInputNode);
	}

	@Override
	public RayPath3D computeValueAt(int n) {

		// A missing source entry gives a missing result at the same index.
		final RayPath3D rp = raypathListNode.getValueAt(n);
		if (rp == null)
			return null;
		
		// Every time is shifted by the same tMin: times {5, 12, 20} with a start time of 5 become
		// {0, 7, 15}.
		final double tMin = rp.startTime(raypathInputNode.getValue());
		
		final double[] tps = new double[rp.tps.length];
		for (int i : MathUtil.count(rp.tps.length))
			tps[i] = rp.tps[i] - tMin;
		
		return new RayPath3D(rp.trajectoires, tps);
	}
}
