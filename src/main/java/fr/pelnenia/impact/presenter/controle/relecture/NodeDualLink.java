/*
 * Keeps two nodes' values in step in both directions. link copies the source value into the target
 * at once, then registers a listener on each node's "value" property that copies that node's value
 * into the other. Both listeners share one Lock, which is set while a copy runs, so the change
 * that comes back from the other node is ignored instead of bouncing back and forth. unlink
 * removes both listeners.
 */
package fr.pelnenia.impact.presenter.controle.relecture;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class NodeDualLink<T> {
	/**
	 * Mutable flag shared by the two listeners of one link; it is created per link, so separate
	 * links do not block each other.
	 */
	private static class Lock {
		private boolean locked;

		public boolean isLocked() {
			return locked;
		}

		public void setLocked(boolean locked) {
			this.locked = locked;
		}		
	}
	
	private final IRONode<T> sourceNode;
	private final IRONode<T> targetNode;
	private final PropertyChangeListener sourceNodeListener;
	private final PropertyChangeListener targetNodeListener;

	private NodeDualLink(IRONode<T> sourceNode, PropertyChangeListener sourceNodeListener, IRONode<T> targetNode, PropertyChangeListener targetNodeListener) {
		this.sourceNode = sourceNode; 
		this.sourceNodeListener = sourceNodeListener;
		this.targetNode = targetNode;
		this.targetNodeListener = targetNodeListener;
		sourceNode.addPropertyChangeListener("value", sourceNodeListener);
		targetNode.addPropertyChangeListener("value", targetNodeListener);
	}
	
	public static <T> NodeDualLink<T> link(final INode<T> sourceNode, final INode<T> targetNode) {
		final Lock lock = new Lock();
		PropertyChangeListener sourceNodeListener = new PropertyChangeListener() {
			
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if (lock.isLocked()) {
					return;
				}
				// Set before setValue, because setting the target fires the target listener, which
				// must see the lock and return.
				lock.setLocked(true);
				targetNode.setValue(sourceNode.getValue());
				lock.setLocked(false);				
			}
		};
		// Initial sync, done before either listener is registered: the target starts with the
		// source's value. The null event is harmless because the listener ignores it.
		sourceNodeListener.propertyChange(null);
		
		PropertyChangeListener targetNodeListener = new PropertyChangeListener() {
			
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if (lock.isLocked()) {
					return;
				}
				lock.setLocked(true);
				sourceNode.setValue(targetNode.getValue());
				lock.setLocked(false);				
			}
		};
		
		NodeDualLink<T> link = new NodeDualLink<T>(sourceNode, sourceNodeListener, targetNode, targetNodeListener);
		return link;
	}
	
	public void unlink() {
		this.sourceNode.removePropertyChangeListener("value", sourceNodeListener);
		this.targetNode.removePropertyChangeListener("value", targetNodeListener);
	}
}
