/*
 * Keeps one running time-slot index built from the sequence and shot cursors of a view context,
 * computed in postProcessTransaction as sequence * nbTir + tir. It listens to the source node and
 * both cursors, and a GridChange event from the source cancels the instance before the event is
 * passed on.
 */
package fr.pelnenia.impact.utils;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.xtools.dn.AROValueNode;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.UnavailableValueException;

import java.beans.PropertyChangeEvent;

/**
 * Progressive shoot index node
 * It's synchronized between shoots and temporal slot
 */
public class CurseurTimeSlotNode extends AROValueNode<Integer> {

	private final IIBSTSrcNode srcNode;
	private final IROValueNode<Integer>  curseurSeqNode;
	private final IROValueNode<Integer>  curseurTirNode;
	
	public CurseurTimeSlotNode(IIbstViewContext context) {
		srcNode = context.getSourceNode();
		// Cursor slots 2 and 3 of the context array are taken as the sequence and shot cursors,
		// and the casts assume they hold Integer nodes.
		curseurSeqNode = (IROValueNode<Integer>)context.getCurseurs()[2];
		curseurTirNode = (IROValueNode<Integer>)context.getCurseurs()[3];
		this.listenTo(srcNode);
		this.listenTo(curseurSeqNode);
		this.listenTo(curseurTirNode);
		cancelInstance();
	}

	@Override
	public void handlePropertyChangeEvent(PropertyChangeEvent evt) {
		final Object source = evt.getSource();
		final String propertyName = evt.getPropertyName();

		if (source == srcNode && "GridChange".equals(propertyName)) {
			//The number of shoots may have changed
			cancelInstance();
		}
		super.handlePropertyChangeEvent(evt);
	}

	public void postProcessTransaction() throws UnavailableValueException, InterruptedException {
		try {
			// An invalid source falls back to one shot per sequence. For example, sequence 2 and
			// shot 3 with nbTir 4 give 11; with an invalid source they give 5.
			int nbTir = srcNode.isValid() ? (((IIBSTSrc)(srcNode.getInstance())).getNbTir()) : 1;
			int currentTimeSlot = (curseurSeqNode.getValue()) * nbTir + curseurTirNode.getValue();
			changeCurrentValue(currentTimeSlot);
		}
		catch (InterruptedException e) {
			throw new RuntimeException(e);
		}

	}

}
