/*
 * Step node over a Layouts value, generic in the Layouts subtype, exposing its idNom string and
 * its list of Layout elements under the layouts property.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.StringPropertyNode;
import fr.pelnenia.impact.uimodel.Layout;
import fr.pelnenia.impact.uimodel.Layouts;

/**
 * This class proposes methods to manage properties of Layouts<T> for IRO.
 */
public class LayoutsNode<T extends Layouts> extends EtapeNode<T> {

	public LayoutsNode(IRONode<?> root, IRONode<?> parent, Class<T> type) {
		super(root, parent, type);
	}



	public final StringPropertyNode getIdNomNode() {
		return getStringNode("idNom");
	}

	/**
	 * Both getters are final, so subclasses keep these property names.
	 */
	public final ListPropertyNode<Layout> getLayoutsNode() {
		return getChildListNode("layouts", Layout.class);	
	}

}
