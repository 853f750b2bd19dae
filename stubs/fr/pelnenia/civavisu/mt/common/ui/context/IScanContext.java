// Replacement for the outside library fr.pelnenia.civavisu (background drawing): the cursors and units of a scan view.
package fr.pelnenia.civavisu.mt.common.ui.context;

import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.parameters.CursorState;
import fr.pelnenia.xtools.dn.IROValueNode;

/**
 * What a scan view shows of its cursors: the two cursors on each axis, the units of the axes and
 * the state of the cursors.
 */
public interface IScanContext {

	IROValueNode<Double> getXCursor1Node();

	IROValueNode<Double> getXCursor2Node();

	IROValueNode<IUnit> getXUnitNode();

	IROValueNode<Double> getYCursor1Node();

	IROValueNode<Double> getYCursor2Node();

	IROValueNode<IUnit> getYUnitNode();

	IROValueNode<CursorState> getCursorStateNode();
}
