// Replacement for the outside library fr.pelnenia.xtools (data nodes): a node that builds an instance on demand.
package fr.pelnenia.xtools.dn;

/**
 * A node that builds its instance on demand and keeps it until it is invalidated.
 */
public interface IInstanceNode<T> extends IDataNode {

	T getInstance();
}
