// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): the session of the views of an acquisition.
package fr.pelnenia.civavisu.us.ibst.session;

import fr.pelnenia.civavisu.src.ibst.app.IbstAppAdapterNode;
import fr.pelnenia.xtools.dn.propertyvaluenode.IPropertyValueNode;
import fr.pelnenia.xtools.srv.IServiceProvider;

/**
 * The session of the views of an acquisition: its quantity cursors, shared by the views, the node
 * of the acquisition and the services of the views.
 */
public class IbstSessionViewContext {

	@SuppressWarnings("rawtypes")
	private final IPropertyValueNode[] qteNodes;
	private final IbstAppAdapterNode appNode;
	private final IServiceProvider services;

	@SuppressWarnings("rawtypes")
	public IbstSessionViewContext(IPropertyValueNode[] qteNodes, IbstAppAdapterNode appNode, IServiceProvider services) {
		this.qteNodes = qteNodes;
		this.appNode = appNode;
		this.services = services;
	}

	/** The quantity cursor of the probe at that index, shared by the views of the session. */
	@SuppressWarnings("unchecked")
	public IPropertyValueNode<Double> getQteCurseur(int index) {
		return qteNodes[index];
	}
}
