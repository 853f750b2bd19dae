// Replacement for the outside library fr.pelnenia.civa (data nodes): a settable rectangle node with corner nodes.
package fr.pelnenia.civa.dn.rect;

import fr.pelnenia.xtools.dn.ValueNode;

/**
 * A settable rectangle node; its corner nodes come from a support built by the factory.
 */
public class RectNode extends ValueNode<Rect> implements IRectValueNode {

	/** Builds the support of a rectangle node. */
	public interface ISupportFactory {

		ABasicRectNodeSupport buildSupport(IRectValueNode node);
	}

	private final ABasicRectNodeSupport support;

	public RectNode(ISupportFactory factory, Rect rect) {
		super(rect);
		this.support = factory.buildSupport(this);
	}

	public ABasicRectNodeSupport getSupport() {
		return support;
	}
}
