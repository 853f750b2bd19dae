/*
 * Serves as the step node for any Piece model object, giving access to its name and image
 * identifiers, to its PieceParametrique child, and to a derived specimen type. The specimen type
 * is not stored in the model: it is computed by mapping the class of the geometry under the
 * PieceParametrique child to a SpecimenType constant, in a node built on first request and reused
 * afterwards.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.StringPropertyNode;
import fr.pelnenia.impact.uimodel.Cao2D5;
import fr.pelnenia.impact.uimodel.Cao2D5Cyl;
import fr.pelnenia.impact.uimodel.Cao2D5Plane;
import fr.pelnenia.impact.uimodel.CylindreExterne;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.Nozzle;
import fr.pelnenia.impact.uimodel.Parallelepipede;
import fr.pelnenia.impact.uimodel.Piece;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.PieceTeeWeld;

/**
 * Node to manage Piece objects
 */
public class PieceNode <T extends Piece> extends EtapeNode<T> {

    /**
     * Kinds of specimen the computed node can report; each constant matches exactly one geometry
     * class tested in getSpecimenTypeNode.
     */
    public enum SpecimenType {
        Plane,
        Cylinder,
        TWeld,
        Nozzle,
        Cao2D5Plane,
        Cao2D5Cyl;
    }

    // Attribute name of Piece object
    protected final static String ATTR_NAME_ID_IMAGE = "idImage";
    protected final static String ATTR_NAME_ID_NOM = "idNom";

    /**
     * Null until getSpecimenTypeNode first runs; after that it holds the lazily built computed
     * node.
     */
    private AComputeNode<SpecimenType> specimenTypeNode = null;

    /*****************************************************************************/
    public PieceNode(final IRONode<?> parent, final IRONode<?> origin, final Class<T> clazz) {
        super(parent, origin, clazz);
    }

    /*****************************************************************************/
    public final PieceParametriqueNode getPieceParametriqueNode() {
        return this.getChildNode(PieceParametrique.class);
    }

    /*****************************************************************************/
    public final StringPropertyNode getIdNomNode() {
        return this.getStringNode(PieceNode.ATTR_NAME_ID_NOM);
    }

    /*****************************************************************************/
    public final StringPropertyNode getIdImageNode() {
        return this.getStringNode(PieceNode.ATTR_NAME_ID_IMAGE);
    }


    public IRONode<SpecimenType> getSpecimenTypeNode() {
        if (specimenTypeNode == null)
            specimenTypeNode = new AComputeNode<SpecimenType>(SpecimenType.class, getPieceParametriqueNode().getGeometrieNode()) {

                @Override
                public SpecimenType computePropertyValue() {

                    // The geometry is read again from the PieceParametrique child on every
                    // computation rather than captured once. The instanceof checks run in order
                    // and the first match wins, so for example a Parallelepipede yields Plane.
                    final Geometrie geometrie = getPieceParametriqueNode().getGeometrieNode().getValue();
                    if (geometrie instanceof Parallelepipede)
                        return SpecimenType.Plane;
                    else if (geometrie instanceof CylindreExterne)
                        return SpecimenType.Cylinder;
                    else if (geometrie instanceof PieceTeeWeld)
                        return SpecimenType.TWeld;
                    else if (geometrie instanceof Nozzle)
                            return SpecimenType.Nozzle;
                    else if(geometrie instanceof Cao2D5) {
                        // Only the two listed Cao2D5 subclasses map to a type; any other Cao2D5
                        // leaves this block and falls through to the null return.
                        if (geometrie instanceof Cao2D5Plane)
                            return SpecimenType.Cao2D5Plane;
                        else if (geometrie instanceof Cao2D5Cyl)
                            return SpecimenType.Cao2D5Cyl;
                    }
                    // Reached for a null geometry or for any class not listed above, so users of
                    // the computed value must accept null.
                    return null;
                }
            };
        return specimenTypeNode;
    }
}
