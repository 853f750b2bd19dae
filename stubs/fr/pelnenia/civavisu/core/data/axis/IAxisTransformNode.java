// Replacement for the outside library fr.pelnenia.civavisu (data nodes): a node holding the transform of a quantity to an image axis.
package fr.pelnenia.civavisu.core.data.axis;

import fr.pelnenia.civavisu.core.util.IAxisTransform;
import fr.pelnenia.xtools.dn.IInstanceNode;

/**
 * A node holding the transform of a quantity to an image axis.
 */
public interface IAxisTransformNode extends IInstanceNode<IAxisTransform> {
}
