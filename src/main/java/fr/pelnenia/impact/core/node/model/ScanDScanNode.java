package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.ScanDScan;

/**
 * User Object d'un noeud de classe ScanDScan.
 * N'implémente rien de plus que d'hériter de AScanMeca.
 */
public class ScanDScanNode extends AScanMecaNode<ScanDScan> {
    /**
     * D-scan node with no properties beyond those of AScanMecaNode.
     */
    public ScanDScanNode(IRONode<?> root, IRONode<?> parentNode, Class<ScanDScan> clazz) {
        super(root, parentNode, clazz);
    }


}
