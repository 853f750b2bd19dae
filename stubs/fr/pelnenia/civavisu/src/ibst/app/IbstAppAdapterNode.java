// Replacement for the outside library fr.pelnenia.civavisu (inspection data source): a node holding an acquisition for the views.
package fr.pelnenia.civavisu.src.ibst.app;

import fr.pelnenia.ceaaccess.us.IIBSTApplication;
import fr.pelnenia.xtools.dn.AInstanceNode;
import fr.pelnenia.xtools.dn.IInstanceNode;

/**
 * A node holding an acquisition (an application of a model to data) for the views built on it; a
 * node built in sync with a parent follows the parent's changes. The views built on it show the
 * data as sums, without the A-scans of the elements nor of the sums.
 */
public class IbstAppAdapterNode extends AInstanceNode<IIBSTApplication> {

	private final IIBSTApplication application;

	protected IbstAppAdapterNode(IIBSTApplication application) {
		this.application = application;
	}

	public static IbstAppAdapterNode build(IIBSTApplication application) {
		return new IbstAppAdapterNode(application);
	}

	public static IbstAppAdapterNode buildSync(IIBSTApplication application, IInstanceNode<?> parent) {
		IbstAppAdapterNode node = new IbstAppAdapterNode(application);
		node.listenTo(parent);
		return node;
	}

	@Override
	public IIBSTApplication newInstance() {
		return application;
	}

	public boolean isAscanElem() {
		return false;
	}

	public boolean isAscanSomme() {
		return false;
	}
}
