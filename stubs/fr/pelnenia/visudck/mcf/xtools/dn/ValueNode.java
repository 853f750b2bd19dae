// Replacement for the outside library fr.pelnenia.visudck (2D visual components): a node holding a value.
package fr.pelnenia.visudck.mcf.xtools.dn;

/**
 * A node holding a value.
 */
public class ValueNode<T> extends fr.pelnenia.xtools.dn.ValueNode<T> {
}
