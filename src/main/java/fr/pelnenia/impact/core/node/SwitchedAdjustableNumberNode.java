/*
 * Switches between number nodes by key and forwards adjustment calls to whichever current node
 * supports adjusting. When the current node is not adjustable, adjust, cancel and commit do
 * nothing and isAdjusting returns false. When the key changes mid-adjustment, the pending value
 * moves from the old node to the new one.
 */
package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.utils.IActivity;

public class SwitchedAdjustableNumberNode<K, N extends Number> extends SwitchedNumberNode<K, N> implements IAdjustableNumberNode<N> {

	public SwitchedAdjustableNumberNode(Class<N> valueClass, IRONode<K> keyNode) {
		super(valueClass, keyNode);
	}

	public SwitchedAdjustableNumberNode(Class<N> pValueClass, IRONode<K> keyNode, IActivity pActivity) {
		super(pValueClass, keyNode, pActivity);
	}

	@Override
	public void updateRefNode() {

		/** on cherche à connaître la valeur en cours d'ajustement **/
		N adjustingValue = null;
		if(getCurrentRefNode() instanceof IAdjustableNumberNode) {

			IAdjustableNumberNode<N> adjustableRefNode = (IAdjustableNumberNode<N>) getCurrentRefNode();

			if (adjustableRefNode.isAdjusting()) {
				adjustingValue = adjustableRefNode.getValue();
				// Cancelling before the switch leaves the old node with no pending adjustment once
				// it stops being current.
				adjustableRefNode.cancelAdjustment(); //on annule l'ajustement courant
			}
		}

		super.updateRefNode();

		/** si en cours d'ajustement, on repasse la main au nouveau noeud **/
		if (adjustingValue!=null && getCurrentRefNode() instanceof IAdjustableNumberNode) {
			IAdjustableNumberNode<N> adjustableRefNode = (IAdjustableNumberNode<N>) getCurrentRefNode();
			adjustableRefNode.adjust(adjustingValue);
		}
	}

	@Override
	public void adjust(N value) {
		// Each adjustment method looks up the current node at call time, so calls made after a key
		// change reach the new node.
		if(getCurrentRefNode() instanceof IAdjustableNumberNode) {
			IAdjustableNumberNode<N> adjustableRefNode = (IAdjustableNumberNode<N>) getCurrentRefNode();
			adjustableRefNode.adjust(value);
		}
	}

	@Override
	public boolean isAdjusting() {
		if(getCurrentRefNode() instanceof IAdjustableNumberNode) {
			IAdjustableNumberNode<N> adjustableRefNode = (IAdjustableNumberNode<N>) getCurrentRefNode();
			return adjustableRefNode.isAdjusting();
		}
		return false;
	}

	@Override
	public void cancelAdjustment() {
		if(getCurrentRefNode() instanceof IAdjustableNumberNode) {
			IAdjustableNumberNode<N> adjustableRefNode = (IAdjustableNumberNode<N>) getCurrentRefNode();
			adjustableRefNode.cancelAdjustment();
		}
	}

	@Override
	public void commitAdjustment() {
		if(getCurrentRefNode() instanceof IAdjustableNumberNode) {
			IAdjustableNumberNode<N> adjustableRefNode = (IAdjustableNumberNode<N>) getCurrentRefNode();
			adjustableRefNode.commitAdjustment();
		}
	}
}
