/*
 * An IRONode of V3DColorMap given its own type, adding no method.
 */
package fr.pelnenia.impact.v3d.colornodes;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.v3d.color.V3DColorMap;

public interface IV3DColorMapNode extends IRONode<V3DColorMap> {

}
