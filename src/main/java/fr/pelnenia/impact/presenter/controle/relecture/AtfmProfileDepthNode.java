/*
 * Gives the time of the maximum for one shot of the profile source, at the increment, scan and
 * shot positions held by the view context's cursors, always in sequence 0. A listener invalidates
 * the node after any transaction on those three cursors or on the source node, so the value is
 * recomputed the next time it is read.
 */
package fr.pelnenia.impact.presenter.controle.relecture;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.xtools.dn.ANodeListener;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;

public class AtfmProfileDepthNode extends AComputeNode<Double> {

	private final IROValueNode<Integer> profileScanIndexNode;
	private final IROValueNode<Integer> profileIncrementIndexNode;
	private final IROValueNode<Integer> profileShotIndexNode;
	private final IIBSTSrcNode profileSrcNode;
	private final ANodeListener listener;
	
	public AtfmProfileDepthNode(IIbstViewContext viewContext) {
		super(Double.class);
		// Cursor slots are taken by position: slot 0 is the increment, 1 the scan and 3 the shot;
		// slot 2 is not read.
		this.profileIncrementIndexNode = (IROValueNode<Integer>) viewContext.getCurseurs()[0];
		this.profileScanIndexNode = (IROValueNode<Integer>) viewContext.getCurseurs()[1];
		this.profileShotIndexNode = (IROValueNode<Integer>) viewContext.getCurseurs()[3];
		this.profileSrcNode = viewContext.getSourceNode();
		
		this.listener = new ANodeListener() {
			
			@Override
			public void postProcessTransaction() throws UnavailableInstanceException, InterruptedException {
				// Only marks the value stale; the read itself happens later in
				// computePropertyValue.
				AtfmProfileDepthNode.this.invalidate();
			}
		};
		
		listener.listenTo(profileIncrementIndexNode);
		listener.listenTo(profileScanIndexNode);
		listener.listenTo(profileShotIndexNode);
		listener.listenTo(profileSrcNode);
	}
	
	@Override
	public Double computePropertyValue() {
		IIBSTSrc profileSrc = profileSrcNode.getInstance();
		final int incrementIndex = profileIncrementIndexNode.getValue();
		final int scanIndex = profileScanIndexNode.getValue();
		// The sequence is fixed at 0, so only the first sequence of the source is ever queried.
		final int sequenceIndex = 0;
		final int shotIndex = profileShotIndexNode.getValue();
		try {
			return profileSrc.getTpsMaxTir(incrementIndex, scanIndex, sequenceIndex, shotIndex);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

}
