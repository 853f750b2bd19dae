// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the node giving the angle of the shot under the cursor.
package fr.pelnenia.visudck.us.ibst.data;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.xtools.dn.AROValueNode;
import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.intg.IIntegerNode;

/**
 * The node giving the refracted angle (degrees) of the shot under the shot cursor of a source;
 * it follows the source and the cursor. The source gives no shot angles, so the value is null
 * (no angle known).
 */
public class ShotAngleNode extends AROValueNode<Double> {

	private final IInstanceNode<IIBSTSrc> sourceNode;
	private final IIntegerNode tirNode;

	public ShotAngleNode(IInstanceNode<IIBSTSrc> sourceNode, IIntegerNode tirNode) {
		this.sourceNode = sourceNode;
		this.tirNode = tirNode;
		listenTo(sourceNode);
		listenTo(tirNode);
	}

	@Override
	public void postProcessTransaction() {
		changeCurrentValue(null);
	}
}
