// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the node holding the TOFD model of a view context.
package fr.pelnenia.visudck.us.tofd.data;

/**
 * The node holding the TOFD model of a view context.
 */
public interface ITofdModelNode {
}
