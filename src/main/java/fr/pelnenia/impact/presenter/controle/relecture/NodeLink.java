/*
 * Copies the source node's value into the target once at link time, then again on each "value"
 * change of the source. unlink stops the copying; target changes never flow back.
 */
package fr.pelnenia.impact.presenter.controle.relecture;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class NodeLink<T> {
	private final IRONode<T> sourceNode;
	private final PropertyChangeListener listener;

	private NodeLink(IRONode<T> sourceNode, PropertyChangeListener listener) {
		this.sourceNode = sourceNode; 
		this.listener = listener;
		sourceNode.addPropertyChangeListener("value", listener);
	}
	
	public static <T> NodeLink<T> link(final IRONode<T> sourceNode, final INode<T> targetNode) {
		PropertyChangeListener listener = new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				targetNode.setValue(sourceNode.getValue());
			}
		};
		// Pushes the current value before the listener is registered; the null event is never
		// read.
		listener.propertyChange(null);
		
		NodeLink<T> link = new NodeLink<T>(sourceNode, listener);
		return link;
	}
	
	public void unlink() {
		this.sourceNode.removePropertyChangeListener("value", listener);
	}
}
