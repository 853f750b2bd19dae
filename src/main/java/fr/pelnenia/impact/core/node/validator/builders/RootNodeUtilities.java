/*
 * Looks up typed ancestors in the node tree by following getRootNode links.
 */
package fr.pelnenia.impact.core.node.validator.builders;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.RafaleNode;

public class RootNodeUtilities
{
	@SuppressWarnings("unchecked")
	public static <T extends INode<?>> T getRootNode(IRONode<?> aNode, Class<T> aClass)
	 {
		// The search starts at the first getRootNode link, so aNode itself is never returned even
		// when it matches aClass; null comes back when no ancestor matches.
		IRONode<?> root = aNode.getRootNode();

		 while ( root != null && ! aClass.isAssignableFrom(root.getClass()))
			root = root.getRootNode();

		return root != null ? (T) aClass.cast(root) : null;
	 }

	public static RafaleNode getRafaleNode(IRONode<?> node)
	{
		return getRootNode(node,RafaleNode.class);
	}
}
