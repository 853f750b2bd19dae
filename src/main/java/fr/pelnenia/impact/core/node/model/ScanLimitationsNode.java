/*
 * Property node wrapping a ScanLimitations object; its only exposed child is the "limitations"
 * list, typed with ScanLimitation elements.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.uimodel.ScanLimitation;
import fr.pelnenia.impact.uimodel.ScanLimitations;

public class ScanLimitationsNode extends APropertyNode<ScanLimitations> {
    public ScanLimitationsNode(IRONode<?> root, IRONode<?> parentNode, Class<ScanLimitations> clazz) {
        super(root, parentNode, clazz);
    }

    /**
     * Get node of all limitations compute in scan
     * @return Node
     */
    public final ListPropertyNode<ScanLimitation> getListLimitationsNode() {
        // The list node is looked up by name and element class, and the list's contents come from
        // the ScanLimitations object.
        return getChildListNode("limitations", ScanLimitation.class);
    }
}
