// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the node giving the 3D ray path of the current shot.
package fr.pelnenia.visudck.us.ibst.data;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.xtools.dn.IROValueNode;

/**
 * The node giving the 3D ray path of the shot under the cursors.
 */
public interface IRayPath3DNode extends IROValueNode<RayPath3D> {
}
