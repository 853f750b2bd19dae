package fr.pelnenia.impact.utils;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.xtools.dn.ANodeListener;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;

/**
 * First time slot of the current sequence (sequence cursor * shoots count)
 */
public class FirstTimeSlotNode extends AComputeNode<Integer> {

	private final IValueNode<Integer> curseurSeqNode;
	/**
	 * Shot count per sequence, re-read from the source at each compute.
	 */
	private int nbTir; 
	private final ANodeListener nodeListener;
	private final IIbstViewContext context;

	public FirstTimeSlotNode(IIbstViewContext context) {
		super(Integer.class);
		this.context = context;

		try {
			// Interruption while reading the source is rethrown unchecked, because a constructor
			// can't declare it here.
			nbTir = ((IIBSTSrc)(context.getSourceNode().getInstance())).getNbTir();
		}
		catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		
		curseurSeqNode = (IValueNode<Integer>) context.getCurseurs()[2];

		nodeListener = new ANodeListener() {
			@Override
			public void postProcessTransaction() throws UnavailableInstanceException, InterruptedException {
				// Any change of the sequence cursor or of the source forces a recompute of the first
				// slot.
				FirstTimeSlotNode.this.invalidate();
			}
		};
		nodeListener.listenTo(curseurSeqNode);
		nodeListener.listenTo(context.getSourceNode());
	}

	@Override
	public Integer computePropertyValue() {
		// E.g. sequence 3 with 8 shots per sequence gives slot 24.
		try {
			nbTir = ((IIBSTSrc)(context.getSourceNode().getInstance())).getNbTir();
		}
		catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		return (curseurSeqNode.getValue()) * nbTir;
	}

}
