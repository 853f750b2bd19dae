// Replacement for the outside library fr.pelnenia.xtools (data nodes): a read-only node giving the value of another node, which can be changed.
package fr.pelnenia.xtools.dn;

import java.beans.PropertyChangeEvent;

/**
 * A read-only node that gives the value of its reference node (null without one) and passes on
 * its events; the reference can be changed.
 */
public class RefROValueNode<T> extends ADataNode implements IROValueNode<T> {

	private IROValueNode<T> ref;

	/** Sets the reference node; the listeners are told that the content changed. */
	public void setReferenceNode(IROValueNode<T> newRef) {
		if (ref != null) {
			stopListening(ref);
		}
		ref = newRef;
		if (ref != null) {
			listenTo(ref);
		}
		firePropertyChange(CONTENT_PROPERTY, null, null);
		firePropertyChange(VALUE_PROPERTY, null, getValue());
	}

	@Override
	public T getValue() {
		return ref == null ? null : ref.getValue();
	}

	@Override
	public void handlePropertyChangeEvent(PropertyChangeEvent evt) {
		firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
	}
}
