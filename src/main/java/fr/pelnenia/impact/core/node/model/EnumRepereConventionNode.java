/*
 * Subclass of APropertyNode fixed to EnumRepereConvention that adds no members and passes both
 * IRONode arguments and the enum class to the superclass constructor.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumRepereConvention;

public class EnumRepereConventionNode extends APropertyNode<EnumRepereConvention> {

    public EnumRepereConventionNode(IRONode<?> node, IRONode<?> otherNode, Class<EnumRepereConvention> enumClass) {
        super(node, otherNode, enumClass);
    }
}
