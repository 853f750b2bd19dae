// Replacement for the outside library fr.pelnenia.civavisu (view sessions): the base of the contexts of the views.
package fr.pelnenia.civavisu.core.session;

import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.ValueNode;
import fr.pelnenia.xtools.dn.name.IDefaultValueStringNode;

/**
 * Base of the context of a view.
 */
public abstract class AViewContext implements IViewContext {

	private IDefaultValueStringNode nameNode;

	private IValueNode<String> commentNode;

	/**
	 * The name of the view; empty until one is set.
	 */
	public IDefaultValueStringNode getNameNode() {
		if (nameNode == null) {
			nameNode = new NameNode();
		}
		return nameNode;
	}

	/**
	 * The comment written on the view; empty until one is set.
	 */
	public IValueNode<String> getCommentNode() {
		if (commentNode == null) {
			commentNode = new ValueNode<String>();
		}
		return commentNode;
	}

	/** A string node holding the name of the view. */
	private static final class NameNode extends ValueNode<String> implements IDefaultValueStringNode {
	}
}
