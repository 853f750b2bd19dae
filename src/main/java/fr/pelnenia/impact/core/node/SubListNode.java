/*
 * Exposes a writable window of a reference list, from a start index (inclusive) to an end index
 * (exclusive). Both bounds are clamped between zero and the reference size on every access, so
 * reads, writes and the size node all follow changes to the bounds or to the list. Window index i
 * maps to reference index clamped start plus i.
 */
package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.utils.maths.MathUtil;

public class SubListNode<T> extends AListNode<T>  {

	private final IListNode<T> refListNode;
	private final IRONode<Integer> fromIndexNode;
	private final IRONode<Integer> toIndexNode;

	public SubListNode(IListNode<T> pRefListNode, IRONode<Integer> pFromIndexNode, IRONode<Integer> pToIndexNode) {
		// The size is computed from clamped bounds, and element access below uses the same clamped
		// bound values.
		super(new SizeNode(pFromIndexNode, pToIndexNode, pRefListNode.getSizeNode()));

		refListNode = pRefListNode;
		fromIndexNode = pFromIndexNode;
		toIndexNode = pToIndexNode;

		// Makes this list depend on the reference list so that changes there propagate to the
		// window.
		addDependency(pRefListNode);
	}

	@Override
	public void setValueAt(int index, T value) {
		Integer fromIndex = clampedIndex(fromIndexNode);
		Integer toIndex = clampedIndex(toIndexNode);
		// Example: with reference size 5, from 3 and to 10 clamp to 3 and 5, so indexes 0 and 1
		// write to reference indexes 3 and 4, and any other index is ignored.
		if ((index>=0) && (index<(toIndex-fromIndex))) {
			refListNode.setValueAt(fromIndex+index, value);
		}
	}

	@Override
	public T computeValueAt(int index) {
		Integer fromIndex = clampedIndex(fromIndexNode);
		Integer toIndex = clampedIndex(toIndexNode);
		if ((index>=0) && (index<(toIndex-fromIndex))) {
			return refListNode.getValueAt(fromIndex+index);
		}
		return null;
	}

	@Override
	public void openTransactionAt(int index) {
		refListNode.openTransactionAt(index + clampedIndex(fromIndexNode));
	}

	@Override
	public void closeTransactionAt(int index) {
		refListNode.closeTransactionAt(index + clampedIndex(fromIndexNode));
	}

	/**
	 * Reads the reference size fresh each time, so a shrinking list pulls both bounds in.
	 */
	private int clampedIndex(IRONode<Integer> pIndexNode) {
		return MathUtil.clamp(pIndexNode.getValue(), 0, refListNode.getSizeNode().getValue());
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
			int refSize = refSizeNode.getValue();

			int fromIndex = MathUtil.clamp(fromIndexNode.getValue(), 0, refSize);
			int toIndex = MathUtil.clamp(toIndexNode.getValue(), 0, refSize);

			return (toIndex - fromIndex);
		}
	}
}
