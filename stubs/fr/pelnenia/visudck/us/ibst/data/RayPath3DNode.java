// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the node computing the 3D ray path of the current shot.
package fr.pelnenia.visudck.us.ibst.data;

/**
 * The node computing the 3D ray path of the current shot.
 */
public class RayPath3DNode implements IRayPath3DNode {
}
