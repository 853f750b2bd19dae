/*
 * Subclass of APropertyNode fixed to EnumRecordingMode that adds no members and passes both
 * IRONode arguments and the enum class straight to the superclass constructor.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumRecordingMode;

public class EnumRecordingModeNode extends APropertyNode<EnumRecordingMode> {

    public EnumRecordingModeNode(IRONode<?> node, IRONode<?> otherNode, Class<EnumRecordingMode> enumClass) {
        super(node, otherNode, enumClass);
    }
}
