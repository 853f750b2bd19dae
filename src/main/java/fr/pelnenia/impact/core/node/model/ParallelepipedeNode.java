/*
 * Wraps a Parallelepipede model object as a property node and hands out one double-valued child
 * node for each box dimension: epaisseur, largeur and longueur. Each getter passes its attribute
 * name to the inherited getDoubleNode lookup, so the strings here must match the attribute names
 * of the model object.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.Parallelepipede;

public class ParallelepipedeNode extends APropertyNode<Parallelepipede> {

    // Attribute name of Parallelepiped object
    protected final static String ATTR_NAME_EPAISSEUR = "epaisseur";
    protected final static String ATTR_NAME_LARGEUR = "largeur";
    protected final static String ATTR_NAME_LONGUEUR = "longueur";

    /***************************************************************************/
    public ParallelepipedeNode(final IRONode<?> parent,
            final IRONode<?> origin,
            final Class<Parallelepipede> clazz) {
        super(parent, origin, clazz);
    }

    /***************************************************************************/
    public final DoublePropertyNode getEpaisseurNode() {
        return this.getDoubleNode(ATTR_NAME_EPAISSEUR);
    }

    /***************************************************************************/
    public final DoublePropertyNode getLargeurNode() {
        return getDoubleNode(ATTR_NAME_LARGEUR);
    }

    /***************************************************************************/
    public final DoublePropertyNode getLongueurNode() {
        return this.getDoubleNode(ATTR_NAME_LONGUEUR);
    }

}
