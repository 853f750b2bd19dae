// Replacement for the outside library fr.pelnenia.xtools (data nodes): a listener of nodes that reacts once to the changes of the nodes it listens to.
package fr.pelnenia.xtools.dn;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Listens to nodes. Each event goes to {@link #handlePropertyChangeEvent(PropertyChangeEvent)},
 * which by default marks the listener as changing; when it is, {@link #postProcessTransaction()}
 * runs once the event is handled. On the Swing thread the changes made during one of its events
 * are one transaction: the first ends at once, those that follow it end together after the event.
 */
public abstract class ANodeListener implements PropertyChangeListener {

	private final List<IDataNode> nodes = new ArrayList<>();
	private boolean changing;
	/** A transaction ended during the current event of the Swing thread. */
	private boolean ended;
	/** Changes came after it: they end together after the event. */
	private boolean pending;

	public void listenTo(IDataNode node) {
		if (node != null && !nodes.contains(node)) {
			nodes.add(node);
			node.addPropertyChangeListener(this);
		}
	}

	public void stopListening(IDataNode node) {
		if (node != null && nodes.remove(node)) {
			node.removePropertyChangeListener(this);
		}
	}

	public void stopAllListening() {
		for (IDataNode node : new ArrayList<>(nodes)) {
			stopListening(node);
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		handlePropertyChangeEvent(evt);
		if (changing) {
			endTransaction();
		}
	}

	private void endTransaction() {
		if (SwingUtilities.isEventDispatchThread()) {
			if (ended) {
				pending = true;
				return;
			}
			ended = true;
			SwingUtilities.invokeLater(() -> {
				ended = false;
				if (pending) {
					pending = false;
					if (changing) {
						endTransaction();
					}
				}
			});
		}
		changing = false;
		try {
			postProcessTransaction();
		} catch (UnavailableInstanceException | UnavailableValueException e) {
			// nothing to show while a node has no value
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Marks the listener as changing: {@link #postProcessTransaction()} will run. */
	public void handlePropertyChangeEvent(PropertyChangeEvent evt) {
		setChanging();
	}

	protected void setChanging() {
		changing = true;
	}

	/** Runs after the events that marked the listener as changing. */
	public void postProcessTransaction() throws UnavailableInstanceException, UnavailableValueException, InterruptedException {
	}
}
