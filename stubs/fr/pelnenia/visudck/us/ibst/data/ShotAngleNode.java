// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the node giving the angle of the current shot.
package fr.pelnenia.visudck.us.ibst.data;

/**
 * The node giving the angle of the current shot.
 */
public class ShotAngleNode {
}
