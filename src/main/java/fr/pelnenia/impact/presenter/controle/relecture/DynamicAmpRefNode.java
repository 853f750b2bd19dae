package fr.pelnenia.impact.presenter.controle.relecture;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.xtools.dn.AROValueNode;
import fr.pelnenia.xtools.dn.UnavailableValueException;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * A node which computes the src reference amplitude divided by the dynamic value.
 */
public class DynamicAmpRefNode extends AROValueNode<Double> {
	/**
	 * Reference used to access the amp reference value.
	 */
	private final IIBSTSrcNode srcNode;

	/**
	 * Source dynamic value.
	 */
	private final IRONode<Double> dynamicNode;

	/**
	 * Listener used to react to the changing of a dynamic value.
	 */
	private final PropertyChangeListener dynamicAmpRefListener;

	/**
	 * Creates a new instance using a specific IBST source.
	 * 
	 * @param srcNode
	 *            Node which gives access to the src data.
	 * @param dynamicNode
	 *            Node which gives the source dynamic value.
	 */
	public DynamicAmpRefNode(IIBSTSrcNode srcNode, IRONode<Double> dynamicNode) {
		this.srcNode = srcNode;
		this.dynamicNode = dynamicNode;
		listenTo(srcNode);
		// Any change of the dynamic value only invalidates the instance, and the ratio is computed
		// again later in postProcessTransaction.
		dynamicAmpRefListener = new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				DynamicAmpRefNode.this.cancelInstance();
			}
		};
		// The listener is kept in a field so that close() can remove this exact instance again.
		dynamicNode.addPropertyChangeListener("value", dynamicAmpRefListener);
		// This invalidates the instance at construction so that the first read computes the ratio
		// from the current inputs.
		cancelInstance();
	}

	/**
	 * Detach listeners which have been attached at the creation time.
	 */
	@Override
	public void close() {
		super.close();
		// This detaches the listener added in the constructor. Without it, the dynamic node would
		// keep this node reachable and keep invalidating it.
		dynamicNode.removePropertyChangeListener("value", dynamicAmpRefListener);
	}

	/**
	 * Method called when an underlying property changes.
	 * 
	 * @param event
	 *            Event which describes the change.
	 */
	@Override
	public void handlePropertyChangeEvent(PropertyChangeEvent event) {
		final Object source = event.getSource();
		final String propertyName = event.getPropertyName();
		// Only a "SignalDataChange" from the source node invalidates the value. Other events are
		// still forwarded to the parent below.
		if (source == this.srcNode && propertyName.equals("SignalDataChange")) {
			this.cancelInstance();
		}
		super.handlePropertyChangeEvent(event);
	}

	/**
	 * A method invoked to compute the dynamic amp reference from the source amp reference and the source dynamic value.
	 * 
	 * @throws UnavailableValueException
	 *             Exception thrown when a value is not available.
	 * @throws InterruptedException
	 *             Exception thrown when the treatment is interrupted.
	 */
	@Override
	public void postProcessTransaction() throws UnavailableValueException, InterruptedException {
		// Both inputs must be present, otherwise no new value is set and the previous one is kept.
		// A dynamic value of 0.0 gives an infinite result, never an exception, since this is
		// double division.
		if (this.srcNode.getInstance() != null && this.dynamicNode.getValue() != null) {
			final IIBSTSrc src = (IIBSTSrc) this.srcNode.getInstance();
			// The result is the amp reference over the dynamic value. For example, a reference of
			// 80.0 and a dynamic of 40.0 give 2.0.
			changeCurrentValue(src.getAmpReference() / this.dynamicNode.getValue());
		}
	}
}
