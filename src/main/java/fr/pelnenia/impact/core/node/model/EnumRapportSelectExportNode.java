/*
 * Typed APropertyNode for EnumRapportSelectExport; its only member is a constructor that forwards
 * both IRONode arguments and the enum class unchanged to the superclass constructor.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumRapportSelectExport;

public class EnumRapportSelectExportNode  extends APropertyNode<EnumRapportSelectExport> {

    public EnumRapportSelectExportNode(IRONode<?> node, IRONode<?> otherNode, Class<EnumRapportSelectExport> enumClass) {
        super(node, otherNode, enumClass);
    }

}
