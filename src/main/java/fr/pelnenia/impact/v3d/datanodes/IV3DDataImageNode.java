/*
 * An IRONode of V3DDataImage given its own type, adding no method.
 */
package fr.pelnenia.impact.v3d.datanodes;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.v3d.data.V3DDataImage;

public interface IV3DDataImageNode extends IRONode<V3DDataImage> {

}
