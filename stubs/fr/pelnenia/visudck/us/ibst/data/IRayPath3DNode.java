// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the node giving the 3D ray path of the current shot.
package fr.pelnenia.visudck.us.ibst.data;

/**
 * The node giving the 3D ray path of the current shot.
 */
public interface IRayPath3DNode {
}
