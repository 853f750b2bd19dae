// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the node giving the 3D ray path of the shot under the cursors.
package fr.pelnenia.visudck.us.ibst.data;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.xtools.dn.AROValueNode;
import fr.pelnenia.xtools.dn.intg.IIntegerNode;

/**
 * The node giving the 3D ray path of the shot under the cursors (scan line, salvo, sequence,
 * shot, channel) of a source; it follows the source and the cursors. The ray paths come from the
 * simulation engine: without it the path is empty ({@link RayPath3D#NULL}).
 */
public class RayPath3DNode extends AROValueNode<RayPath3D> implements IRayPath3DNode {

	private final IIBSTSrcNode sourceNode;
	private final IIntegerNode[] cursors;

	public RayPath3DNode(IIBSTSrcNode sourceNode, IIntegerNode ligne, IIntegerNode rafale, IIntegerNode sequence,
			IIntegerNode tir, IIntegerNode voie) {
		this.sourceNode = sourceNode;
		this.cursors = new IIntegerNode[] {ligne, rafale, sequence, tir, voie};
		listenTo(sourceNode);
		for (IIntegerNode cursor : cursors) {
			listenTo(cursor);
		}
	}

	public IIBSTSrcNode getSourceNode() {
		return sourceNode;
	}

	@Override
	public void postProcessTransaction() {
		changeCurrentValue(RayPath3D.NULL);
	}
}
