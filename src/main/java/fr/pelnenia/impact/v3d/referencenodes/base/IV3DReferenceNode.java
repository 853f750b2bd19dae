/*
 * An IRONode of Repere3D, adding only a close method.
 */
package fr.pelnenia.impact.v3d.referencenodes.base;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.math.geom3d.Repere3D;

public interface IV3DReferenceNode extends IRONode<Repere3D> {

	void close();

}
