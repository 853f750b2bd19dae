// Replacement for the outside library fr.pelnenia.civavisu (data nodes): a node holding a range of values.
package fr.pelnenia.civavisu.core.data.curseur;

import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.geom.g1d.Interval;

/**
 * A node holding a range of values whose bounds can be set one by one.
 */
public interface IDoubleRangeNode extends IValueNode<Interval> {

	void setMin(double min);

	void setMax(double max);
}
