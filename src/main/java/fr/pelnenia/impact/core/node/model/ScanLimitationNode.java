package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.uimodel.EnumScanLimitationType;
import fr.pelnenia.impact.uimodel.ScanLimitation;

/**
 * Scan limitation node: a type with integer min and max bounds.
 */
public class ScanLimitationNode extends APropertyNode<ScanLimitation> {
    /**
     * These public fields are separate from the "type", "min" and "max" child nodes and are not
     * read by the getters below.
     */
    public EnumScanLimitationType type; // -----
    public int min; // ------------------------- FIXME A virer à terme
    public int max; // -------------------------

    public ScanLimitationNode(IRONode<?> root, IRONode<?> parentNode, Class<ScanLimitation> clazz) {
        super(root, parentNode, clazz);
    }


    // Accesseurs

    /**
     * Récupère le type de la limitation.
     * @return le noeud du type de limitation.
     */
    public final EnumScanLimitationTypeNode getEnumScanLimitationTypeNode() {
        return (EnumScanLimitationTypeNode) getChildNode("type", EnumScanLimitationType.class);
    }

    /**
     * Récupère la borne minimale de la limitation.
     * @return le noeud de la borne minimale.
     */
    public final IntegerPropertyNode getMinNode() {
        return getIntegerNode("min");
    }

    /**
     * Récupère la borne maximale de la limitation.
     * @return le noeud de la borne maximale.
     */
    public final IntegerPropertyNode getMaxNode() {
        return getIntegerNode("max");
    }
}
