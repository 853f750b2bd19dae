/*
 * Binds APropertyNode to EnumResolution with no extra state or behaviour; the constructor passes
 * both IRONode arguments and the enum class directly to the superclass.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumResolution;

public class EnumResolutionNode extends APropertyNode<EnumResolution> {

    public EnumResolutionNode(IRONode<?> node, IRONode<?> otherNode, Class<EnumResolution> enumClass) {
        super(node, otherNode, enumClass);
    }
}
