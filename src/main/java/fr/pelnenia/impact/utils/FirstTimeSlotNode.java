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
	 * Read once at construction, so a later change in shot count per sequence is not reflected
	 * here.
	 */
	private final int nbTir; 
	private final ANodeListener nodeListener;

	public FirstTimeSlotNode(IIbstViewContext context) {
		super(Integer.class);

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
				// Any change of the sequence cursor forces a recompute of the first slot.
				FirstTimeSlotNode.this.invalidate();
			}
		};
		nodeListener.listenTo(curseurSeqNode);
	}

	@Override
	public Integer computePropertyValue() {
		// E.g. sequence 3 with 8 shots per sequence gives slot 24.
		return (curseurSeqNode.getValue()) * nbTir;
	}

}
