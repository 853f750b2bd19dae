// Replacement for the outside library fr.pelnenia.xtools (data nodes): the base of the nodes: listeners, listening to other nodes, invalidation.
package fr.pelnenia.xtools.dn;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the nodes. A node listens to other nodes; an event from one of them goes to
 * {@link #handlePropertyChangeEvent(PropertyChangeEvent)}, which by default invalidates the node
 * ({@link #cancelInstance()}): the node then fires "DataNodeContent" to its own listeners.
 */
public abstract class ADataNode implements IDataNode {

	private final PropertyChangeSupport support = new PropertyChangeSupport(this);
	private final List<IDataNode> listened = new ArrayList<>();
	private final PropertyChangeListener listener = this::handlePropertyChangeEvent;
	private boolean closed;

	@Override
	public void addPropertyChangeListener(PropertyChangeListener l) {
		support.addPropertyChangeListener(l);
	}

	@Override
	public void addPropertyChangeListener(String propertyName, PropertyChangeListener l) {
		support.addPropertyChangeListener(propertyName, l);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener l) {
		support.removePropertyChangeListener(l);
	}

	@Override
	public void removePropertyChangeListener(String propertyName, PropertyChangeListener l) {
		support.removePropertyChangeListener(propertyName, l);
	}

	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		support.firePropertyChange(propertyName, oldValue, newValue);
	}

	protected void firePropertyChange(PropertyChangeEvent evt) {
		support.firePropertyChange(evt);
	}

	/** Listens to node: its events come to {@link #handlePropertyChangeEvent(PropertyChangeEvent)}. */
	public void listenTo(IDataNode node) {
		if (node != null && !listened.contains(node)) {
			listened.add(node);
			node.addPropertyChangeListener(listener);
		}
	}

	public void stopListening(IDataNode node) {
		if (node != null && listened.remove(node)) {
			node.removePropertyChangeListener(listener);
		}
	}

	public void stopAllListening() {
		for (IDataNode node : new ArrayList<>(listened)) {
			stopListening(node);
		}
	}

	/** An event of a listened node: invalidates this node. */
	public void handlePropertyChangeEvent(PropertyChangeEvent evt) {
		cancelInstance();
	}

	/**
	 * Invalidates the content (unless {@link #vetoOnInvalidation()} refuses), then tells the
	 * listeners with a "DataNodeContent" event.
	 */
	public void cancelInstance() {
		if (vetoOnInvalidation()) {
			return;
		}
		invalidated();
		support.firePropertyChange(new PropertyChangeEvent(this, CONTENT_PROPERTY, null, null));
	}

	/** Called when the content is invalidated. */
	public void invalidated() {
	}

	/** True to keep the content when an invalidation comes. */
	public boolean vetoOnInvalidation() {
		return false;
	}

	@Override
	public void close() {
		stopAllListening();
		closed = true;
	}

	/** Releases what the node holds: it stops listening to the other nodes. */
	public void releaseRessources() {
		close();
	}

	/** Tells the listeners of this node of a change of its data. */
	public void notifyDataNodeChange(PropertyChangeEvent evt) {
		support.firePropertyChange(evt);
	}

	public boolean isClosed() {
		return closed;
	}
}
