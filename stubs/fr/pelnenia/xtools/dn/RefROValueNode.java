// Replacement for the outside library fr.pelnenia.xtools (data nodes): a read-only node giving the value of another node.
package fr.pelnenia.xtools.dn;

/**
 * A read-only node that gives the value of the referenced node and passes on its events.
 */
public class RefROValueNode<T> extends ADataNode implements IROValueNode<T> {

	private final IROValueNode<T> ref;

	public RefROValueNode(IROValueNode<T> ref) {
		this.ref = ref;
		listenTo(ref);
	}

	@Override
	public T getValue() {
		return ref.getValue();
	}

	@Override
	public void handlePropertyChangeEvent(java.beans.PropertyChangeEvent evt) {
		firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
	}
}
