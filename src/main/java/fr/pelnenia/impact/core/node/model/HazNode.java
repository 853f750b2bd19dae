/*
 * Binds a Haz bean into the node tree, exposing its width and hazType properties as child nodes.
 * It also offers a lazily built type node that switches between two HazWithWithout choices: it
 * registers the Haz class for WithHaz and no class for WithoutHaz.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.PropertyTypeNode;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.uimodel.EnumHazType;
import fr.pelnenia.impact.uimodel.Haz;
import fr.m2m.resources.IResourceBundleKey;

public class HazNode extends APropertyNode<Haz> {

	/**
	 * Each constant forwards getKey to a general localized label, so the choice is shown with the
	 * shared with or without text.
	 */
	public enum HazWithWithout implements IResourceBundleKey {
		WithHaz(LocalizedResources.General.LBL_WITH), WithoutHaz(LocalizedResources.General.LBL_WITHOUT);

		private final IResourceBundleKey bundleKey;

		private HazWithWithout(IResourceBundleKey key) {
			this.bundleKey = key;
		}

		@Override
		public String getKey() {
			return this.bundleKey.getKey();
		}
	}

	/**
	 * Stays null until the first getTypeNode call, then is reused.
	 */
	private PropertyTypeNode<HazWithWithout, Haz> typeNode;

	public HazNode(IRONode<?> parentNode, IRONode<?> otherNode, Class<Haz> beanClass) {
		super(parentNode, otherNode, beanClass);
	}

	public DoublePropertyNode getWidthNode() {
		return getDoubleNode("width");
	}

	public EnumHazTypeNode getHazTypeNode() {
		return (EnumHazTypeNode) getChildNode("hazType", EnumHazType.class);
	}

	public INode<HazWithWithout> getTypeNode() {
		// Both registrations happen before the first return, so any caller sees both choices
		// already mapped.
		if (typeNode == null) {
			typeNode = new PropertyTypeNode<HazWithWithout, Haz>(HazWithWithout.class, this,
					new PropertyTypeNode.PropertyTypeFactory());
			typeNode.addType(HazWithWithout.WithHaz, Haz.class);
			typeNode.addType(HazWithWithout.WithoutHaz, null);
			return typeNode;
		} else {
			return typeNode;
		}
	}
}
