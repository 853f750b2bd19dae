// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the ray-path display options of a view context.
package fr.pelnenia.visudck.us.ibst.ui;

/**
 * The ray-path display options of a view context.
 */
public class IbstRayPathOptionsContext {
}
