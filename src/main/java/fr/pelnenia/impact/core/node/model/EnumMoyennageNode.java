package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumMoyennage;

/**
 * Subclass of APropertyNode fixed to EnumMoyennage that adds no members and passes both IRONode
 * arguments and the enum class straight to the superclass constructor.
 */
public class EnumMoyennageNode extends APropertyNode<EnumMoyennage> {

    public EnumMoyennageNode(IRONode<?> node, IRONode<?> otherNode, Class<EnumMoyennage> enumClass) {
        super(node, otherNode, enumClass);
    }
}
