/*
 * Specialises the piece node for PieceParametrique models, adding child nodes for the material,
 * the geometry, the weld and the list of DXF entries. Each child is found by its attribute name
 * together with the model class it holds. PieceNode relies on getGeometrieNode from this class to
 * derive the specimen type.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.uimodel.Dxf;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.Materiau;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.Weld;

/**
 * Node to manage PieceParametrique objects
 */
public class PieceParametriqueNode extends PieceNode<PieceParametrique> {

    // Attribute name of PieceParametrique object
    protected final static String ATTR_NAME_GEOMETRIE = "geometrie";
    protected final static String ATTR_NAME_MATERIAU = "materiau";
    protected final static String ATTR_NAME_WELD = "weld";
    protected final static String ATTR_NAME_DXF = "dxf";

    /*****************************************************************************/
    public PieceParametriqueNode(final IRONode<?> parent, final IRONode<?> origin, final Class<PieceParametrique> clazz) {
        super(parent, origin, clazz);
    }

    /*****************************************************************************/
    public final MateriauNode getMateriauNode() {
        return this.getChildNode(ATTR_NAME_MATERIAU, Materiau.class);
    }

    /**
     * PieceNode's specimen-type computation tests this node's value against the geometry classes,
     * so the geometrie attribute name must stay in step with the model.
     */
    public final GeometrieNode getGeometrieNode() {
        return this.getChildNode(ATTR_NAME_GEOMETRIE, Geometrie.class);
    }

    /*****************************************************************************/
    public final WeldNode<Weld> getWeldNode() {
        return getChildNode(ATTR_NAME_WELD, Weld.class);
    }

    /*****************************************************************************/
    public final ListPropertyNode<Dxf> getDxfListNode() {
        return this.getChildListNode(ATTR_NAME_DXF, Dxf.class);
    }
}
