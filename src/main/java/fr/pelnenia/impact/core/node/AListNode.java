/*
 * Joins the size-driven computed list with the writable list interface; both constructors only
 * forward their arguments.
 */
package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.utils.IActivity;

public abstract class AListNode<T> extends AListRONode<T> implements IListNode<T> {

	public AListNode(IRONode<Integer> sizeNode) {
		super(sizeNode);
	}

	public AListNode(IRONode<Integer> sizeNode, IActivity activity) {
		super(sizeNode, activity);
	}
}
