// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): the fixed cursor choices of the views.
package fr.pelnenia.civavisu.us.ibst.data.domains;

import fr.pelnenia.xtools.dn.ConstValueNode;
import fr.pelnenia.xtools.dn.IROValueNode;

/**
 * The constant nodes of the fixed cursor choices.
 */
public final class FixedCursorNode {

	public static final IROValueNode<EFixedCursorID> CURRENT_VALUE_CST = new ConstValueNode<>(EFixedCursorID.CURRENT_VALUE);

	public static final IROValueNode<EFixedCursorID> WHOLE_DOMAIN_CST = new ConstValueNode<>(EFixedCursorID.WHOLE_DOMAIN);

	private FixedCursorNode() {
	}
}
