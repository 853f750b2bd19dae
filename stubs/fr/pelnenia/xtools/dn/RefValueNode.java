// Replacement for the outside library fr.pelnenia.xtools (data nodes): a node reading and setting the value of another node.
package fr.pelnenia.xtools.dn;

/**
 * A node that reads and sets the value of the referenced node and passes on its events, and
 * those of the other nodes it depends on.
 */
public class RefValueNode<T> extends ADataNode implements IValueNode<T> {

	private final IValueNode<T> ref;

	public RefValueNode(IValueNode<T> ref, IDataNode... dependencies) {
		this.ref = ref;
		listenTo(ref);
		for (IDataNode d : dependencies) {
			listenTo(d);
		}
	}

	@Override
	public T getValue() {
		return ref.getValue();
	}

	@Override
	public void setValue(T value) {
		ref.setValue(value);
	}

	@Override
	public boolean isSettable() {
		return ref.isSettable();
	}

	@Override
	public void setAjusting(boolean ajusting) {
		ref.setAjusting(ajusting);
	}

	@Override
	public void handlePropertyChangeEvent(java.beans.PropertyChangeEvent evt) {
		firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
	}
}
