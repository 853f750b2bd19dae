package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumDisplayRebond;
import fr.pelnenia.impact.uimodel.ScanSScan;

/**
 * User Object d'un noeud de classe ScanSScan.
 * Implémente l'attribut EnumDisplayRebond qui décrit l'affichage des rebonds.
 */
public class ScanSScanNode extends AScanNode<ScanSScan> {
    /**
     * S-scan node whose only own property selects how rebounds are displayed.
     */
    public ScanSScanNode(IRONode<?> root, IRONode<?> parentNode, Class<ScanSScan> clazz) {
        super(root, parentNode, clazz);
    }

    public final EnumDisplayRebondNode getDisplayRebondNode() {
        return (EnumDisplayRebondNode) getChildNode("displayRebond", EnumDisplayRebond.class);
    }
}
