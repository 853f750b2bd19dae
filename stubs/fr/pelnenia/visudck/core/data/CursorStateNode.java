// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the node holding how many cursors a view shows.
package fr.pelnenia.visudck.core.data;

/**
 * The node holding how many cursors a view shows.
 */
public class CursorStateNode {
}
