/*
 * Specialises LayoutNode for LayoutConfigurable, adding access to its configurable-type enum
 * child.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumLayoutConfigurableType;
import fr.pelnenia.impact.uimodel.LayoutConfigurable;

/**
 * This class proposes methods to manage properties of LayoutConfigurable for IRO.
 */
public class LayoutConfigurableNode extends LayoutNode<LayoutConfigurable> {

	public LayoutConfigurableNode(IRONode<?> root, IRONode<?> parent, Class<LayoutConfigurable> type) {
		super(root, parent, type);
	}

   /**
    * Looks the child up under the property name "type" and casts it to
    * EnumLayoutConfigurableTypeNode; a child of another class there would throw
    * ClassCastException.
    */
   public final EnumLayoutConfigurableTypeNode getEnumLayoutConfigurableTypeNode() {
	  return (EnumLayoutConfigurableTypeNode) this.getChildNode("type", EnumLayoutConfigurableType.class);	
   }

}
