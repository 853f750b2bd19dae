/*
 * Base node for Layout values, generic in the layout subtype, giving access to the layout's name,
 * its scan list and its static or configurable variant.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.StringPropertyNode;
import fr.pelnenia.impact.uimodel.Layout;
import fr.pelnenia.impact.uimodel.LayoutConfigurable;
import fr.pelnenia.impact.uimodel.LayoutStatic;
import fr.pelnenia.impact.uimodel.Scan;

/**
 * This class proposes methods to manage properties of Layout for IRO.
 */
public class LayoutNode<T extends Layout> extends APropertyNode<T> {

	public LayoutNode(IRONode<?> root, IRONode<?> parent, Class<T> type) {
		super(root, parent, type);
	}

	public final StringPropertyNode getNomNode() {
		return getStringNode("nom");
	}

	public final ListPropertyNode<Scan> getScanListNode() {
		return getChildListNode("scans", Scan.class);
	}

	public final LayoutStaticNode getLayoutStaticNode() {
		// Unlike the name and scan getters, these two look up a child by class alone, with no
		// property name, and cast it to the matching node class.
		return (LayoutStaticNode) getChildNode(LayoutStatic.class); 
	}

	public final LayoutConfigurableNode getLayoutConfigurableNode() {
		return (LayoutConfigurableNode) getChildNode(LayoutConfigurable.class); 
	}

}
