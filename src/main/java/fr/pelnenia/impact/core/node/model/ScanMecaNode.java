package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.ScanCScan;
import fr.pelnenia.impact.uimodel.ScanDScan;
import fr.pelnenia.impact.uimodel.ScanMeca;

/**
 * User Object d'un noeud de classe ScanMeca.
 * Donne accès aux noeuds enfants ScanCScan et ScanDScan.
 */
public class ScanMecaNode extends AScanMecaNode<ScanMeca> {
    /**
     * Mechanical scan node grouping the C-scan and D-scan children.
     */
    public ScanMecaNode(IRONode<?> root, IRONode<?> parentNode, Class<ScanMeca> clazz) {
        super(root, parentNode, clazz);
    }


    public ScanCScanNode getScanCScanNode() {
        // The child is looked up by class alone, so it assumes at most one ScanCScan child.
        return (ScanCScanNode) getChildNode(ScanCScan.class);
    }


    public ScanDScanNode getScanDScanNode() {
        return (ScanDScanNode) getChildNode(ScanDScan.class);
    }
}
