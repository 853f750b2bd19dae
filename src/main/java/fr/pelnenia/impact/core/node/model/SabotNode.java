/*
 * Step node for a Sabot that exposes the string idNom and the geometry child, whose concrete node
 * class depends on the geometry object stored there.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.StringPropertyNode;
import fr.pelnenia.impact.uimodel.GeometrieSabot;
import fr.pelnenia.impact.uimodel.Sabot;

public class SabotNode extends EtapeNode<Sabot> {
    public SabotNode(IRONode<?> root, IRONode<?> parentNode, Class<Sabot> clazz) {
        super(root, parentNode, clazz);
    }

    // ------------------------ Enfants
    public StringPropertyNode getIdNomNode() {
        return getStringNode("idNom");
    }

    public GeometrieSabotNode<GeometrieSabot> getGeometrieSabotNode() {
        // Because of erasure, this generic cast is unchecked: at run time only the raw
        // GeometrieSabotNode class is verified, not its type argument.
        return (GeometrieSabotNode<GeometrieSabot>) getChildNode("geometrieSabot", GeometrieSabot.class);
    }
}
