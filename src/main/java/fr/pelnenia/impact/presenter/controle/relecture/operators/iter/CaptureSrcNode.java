package fr.pelnenia.impact.presenter.controle.relecture.operators.iter;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.xtools.dn.ANodeListener;

import java.beans.PropertyChangeEvent;

/**
 * Compute node whose value is the instance held by the wrapped IBST source node, recomputed when
 * its grid, signals or ray paths change.
 */
public class CaptureSrcNode extends AComputeNode<IIBSTSrc> {

	/**
	 * Le noeud représentant l'Src IBST
	 */
	public final IIBSTSrcNode srcNode;

	/**
	 * Listener sur le noeud de la source IBST.
	 */
	public final ANodeListener nodeListener = new ANodeListener() {

		/*
		 * (non-Javadoc)
		 *
		 * @see
		 * fr.pelnenia.xtools.dn.ANodeListener#handlePropertyChangeEvent(java.beans.PropertyChangeEvent)
		 */
		@Override
		public void handlePropertyChangeEvent(final PropertyChangeEvent event) {
			final Object source = event.getSource();
			final String propName = event.getPropertyName();

			// Only events coming from the watched source node can invalidate; events from other
			// sources are just forwarded to the default handling.
			if (source == CaptureSrcNode.this.srcNode) {
				// Changement de la grille, des signaux ou des trajets
				if ("GridChange" == propName) {
					CaptureSrcNode.this.invalidate();
				} else if ("SignalDataChange" == propName) {
					CaptureSrcNode.this.invalidate();
				} else if ("RayPathChange" == propName) {
					CaptureSrcNode.this.invalidate();
				}
			}
			// Runs for every event, after any invalidation, so the base listener behaviour is
			// kept.
			super.handlePropertyChangeEvent(event);
		}
	};

	/**
	 * Constructeur
	 *
	 * @param srcNode - {@link IIBSTSrcNode}
	 */
	public CaptureSrcNode(final IIBSTSrcNode srcNode) {
		super(IIBSTSrc.class);
		this.srcNode = srcNode;
		// Registration happens in the constructor; close() must call stopAllListening or the
		// source node keeps a reference to this listener.
		this.nodeListener.listenTo(srcNode);
	}

	@Override
	public IIBSTSrc computePropertyValue() {
		// Retourner la source IBST
		return this.srcNode.getInstance();
	}

	@Override
	public void close() {
		super.close();
		this.nodeListener.stopAllListening();
	}
}
