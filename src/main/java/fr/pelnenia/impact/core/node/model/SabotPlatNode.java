/*
 * Geometry node for a flat SabotPlat; it adds to GeometrieSabotNode only the "hauteur" double
 * child, looked up by name.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.SabotPlat;

public class SabotPlatNode extends GeometrieSabotNode<SabotPlat> {
    public SabotPlatNode(IRONode<?> root, IRONode<?> parentNode, Class<SabotPlat> clazz) {
        super(root, parentNode, clazz);
    }

    // ------------------------ Enfants
    public DoublePropertyNode getHauteurNode() {
        return getDoubleNode("hauteur");
    }
}
