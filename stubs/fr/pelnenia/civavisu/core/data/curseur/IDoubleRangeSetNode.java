// Replacement for the outside library fr.pelnenia.civavisu (data nodes): a node holding a range of values for each dimension.
package fr.pelnenia.civavisu.core.data.curseur;

import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.geom.g1d.Interval;

/**
 * A node holding a range of values for each dimension (index of the array).
 */
public interface IDoubleRangeSetNode extends IInstanceNode<Interval[]> {
}
