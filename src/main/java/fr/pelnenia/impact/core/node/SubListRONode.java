/*
 * Read-only window over a reference list between a start and an end index. Both are clamped
 * between zero and the reference's current size whenever the size or an element is computed. It
 * depends on the reference list so that changes there propagate.
 */
package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.utils.maths.MathUtil;

public class SubListRONode<T> extends AListRONode<T>  {

	private final IListRONode<T> refListNode;
	private final IRONode<Integer> fromIndexNode;
	private final IRONode<Integer> toIndexNode;

	public SubListRONode(IListRONode<T> pRefListNode, IRONode<Integer> pFromIndexNode, IRONode<Integer> pToIndexNode) {
		// The size and the reads both use clamped bounds.
		super(new SizeNode(pFromIndexNode, pToIndexNode, pRefListNode.getSizeNode()));

		refListNode = pRefListNode;
		fromIndexNode = pFromIndexNode;
		toIndexNode = pToIndexNode;

		addDependency(pRefListNode);
	}

	@Override
	public T computeValueAt(int index) {
		int refSize = refListNode.getSizeNode().getValue();
		int fromIndex = MathUtil.clamp(fromIndexNode.getValue(), 0, refSize);
		int toIndex = MathUtil.clamp(toIndexNode.getValue(), 0, refSize);
		// With reference size 4, from 2 and to 1 stay 2 and 1, so no index passes this check and
		// every read returns null.
		if ((index>=0) && (index<(toIndex-fromIndex))) {
			return refListNode.getValueAt(fromIndex+index);
		}
		return null;
	}

	private static class SizeNode extends AComputeNode<Integer> {

		private final IRONode<Integer> fromIndexNode, toIndexNode, refSizeNode;

		public SizeNode(IRONode<Integer> pFromIndexNode, IRONode<Integer> pToIndexNode, IRONode<Integer> pRefSizeNode) {
			super(Integer.class, pFromIndexNode, pToIndexNode, pRefSizeNode);

			fromIndexNode = pFromIndexNode;
			toIndexNode = pToIndexNode;
			refSizeNode = pRefSizeNode;
		}

		@Override
		public Integer computePropertyValue() {
			// Recomputes from the three nodes handed to the super constructor and gives the
			// clamped end minus the clamped start.
			int refSize = refSizeNode.getValue();

			int fromIndex = MathUtil.clamp(fromIndexNode.getValue(), 0, refSize);
			int toIndex = MathUtil.clamp(toIndexNode.getValue(), 0, refSize);

			return (toIndex - fromIndex);
		}
	}
}
