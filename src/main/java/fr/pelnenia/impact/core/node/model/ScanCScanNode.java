package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumDataType;
import fr.pelnenia.impact.uimodel.ScanCScan;

/**
 * User Object d'un noeud de classe ScanCScan.
 * Stocke data type du scan.
 */
public class ScanCScanNode extends AScanMecaNode<ScanCScan> {
    /**
     * C-scan node; its only own property is the data type, other settings come from AScanMecaNode.
     */
    public ScanCScanNode(IRONode<?> root, IRONode<?> parentNode, Class<ScanCScan> clazz) {
        super(root, parentNode, clazz);
    }

    public EnumDataTypeNode getDataTypeNode() {
        return (EnumDataTypeNode) getChildNode("dataType", EnumDataType.class);
    }
}
