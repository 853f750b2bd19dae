// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the node holding how many cursors a view shows.
package fr.pelnenia.visudck.core.data;

import fr.pelnenia.visudck.core.ui.serv.parameteredservices.parameters.CursorState;
import fr.pelnenia.xtools.dn.ValueNode;

/**
 * The node holding how many cursors the views of a context show.
 */
public class CursorStateNode extends ValueNode<CursorState> {

	public CursorStateNode(CursorState state) {
		super(state);
	}
}
