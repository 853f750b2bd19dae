// Replacement for the outside library fr.pelnenia.civavisu (data nodes): a node holding a coordinate system.
package fr.pelnenia.civavisu.core.data.curseur;

import fr.pelnenia.civa.math.CoordSystemImm;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.IValuedInstance;

/**
 * A node holding a coordinate system.
 */
public interface ICoordSystemNode extends IROValueNode<CoordSystemImm>, IInstanceNode<IValuedInstance<CoordSystemImm>> {
}
