// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the node holding the TOFD model of a view context.
package fr.pelnenia.visudck.us.tofd.data;

import fr.pelnenia.xtools.dn.IInstanceNode;

/**
 * The node holding the TOFD model of a view context.
 */
public interface ITofdModelNode extends IInstanceNode<TofdModelInstance> {
}
